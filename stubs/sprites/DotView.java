// Stands in for Android-SpinKit's Sprite (com.github.ybq:Android-SpinKit), which no registry here serves.
package sprites;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * One animated part of a loading drawable: drawn in its bounds, scaled about their centre, and
 * moved by the animator that {@link #createAnimator()} gives, which starts after its delay.
 */
public abstract class DotView extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private float scale = 1f;
    private int animationDelay;
    private int alpha = 255;
    private ValueAnimator animator;

    public abstract ValueAnimator createAnimator();

    /** Draws the part itself in {@link #getBounds()}. */
    protected abstract void drawSelf(Canvas canvas, int alpha);

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAnimationDelay(int delay) {
        animationDelay = delay;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        canvas.scale(scale, scale, b.exactCenterX(), b.exactCenterY());
        drawSelf(canvas, alpha);
        canvas.restore();
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = createAnimator();
            animator.setStartDelay(Math.max(0, animationDelay));
            animator.addUpdateListener(this);
        }
        if (animator.isStarted()) return;
        animator.start();
        // A negative delay starts the animation that far into its course.
        if (animationDelay < 0) animator.setCurrentPlayTime(-animationDelay);
    }

    @Override
    public void stop() {
        if (animator != null) animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
