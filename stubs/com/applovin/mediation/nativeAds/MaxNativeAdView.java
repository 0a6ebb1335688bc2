// Stand-in for AppLovin MAX (not served here): the view of a native ad, the binder's layout.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Activity activity) {
        super(activity);
        this.binder = binder;
        LayoutInflater.from(activity).inflate(binder.layoutId, this, true);
    }

    /** Puts an ad's texts into the binder's views. */
    void render(String title, String body, String callToAction) {
        setText(binder.titleId, title);
        setText(binder.bodyId, body);
        setText(binder.callToActionId, callToAction);
    }

    private void setText(int id, String text) {
        TextView view = id == 0 ? null : findViewById(id);
        if (view != null) view.setText(text);
    }
}
