package com.ss.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.notify.AppContextProvider;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class WrapImageLoader {

    public interface OnImageLoadCallback {
        void onImageLoaded(Drawable target);

        void onFailed();
    }

    /**
     * Returns a fresh instance on every call; the class has no fields, so instances are
     * interchangeable.
     */
    public static WrapImageLoader getInstance() {
        return new WrapImageLoader();
    }

    public void displayImage(String url, ImageView target) {

        if (isDestroyed(target.getContext())) {
            return;
        }
        if (url.startsWith("drawable://")) {
            target.setImageResource(getId(target.getContext(), url));
        } else {
            Glide.with(target.getContext()).load(url).into(target);
        }
    }

    public void displayImageCenterCrop(String url, ImageView target) {

        if (isDestroyed(target.getContext())) {
            return;
        }
        if (url.startsWith("drawable://")) {
            int id = getId(target.getContext(), url);
            // Only the resource branch changes the view's scale type; the Glide branch crops the
            // loaded image through a transformation and leaves the scale type as it was.
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
            target.setImageResource(id);
        } else {
            Glide.with(target.getContext())
                    .load(url)
                    .centerCrop()
                    .into(target);
        }
    }

    public void displayImageFitCenter(String url, ImageView target, int placeholder) {
        if (isDestroyed(target.getContext())) {
            return;
        }
        if (url.startsWith("drawable://")) {
            target.setImageResource(getId(target.getContext(), url));
        } else {
            // The same placeholder is shown while loading and after a failure.
            Glide.with(target.getContext())
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .fitCenter()
                    .into(target);
        }
    }

    public void loadImage(String url, final OnImageLoadCallback listener) {

        // Requests made with the application context follow the application's lifecycle rather
        // than an Activity's, so there is no destroyed Activity to check for here.
        Context target = AppContextProvider.getContext();
        if (url.startsWith("drawable://")) {
            int resId = getId(target, url);
            if (listener != null) {
                // The bitmap is decoded on the calling thread, so the callback fires before
                // loadImage returns.
                listener.onImageLoaded(new BitmapDrawable(BitmapFactory.decodeResource(target.getResources(), resId)));
            }
        } else if (url.endsWith("gif")) {
            Glide.with(target)
                    .asGif()
                    .load(url)
                    .into(new CustomTarget<GifDrawable>() {

                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            // onLoadFailed reports onFailed. onLoadCleared is empty, so the listener hears nothing from
                            // it.
                            super.onLoadFailed(placeholder);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            if (listener != null) {
                                listener.onImageLoaded(resource);
                            }
                        }
                    });
        } else {
            Glide.with(target)
                    .load(url)
                    .into(new CustomTarget<Drawable>() {

                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (listener != null) {
                                listener.onImageLoaded(resource);
                            }
                        }
                    });
        }
    }

    public void displayImage(String url, ImageView target, int placeholder) {
        if (isDestroyed(target.getContext())) {
            return;
        }
        if (url.startsWith("drawable://")) {
            target.setImageResource(getId(target.getContext(), url));
        } else {
            Glide.with(target.getContext())
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(target);
        }
    }

    public void displayImage(String imagePath, int placeHolderRes, ImageView target) {
        if (isDestroyed(target.getContext())) {
            return;
        }
        if (imagePath.startsWith("drawable://")) {
            target.setImageResource(getId(target.getContext(), imagePath));
        } else {
            // Exceptions raised while building or starting the request are printed and swallowed;
            // failures Glide reports later during loading are not caught here.
            try {
                Glide.with(target.getContext())
                        .load(imagePath)
                        .placeholder(placeHolderRes)
                        .into(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * listener must be non-null here. A failed network load calls onFailed.
     */
    public void displayImage(String url, final ImageView target, final OnImageLoadCallback listener) {
        if (isDestroyed(target.getContext())) {
            return;
        }
        if (url.startsWith("drawable://")) {
            int resId = getId(target.getContext(), url);
            target.setImageResource(resId);
            // The callback receives a newly decoded bitmap, not the drawable that setImageResource
            // put in the view.
            listener.onImageLoaded(new BitmapDrawable(BitmapFactory.decodeResource(target.getResources(), resId)));
        } else {
            // Loading into a CustomTarget instead of the ImageView means Glide never sets the
            // view's image on success; only the callback receives the drawable.
            Glide.with(target.getContext())
                    .load(url)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            listener.onFailed();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            listener.onImageLoaded(resource);
                        }

                    });
        }
    }

    private int getId(Context context, String url) {
        String image = url.replace("drawable://", "");
        int resId;
        try {
            resId = Integer.parseInt(image);
        } catch (NumberFormatException e) {
            resId = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        }
        return resId;
    }

    private boolean isDestroyed(Context activity) {
        // Only Activity instances can report destruction; any other context, including one that
        // wraps an Activity, counts as alive.
        return activity instanceof Activity && ((Activity) activity).isDestroyed();
    }
}
