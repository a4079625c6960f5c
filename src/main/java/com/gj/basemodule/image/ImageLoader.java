/*
 * Gives one shared entry point for Glide loads. The overloads that take a view all go through
 * show, which applies the placeholder and error resources only when they are nonzero. loadDrawable
 * and preload report to an ImageLoadCallback through CallbackTarget. Every path first skips a
 * destroyed activity and turns an empty URL into a null model, so Glide shows its fallback or
 * error image.
 */
package com.gj.basemodule.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images from URLs with Glide. A null or empty URL shows the placeholder (the error image when
 * there is no placeholder). Loads for a destroyed activity are skipped.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Shows the image in the view; a null placeholder or error image means none. */
    public void displayImage(Context context, ImageView view, String url, Integer placeholder, Integer error) {
        // A null Integer becomes 0, which show treats as no image; for example, displayImage(ctx,
        // v, url, null, R.drawable.x) sets only an error image.
        show(context, view, url, placeholder == null ? 0 : placeholder, error == null ? 0 : error);
    }

    public void display(Context context, ImageView view, String url) {
        show(context, view, url, 0, 0);
    }

    public void display(Context context, ImageView view, String url, int placeholder, int error) {
        show(context, view, url, placeholder, error);
    }

    public void loadImage(Context context, ImageView view, String url) {
        show(context, view, url, 0, 0);
    }

    /** Shows the image in the view; 0 for the placeholder or the error image means none. */
    public void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        show(context, view, url, placeholder, error);
    }

    public void load(Context context, ImageView view, String url, int placeholder, int error) {
        show(context, view, url, placeholder, error);
    }

    public void load(Context context, String url, ImageLoadCallback callback) {
        loadDrawable(context, url, callback);
    }

    /** Loads the image as a drawable and reports each stage to the callback. */
    public void loadDrawable(Context context, String url, ImageLoadCallback callback) {
        // Glide.with throws for a destroyed activity, so the load is skipped here and the callback
        // hears nothing at all.
        if (isDestroyed(context)) {
            return;
        }
        // One object serves as both listener and target. The listener stores the GlideException
        // before Glide calls the target's onLoadFailed, which receives only the error drawable.
        CallbackTarget target = new CallbackTarget(callback);
        Glide.with(context).load(modelOf(url)).listener(target).into(target);
    }

    /** Fetches the image into the cache; the callback, when not null, hears of the load as in loadDrawable. */
    public void preload(Context context, String url, ImageLoadCallback callback) {
        // With a callback, preload behaves exactly like loadDrawable, so the drawable is delivered
        // to the callback and not only cached.
        if (callback != null) {
            loadDrawable(context, url, callback);
        } else if (!isDestroyed(context)) {
            // Without a callback, the image only fills Glide's caches and no one is told when the
            // load ends.
            Glide.with(context).load(modelOf(url)).preload();
        }
    }

    private static void show(Context context, ImageView view, String url, int placeholder, int error) {
        if (isDestroyed(context)) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(modelOf(url));
        // The placeholder is also set as the fallback, which Glide shows for a null model, so an
        // empty URL shows the placeholder. When placeholder is 0 but error is set, Glide shows the
        // error image for a null model.
        if (placeholder != 0) {
            request = request.placeholder(placeholder).fallback(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        // into(view) ties the request to the view, so a later load into the same view cancels this
        // one.
        request.into(view);
    }

    private static String modelOf(String url) {
        // Empty and null both become null, which Glide reports as a failed load.
        return TextUtils.isEmpty(url) ? null : url;
    }

    private static boolean isDestroyed(Context context) {
        // Only an Activity context is checked; an application context or any other context always
        // passes.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /**
     * Bridges Glide's listener and target callbacks to one ImageLoadCallback; each instance serves
     * a single load.
     */
    private static final class CallbackTarget extends CustomTarget<Drawable> implements RequestListener<Drawable> {

        private final ImageLoadCallback callback;
        /**
         * Set by the listener's onLoadFailed just before the target's onLoadFailed reads it; it
         * stays null if Glide reports no exception.
         */
        private Exception failure;

        CallbackTarget(ImageLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            callback.onLoadStarted(placeholder);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            callback.onLoadSuccess(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            callback.onLoadFailed(failure, errorDrawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // Called when the request is cleared or its drawable released, after which the
            // callback must stop using the drawable it was given.
            callback.onLoadCleared(placeholder);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                    boolean isFirstResource) {
            failure = e;
            // Returning false lets Glide go on to the target's onLoadFailed, which passes the
            // stored failure and the error drawable to the callback.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // Returning false leaves delivery to the target's onResourceReady.
            return false;
        }
    }
}
