/*
 * Draws a row of five dots that pulse in turn, each growing from 0.4 to full scale and back early
 * in a 1200 ms cycle. Staggered start delays make the pulse travel along the row, and
 * onBoundsChange lays the dots side by side inside the clipped bounds.
 */
package animation.dots;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;

import keyframes.KeyframeBuilder;
import sprites.DotAnimation;
import sprites.DotView;
import sprites.DotsDrawable;

public class DotsLoadingDrawable extends DotsDrawable {

    private class DotAnimator extends DotAnimation {

        DotAnimator() {
            setScale(0.4f);
        }

        @Override
        public ValueAnimator createAnimator() {
            // Scale peaks at 0.2 × 1200 = 240 ms, is back to 0.4 at 480 ms and stays there until
            // 1200 ms.
            float[] keyframeLocations = {0.0f, 0.2f, 0.4f, 1.0f};
            return new KeyframeBuilder(this)
                    .scale(keyframeLocations, 0.4f, 1.0f, 0.4f, 0.4f)
                    .duration(1200)
                    .interpolator(keyframeLocations).build();
        }
    }

    @Override
    public DotView[] createAnimators() {
        DotAnimator[] animators = new DotAnimator[5];

        int index = 0;
        for (int step = index + 1; index < 5; step = index + 1) {
            animators[index] = new DotAnimator();

            // Stagger the dots by 100 ms each.
            if (Build.VERSION.SDK_INT >= 24) {
                // Gives delays 600, 700, 800, 900 and 1000 ms; the other branch gives -1200 up to
                // -800 ms.
                animators[index].setAnimationDelay(index * 100 + 600);
            } else {
                animators[index].setAnimationDelay(index * 100 - 1200);
            }
            index = step;
        }
        return animators;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect rect = clipBounds(bounds);

        int width = rect.width() / getChildCount();
        // Integer division: with a 500 px wide rect and five dots each slot is 100 px and each dot
        // 500 / 5 * 3 / 5 = 60 px wide, drawn 20 px into its slot so it sits centred.
        int paddingLeft = rect.width() / 5 * 3 / 5;

        int index = 0;
        for (int index2 = index + 1; index < getChildCount(); index = index2) {
            DotView dotAnimation = getChildAt(index);
            int left = rect.left + index * width + width / 5;
            dotAnimation.setDrawBounds(left, rect.top, left + paddingLeft, rect.bottom);
            index2 = index + 1;
        }
    }
}
