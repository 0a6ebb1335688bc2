/*
 * Per-frame callback; read progress through getFraction on the passed animation.
 */
package animator;

public interface AnimatorUpdateListener {
    void onAnimationUpdate(AnimatorCompat animation);
}
