/*
 * Drives parallax for list items: on every scroll it calls animateImage on each attached child
 * whose holder is a ParallaxViewHolder, then forwards the scroll callbacks to the listener the
 * caller set. The constructors register the internal listener through the overridden
 * setOnScrollListener. That method passes a listener to RecyclerView only when it is the internal
 * one, and otherwise just stores the caller's listener for forwarding.
 */
package com.ss.berris.views.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ParallaxRecyclerView extends RecyclerView {

    private RecyclerView.OnScrollListener userScrollListener;
    private RecyclerView.OnScrollListener parallaxScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (userScrollListener != null) userScrollListener.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only children attached at the moment of the scroll are visited, so detached holders
            // get no animateImage call.
            for(int i=0; i < recyclerView.getChildCount(); i++)
            {
                View childview = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childview);
                if(holder instanceof ParallaxViewHolder)
                    ((ParallaxViewHolder) holder).animateImage();
            }

            if (userScrollListener != null) userScrollListener.onScrolled(recyclerView, dx, dy);
        }
    };

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachScrollListener();
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachScrollListener();
    }

    private void attachScrollListener() {
        setOnScrollListener(parallaxScrollListener);
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Storing rather than registering keeps the parallax listener installed; a caller's
        // listener passed here replaces any earlier one and is reached only through forwarding.
        if (listener != parallaxScrollListener) userScrollListener = listener;
        else super.setOnScrollListener(listener);
    }
}
