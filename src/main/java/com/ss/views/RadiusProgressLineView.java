package com.ss.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * A bar with round ends filled to progress percent (0..100): along the width when the view is
 * wider than tall, else from the bottom up. The track is the bar colour at a third of its alpha.
 */
public class RadiusProgressLineView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 0;
    private int barColor;

    public RadiusProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBarColor(Color.parseColor("#68D3D4"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int color) {
        barColor = color;
        barPaint.setColor(color);
        trackPaint.setColor(ColorUtils.setAlphaComponent(color, Color.alpha(color) / 3));
        invalidate();
    }

    protected boolean isHorizontal() {
        return getWidth() >= getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        boolean horizontal = isHorizontal();
        float radius = (horizontal ? h : w) / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float f = progress / 100f;
        if (horizontal) rect.set(0, 0, w * f, h);
        else rect.set(0, h - h * f, w, h);
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
