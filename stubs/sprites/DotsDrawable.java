// Stands in for Android-SpinKit's SpriteContainer (com.github.ybq:Android-SpinKit), which no registry here serves.
package sprites;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A loading drawable made of the parts that {@link #createAnimators()} gives; subclasses place
 * them in {@link #onBoundsChange(Rect)}. Starting it starts every part.
 */
public abstract class DotsDrawable extends Drawable implements Animatable, Drawable.Callback {

    private final DotView[] children;

    protected DotsDrawable() {
        children = createAnimators();
        for (DotView child : children) child.setCallback(this);
    }

    public abstract DotView[] createAnimators();

    public int getChildCount() {
        return children.length;
    }

    public DotView getChildAt(int index) {
        return children[index];
    }

    /** The largest square centred in {@code bounds}. */
    protected Rect clipBounds(Rect bounds) {
        int half = Math.min(bounds.width(), bounds.height()) / 2;
        return new Rect(bounds.centerX() - half, bounds.centerY() - half, bounds.centerX() + half, bounds.centerY() + half);
    }

    @Override
    public void draw(Canvas canvas) {
        for (DotView child : children) child.draw(canvas);
    }

    @Override
    public void start() {
        for (DotView child : children) child.start();
    }

    @Override
    public void stop() {
        for (DotView child : children) child.stop();
    }

    @Override
    public boolean isRunning() {
        for (DotView child : children) if (child.isRunning()) return true;
        return false;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public void setAlpha(int alpha) {
        for (DotView child : children) child.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
