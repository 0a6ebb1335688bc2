/*
 * A progress bar in two layers: a full-size translucent track and an opaque bar over it, both
 * rounded by half the shorter side. setProgress and setBarColor store their value and redraw. The
 * paints, the rect and getProgress are open to subclasses, which redraw the same layers in other
 * shapes.
 */
package com.ss.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import androidx.core.graphics.ColorUtils;

/**
 * A vertical bar with round ends, filled from the bottom to progress percent (0-100).
 */
public class RadiusProgressLineView extends View {

    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One RectF reused by every draw, for the track and then the bar.
     */
    protected final RectF rect = new RectF();
    private int progress = 0;
    private int barColor = 0xFFFFFFFF;

    public RadiusProgressLineView(Context context) {
        this(context, null);
    }

    public RadiusProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the default white so both paints have colours before the first draw.
        setBarColor(barColor);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, for example 150 becomes 100 and −5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int color) {
        barColor = color;
        barPaint.setColor(color);
        // The track is the bar colour at alpha 0x33, so it always follows setBarColor.
        trackPaint.setColor(ColorUtils.setAlphaComponent(color, 0x33));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        // Top edge of the bar, for example h = 300 and progress 40 give a top of 180, filling the
        // lower 120 px.
        rect.set(0, h - h * progress / 100f, w, h);
        canvas.drawRoundRect(rect, r, r, barPaint);
    }
}
