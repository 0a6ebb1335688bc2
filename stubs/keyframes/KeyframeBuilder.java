// Stands in for Android-SpinKit's SpriteAnimatorBuilder (com.github.ybq:Android-SpinKit), which no registry here serves.
package keyframes;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import sprites.DotView;

/**
 * Builds a repeating animator of a DotView from keyframes: at each fraction of the duration, the
 * value given for it.
 */
public class KeyframeBuilder {

    private static final Property<DotView, Float> SCALE = new Property<DotView, Float>(Float.class, "scale") {
        @Override
        public Float get(DotView dot) {
            return dot.getScale();
        }

        @Override
        public void set(DotView dot, Float value) {
            dot.setScale(value);
        }
    };

    private final DotView dot;
    private final List<Keyframe[]> scales = new ArrayList<>();
    private long duration = 2000;
    private float[] easedFractions = new float[0];

    public KeyframeBuilder(DotView dot) {
        this.dot = dot;
    }

    /** The scale at each of {@code fractions}; one value per fraction. */
    public KeyframeBuilder scale(float[] fractions, float... values) {
        Keyframe[] frames = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) frames[i] = Keyframe.ofFloat(fractions[i], values[i]);
        scales.add(frames);
        return this;
    }

    public KeyframeBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Eases in and out the stretch that ends at each of {@code fractions}; others run evenly. */
    public KeyframeBuilder interpolator(float[] fractions) {
        easedFractions = fractions;
        return this;
    }

    public ValueAnimator build() {
        PropertyValuesHolder[] holders = new PropertyValuesHolder[scales.size()];
        for (int i = 0; i < holders.length; i++) {
            for (Keyframe frame : scales.get(i)) {
                for (float f : easedFractions) {
                    if (f == frame.getFraction() && f > 0) frame.setInterpolator(new AccelerateDecelerateInterpolator());
                }
            }
            holders[i] = PropertyValuesHolder.ofKeyframe(SCALE, scales.get(i));
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dot, holders);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
