/*
 * Gives a RelativeLayout rounded corners by drawing, after the children, a mask bitmap that is
 * solid baseColor in the four corners and transparent elsewhere. draw builds the mask lazily from
 * the canvas size and reuses it until that size changes. It sets cornerRadius first, because
 * createMaskBitmap reads that field when clearing the rounded rectangle.
 */
package com.ss.berris.views.parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ss.common.Logger;

import hacker.world.jarvis.ai.R;

public class RoundedCornerLayout extends RelativeLayout {

    private Paint paint;
    private Bitmap maskBitmap;
    private float cornerRadius;

    private Bitmap createMaskBitmap(int w, int h) {
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getContext().getResources().getColor(R.color.baseColor));

        maskCanvas.drawRect(0, 0, w, h, paint);

        // Clear a rounded rectangle so only the corners stay painted
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        RectF rect = new RectF(0, 0, w, h);

        // CLEAR turns every pixel inside the rounded rect transparent, so the content shows
        // through and only the areas outside the corner arcs keep the color.
        maskCanvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        Logger.d("RoundedCorner", "bitmap: " + mask.getByteCount());
        return mask;
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Without this a ViewGroup may be rendered through dispatchDraw alone, skipping the
        // overridden draw and with it the mask.
        setWillNotDraw(false);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The mask is built from the canvas size and rebuilt whenever that size changes.
        // cornerRadius uses integer division, so a height of 305 gives
        // 30.
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth()
                || maskBitmap.getHeight() != canvas.getHeight()) {
            cornerRadius = canvas.getHeight() / 10;
            maskBitmap = createMaskBitmap(canvas.getWidth(), canvas.getHeight());
        }

        // Drawn with the plain anti-aliased paint after super.draw, so the corner color covers any
        // children reaching into the corners.
        canvas.drawBitmap(maskBitmap, 0f, 0f, paint);
    }
}
