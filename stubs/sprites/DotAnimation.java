// Stands in for Android-SpinKit's circle sprite (com.github.ybq:Android-SpinKit), which no registry here serves.
package sprites;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/** A round dot filling the middle of its bounds. */
public abstract class DotAnimation extends DotView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void drawSelf(Canvas canvas, int alpha) {
        Rect b = getBounds();
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }
}
