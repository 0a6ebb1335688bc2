/*
 * Lifecycle callbacks that receive the AnimatorCompat wrapper, not the platform animator.
 */
package animator;

public interface AnimatorListener {
    void onAnimationCancel(AnimatorCompat animation);

    void onAnimationEnd(AnimatorCompat animation);

    void onAnimationRepeat(AnimatorCompat animation);

    void onAnimationStart(AnimatorCompat animation);
}
