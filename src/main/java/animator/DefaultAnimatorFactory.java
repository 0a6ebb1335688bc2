/*
 * Backs AnimatorCompat with android.animation: create wraps a new ValueAnimator running from 0 to
 * 1, and the wrapper forwards each call to it. Listener bridges translate platform callbacks, so
 * listeners receive the wrapper and never the platform Animator.
 */
package animator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

@TargetApi(12)
class DefaultAnimatorFactory implements AnimatorFactory {
    @Override
    public AnimatorCompat create() {
        return new AnimatorWrapper(ValueAnimator.ofFloat(0f, 1f));
    }

    static
    class AnimatorWrapper implements AnimatorCompat {

        final Animator animator;

        public AnimatorWrapper(Animator animator) {
            this.animator = animator;
        }

        @Override
        public void setUpdateListener(final AnimatorUpdateListener listener) {
            // Any other Animator type silently ignores the listener. Each call adds another
            // listener; none is replaced or removed.
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                listener.onAnimationUpdate(AnimatorWrapper.this);
                            }
                        });
            }
        }

        @Override
        public float getFraction() {
            // Casts without a check, so this works only when the wrapped animator is a
            // ValueAnimator, as every instance built by create is.
            return ((ValueAnimator)animator).getAnimatedFraction();
        }

        @Override
        public void setTarget(View view) {
            animator.setTarget(view);
        }

        @Override
        public void cancel() {
            animator.cancel();
        }

        @Override
        public void setAnimatorListener(AnimatorListener listener) {
            // Adds rather than sets: after two calls both listeners hear every event.
            animator.addListener(new AnimatorListenerBridge(listener, this));
        }

        @Override
        public void setDuration(long duration) {
            animator.setDuration(duration);
        }

        @Override
        public void start() {
            animator.start();
        }
    }

    /**
     * Adapts a platform Animator.AnimatorListener to AnimatorListener, replacing the Animator
     * argument with the stored wrapper so callers keep working with AnimatorCompat.
     */
    static class AnimatorListenerBridge implements Animator.AnimatorListener {

        final AnimatorListener listener;
        final AnimatorCompat wrapper;

        public AnimatorListenerBridge(AnimatorListener listener, AnimatorCompat wrapper) {
            this.listener = listener;
            this.wrapper = wrapper;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            listener.onAnimationCancel(wrapper);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            listener.onAnimationEnd(wrapper);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            listener.onAnimationRepeat(wrapper);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            listener.onAnimationStart(wrapper);
        }
    }
}
