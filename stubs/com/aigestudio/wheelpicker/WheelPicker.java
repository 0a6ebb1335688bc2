// Stands in for WheelPicker (cn.aigestudio.wheelpicker), which no registry here serves.
package com.aigestudio.wheelpicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items, the selected one in the middle. Dragging turns it; on release it
 * settles on the nearest item and reports it through {@link OnWheelChangeListener}.
 */
public class WheelPicker extends View {

    /** Told how the wheel moves: offsets while it turns, its state, and the item it settles on. */
    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SCROLLING = 2;
    /**
     * Fixed at five rows here, while the library lets the visible-item count be set.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<Object> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private OnWheelChangeListener listener;
    private int selected;
    /** How far, in px, the wheel is turned away from the selected item; positive shows later items. */
    private float offset;
    private float lastY;
    private ValueAnimator settle;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        // Reads only the theme's primary text colour; the library's own wheel attributes passed in
        // attrs are not read here.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        selectedColor = a.getColor(0, Color.BLACK);
        a.recycle();
    }

    public void setData(List<?> data) {
        this.data.clear();
        this.data.addAll(data);
        setSelectedItemPosition(selected);
    }

    /** Shows the item at {@code position} (clamped to the data) without reporting it as selected. */
    public void setSelectedItemPosition(int position) {
        if (settle != null) settle.cancel();
        selected = Math.max(0, Math.min(position, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    /** The item in the middle of the wheel right now. */
    public int getCurrentItemPosition() {
        return Math.max(0, Math.min(selected + Math.round(offset / itemHeight()), data.size() - 1));
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return paint.getFontSpacing() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centreY = getHeight() / 2f;
        int first = (int) Math.floor((offset - centreY) / h) - 1;
        int last = (int) Math.ceil((offset + centreY) / h) + 1;
        for (int i = first; i <= last; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) continue;
            float y = centreY + i * h - offset;
            float distance = Math.min(1f, Math.abs(y - centreY) / centreY);
            paint.setColor(Math.abs(y - centreY) < h / 2 ? selectedColor : Color.GRAY);
            paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f,
                    y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) settle.cancel();
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = (data.size() - 1 - selected) * itemHeight();
                float min = -selected * itemHeight();
                offset = Math.max(min, Math.min(max, offset + lastY - event.getY()));
                lastY = event.getY();
                if (listener != null) listener.onWheelScrolled((int) offset);
                invalidate();
                return true;
            // A release only settles on the nearest row; the library also flings the wheel on with
            // the finger's speed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleOn(getCurrentItemPosition());
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Turns the wheel to {@code position}, then makes it the selected item and reports it. */
    private void settleOn(final int position) {
        if (listener != null) listener.onWheelScrollStateChanged(SCROLL_STATE_SCROLLING);
        settle = ValueAnimator.ofFloat(offset, (position - selected) * itemHeight()).setDuration(150);
        settle.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            if (listener != null) listener.onWheelScrolled((int) offset);
            invalidate();
        });
        settle.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) return;
                selected = position;
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    listener.onWheelSelected(position);
                }
            }
        });
        settle.start();
    }
}
