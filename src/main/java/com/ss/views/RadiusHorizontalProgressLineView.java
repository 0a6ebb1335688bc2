package com.ss.views;

import android.content.Context;
import android.util.AttributeSet;

/** A RadiusProgressLineView that always fills along its width. */
public class RadiusHorizontalProgressLineView extends RadiusProgressLineView {

    public RadiusHorizontalProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
