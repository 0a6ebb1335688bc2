/*
 * Platform-neutral animation handle: listeners, target view, duration, start, cancel and current
 * fraction.
 */
package animator;

import android.view.View;

public interface AnimatorCompat {
    void setUpdateListener(AnimatorUpdateListener listener);

    float getFraction();

    void setTarget(View view);

    void cancel();

    void setAnimatorListener(AnimatorListener listener);

    void setDuration(long duration);

    void start();
}
