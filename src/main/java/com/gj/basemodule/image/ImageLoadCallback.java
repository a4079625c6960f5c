package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/** The stages of a drawable load started by {@link ImageLoader#loadDrawable}. */
public interface ImageLoadCallback {

    void onLoadStarted(Drawable placeholder);

    void onLoadSuccess(Drawable drawable);

    /** The exception may be null when the cause is not known. */
    void onLoadFailed(Exception e, Drawable errorDrawable);

    /** The load was cancelled, or its drawable released. */
    void onLoadCleared(Drawable placeholder);
}
