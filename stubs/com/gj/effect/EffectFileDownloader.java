/*
 * Stand-in for the effect renderer library (com.gj.effect), which can't be had here:
 * the hook through which its loader has the app download an effect file.
 */
package com.gj.effect;

import android.content.Context;

import java.io.File;

public interface EffectFileDownloader {
    void download(Context context, String url, Callback callback);

    interface Callback {
        void onComplete(File file);

        void onError(Throwable error);
    }
}
