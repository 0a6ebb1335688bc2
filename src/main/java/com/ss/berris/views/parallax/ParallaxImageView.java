package com.ss.berris.views.parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A subclass of {@link AppCompatImageView} applying parallax effect.
 * It scales the image up to fit the image view size, keeping the aspect ratio, and translates it
 * vertically with the values given by {@link ParallaxValuesListener#requireValuesForTranslate()}.
 * The parallax is tried on layout, measure and every setImageXxx until it has been applied once.
 */
public class ParallaxImageView extends AppCompatImageView {

    /**
     * Interface definition for a callback that requires values for translation.
     */
    public interface ParallaxValuesListener {

        /**
         * Requires the {@link ParallaxImageView} to compute the translation.
         *
         * @return { baseValue, valueSpan, valueMax} array to compute the translation.
         * Should return null if values are not available yet.
         */
        int[] requireValuesForTranslate();

    }

    private final float defaultParallaxRatio = 2.5f;

    private float parallaxRatio = defaultParallaxRatio;

    //region Parameters
    private boolean animationEnabled = true;
    private boolean scaleToFit = true;
    //endregion

    //region State variables
    private boolean needsUpdate = true;
    private int baseValue = -1;
    private int valueSpan = -1;
    private int valueMax = -1;
    //endregion

    /* The listener instance for callback */
    private ParallaxValuesListener listener;


    //region Constructors

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }
    //endregion

    /**
     * Computes the vertical offset from the listener's values, then applies it together with the fit scale.
     */
    private void updateTranslation() {

        // Integer division runs before the float conversion, so valueMax 1001 and valueSpan 500
        // give 750, not 750.5. centerOffset is baseValue's distance from that value, with sign.
        float centerOffset = ((valueMax + valueSpan) / 2) - baseValue;

        float scale = 1;
        int drawableHeight = getDrawable().getIntrinsicHeight();
        int viewHeight = getMeasuredHeight();

        if (scaleToFit) {
            scale = computeFitScale();
            // The compound assignment truncates the scaled height back to an int.
            drawableHeight *= scale;
        }

        // Worked example: offset 100, valueSpan 500, difference 200, ratio 2.5 gives
        // 100/500*200*2.5/2 - 100 = -50 px. An offset of 0 gives -difference/2, which centres the
        // scaled image vertically.
        float differenceInHeight = drawableHeight - viewHeight;
        centerOffset /= valueSpan;
        centerOffset *= differenceInHeight;
        centerOffset *= parallaxRatio;
        centerOffset /= 2;
        centerOffset -= (differenceInHeight / 2);
        applyMatrix(centerOffset, scale);
    }

    /**
     * This is used to apply parallax after all updates (onLayout, setImageXxx...).
     * It may fail if the measured image (viewport) size is not achieved yet.
     *
     * @return true if successfully applied the parallax, else return false.
     */
    private boolean tryApplyParallax() {
        // needsUpdate is never set back to true, so after the first success, later layouts and new
        // images do not re-apply. Call applyParallax directly for that.
        if (needsUpdate) {
            // We need to initialize the image matrix if not already
            needsUpdate = !applyParallax();
        }
        return !needsUpdate;
    }

    private void applyMatrix(float y, float scale) {
        Matrix matrix = getImageMatrix();

        // setScale replaces the whole matrix. With a scale of exactly 1, the previous scale and
        // translation are kept.
        if (scale != 1) {
            matrix.setScale(scale, scale);
        }

        float[] values = new float[9];
        matrix.getValues(values);
        // Translating by the difference from the current Y translation makes the final Y
        // translation exactly y, whatever it was before.
        matrix.postTranslate(0, y - values[Matrix.MTRANS_Y]);

        setImageMatrix(matrix);
        invalidate();
    }

    private boolean getValues() {
        int[] result = getListener().requireValuesForTranslate();
        // On null the previous values stay in place and nothing is applied. A non-null array must
        // hold at least three entries.
        if (result == null) return false;
        baseValue = result[0];
        valueSpan = result[1];
        valueMax = result[2];
        return true;
    }

    private float computeFitScale() {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float scale;
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        // Cross-multiplying compares the aspect ratios without dividing. An image that is wider
        // relative to the view scales to the view height, otherwise to the width, so both sides
        // cover the view. For example, 400x200 into 100x100 scales by 0.5 to 200x100.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        return scale;
    }

    /**
     * Applies the translation computed from the listener's values. Returns false if the view has no size
     * yet, there is no drawable, no listener, or the listener has no values yet.
     */
    public synchronized boolean applyParallax() {
        if (getWidth() - getPaddingLeft() - getPaddingRight() <= 0
                || getHeight() - getPaddingTop() - getPaddingBottom() <= 0) return false;
        // The order matters: getValues dereferences the listener, and updateTranslation reads the
        // drawable.
        if (getDrawable() == null) return false;
        if (getListener() == null) return false;
        if (!getValues()) return false;
        updateTranslation();
        return true;
    }

    public ParallaxValuesListener getListener() {
        return listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        tryApplyParallax();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs after super so that getMeasuredHeight in updateTranslation reflects this pass.
        tryApplyParallax();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        tryApplyParallax();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        tryApplyParallax();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        tryApplyParallax();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        tryApplyParallax();
    }

    public void setListener(ParallaxValuesListener listener) {
        this.listener = listener;
    }

    public void setParallaxRatio(float parallaxRatio) {
        this.parallaxRatio = parallaxRatio;
    }
}
