/*
 * Reuses the parent's paints, shared rect and clamped progress, and only changes the geometry so
 * the bar grows from the left edge.
 */
package com.ss.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The horizontal form of RadiusProgressLineView: filled from the left to progress percent.
 */
public class RadiusHorizontalProgressLineView extends RadiusProgressLineView {

    public RadiusHorizontalProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        // Bar width is the progress share of the width, for example 200 px at 25 gives a bar from
        // 0 to 50.
        rect.set(0, 0, w * getProgress() / 100f, h);
        canvas.drawRoundRect(rect, r, r, barPaint);
    }
}
