// Stands in for SectorProgressView's ColorfulRingProgressView (com.timqi.sectorprogressview), which no registry here serves.
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring arc from the top, clockwise, over {@code mPercent} of 100, shaded from the start colour
 * to the end colour.
 */
public class ColorfulRingProgressView extends View {

    /** The share of the ring drawn, 0..100; subclasses may step it and call invalidate(). */
    protected float mPercent = 0;
    private int fgColorStart = 0xffffe400;
    private int fgColorEnd = 0xffff4800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getPercent() {
        return mPercent;
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    public int getFgColorStart() {
        return fgColorStart;
    }

    public int getFgColorEnd() {
        return fgColorEnd;
    }

    public void setFgColorStart(int color) {
        fgColorStart = color;
        invalidate();
    }

    public void setFgColorEnd(int color) {
        fgColorEnd = color;
        invalidate();
    }

    /** One colour for the whole ring. */
    public void setThemeColor(int color) {
        fgColorStart = color;
        fgColorEnd = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        oval.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
                getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
        paint.setStrokeWidth(stroke);
        paint.setShader(new LinearGradient(oval.left, oval.top, oval.left, oval.bottom,
                fgColorStart, fgColorEnd, Shader.TileMode.MIRROR));
        canvas.drawArc(oval, -90, 360 * mPercent / 100f, false, paint);
    }
}
