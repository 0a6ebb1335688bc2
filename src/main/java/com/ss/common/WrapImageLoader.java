package com.ss.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.b_2;

import app.notify.AppContextProvider;

import z2.c_2;

public class WrapImageLoader {

    public interface OnImageLoadCallback {
        void onImageLoaded(Drawable target);

        void onFailed();
    }

    /**
     * No state is held, so each call returns a new instance rather than a shared one.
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
            b_2.t(target.getContext()).q(url).t0(target);
        }
    }

    public void displayImageCenterCrop(String url, ImageView target) {

        if (isDestroyed(target.getContext())) {
            return;
        }
        if (url.startsWith("drawable://")) {
            int id = getId(target.getContext(), url);
            // The scale type is set only on the resource branch.
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
            target.setImageResource(id);
        } else {
            b_2.t(target.getContext())
                    .q(url)
                    .c()
                    .t0(target);
        }
    }

    public void displayImageFitCenter(String url, ImageView target, int placeholder) {
        if (isDestroyed(target.getContext())) {
            return;
        }
        if (url.startsWith("drawable://")) {
            target.setImageResource(getId(target.getContext(), url));
        } else {
            b_2.t(target.getContext())
                    .q(url)
                    .T(placeholder)
                    .h(placeholder)
                    .i()
                    .t0(target);
        }
    }

    public void loadImage(String url, final OnImageLoadCallback listener) {

        // This uses the application context, so no destroyed check applies and no view is
        // involved.
        Context target = AppContextProvider.getContext();
        if (url.startsWith("drawable://")) {
            int resId = getId(target, url);
            if (listener != null) {
                // A new bitmap is decoded on the calling thread.
                listener.onImageLoaded(new BitmapDrawable(BitmapFactory.decodeResource(target.getResources(), resId)));
            }
        } else if (url.endsWith("gif")) {
            b_2.t(target)
                    .l()
                    .w0(url)
                    .q0(new c_2<u2.c_2>() {

                        @Override
                        public void g(Drawable placeholder) {
                            // g reports onFailed. d is empty, so the listener hears nothing from
                            // it.
                            super.g(placeholder);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }

                        @Override
                        public void d(Drawable placeholder) {
                        }

                        @Override
                        public void e(u2.c_2 resource, a3.b_2<? super u2.c_2> transition) {
                            if (listener != null) {
                                listener.onImageLoaded(resource);
                            }
                        }
                    });
        } else {
            b_2.t(target)
                    .q(url)
                    .q0(new c_2<Drawable>() {

                        @Override
                        public void g(Drawable placeholder) {
                            super.g(placeholder);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }

                        @Override
                        public void d(Drawable placeholder) {
                        }

                        @Override
                        public void e(Drawable resource, a3.b_2<? super Drawable> transition) {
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
            b_2.t(target.getContext())
                    .q(url)
                    .T(placeholder)
                    .h(placeholder)
                    .t0(target);
        }
    }

    public void displayImage(String imagePath, int placeHolderRes, ImageView target) {
        if (isDestroyed(target.getContext())) {
            return;
        }
        if (imagePath.startsWith("drawable://")) {
            target.setImageResource(getId(target.getContext(), imagePath));
        } else {
            // Only this overload catches exceptions while building the request. They are printed,
            // not thrown.
            try {
                b_2.t(target.getContext())
                        .q(imagePath)
                        .T(placeHolderRes)
                        .t0(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * listener must be non-null here. No g override exists, so this overload never calls onFailed.
     */
    public void displayImage(String url, final ImageView target, final OnImageLoadCallback listener) {
        if (isDestroyed(target.getContext())) {
            return;
        }
        if (url.startsWith("drawable://")) {
            int resId = getId(target.getContext(), url);
            target.setImageResource(resId);
            // The resource is set on the view and decoded a second time into a separate bitmap for
            // the callback.
            listener.onImageLoaded(new BitmapDrawable(BitmapFactory.decodeResource(target.getResources(), resId)));
        } else {
            b_2.t(target.getContext())
                    .q(url)
                    .q0(new c_2<Drawable>() {
                        @Override
                        public void d(Drawable placeholder) {

                        }

                        @Override
                        public void e(Drawable resource, a3.b_2<? super Drawable> transition) {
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

    /**
     * Only an Activity context is checked. Any other context always counts as live.
     */
    private boolean isDestroyed(Context activity) {
        return activity instanceof Activity && ((Activity) activity).isDestroyed();
    }
}
