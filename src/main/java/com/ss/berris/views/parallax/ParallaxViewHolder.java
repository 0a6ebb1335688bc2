package com.ss.berris.views.parallax;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a {@link ParallaxRecyclerView} whose image moves as the list scrolls: the image is
 * centred when the row is in the middle of the list.
 */
public class ParallaxViewHolder extends RecyclerView.ViewHolder
        implements ParallaxImageView.ParallaxValuesListener {

    private final ParallaxImageView image;

    public ParallaxViewHolder(View itemView, ParallaxImageView image) {
        super(itemView);
        this.image = image;
        image.setListener(this);
    }

    public void animateImage() {
        image.applyParallax();
    }

    @Override
    public int[] requireValuesForTranslate() {
        View list = (View) itemView.getParent();
        if (list == null || itemView.getHeight() == 0) return null;
        return new int[]{itemView.getBottom(), itemView.getHeight(), list.getHeight()};
    }
}
