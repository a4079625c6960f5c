/*
 * Stand-in for the gift/wallpaper effect renderer library (com.gj.effect), which can't be had here.
 * The loader fetches the effect file through the app's downloader and cache and hands back a
 * composition that only holds the file; nothing is parsed or drawn.
 */
package com.gj.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class EffectLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private EffectFileDownloader downloader;
    private EffectFileCache cache;

    private EffectLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EffectLoader with(Context context) {
        return new EffectLoader(context);
    }

    public EffectLoader setDownloader(EffectFileDownloader downloader) {
        this.downloader = downloader;
        return this;
    }

    public EffectLoader setCache(EffectFileCache cache) {
        this.cache = cache;
        return this;
    }

    /** 结果在主线程交给 listener；取不到文件时为 null */
    public void load(String url, OnEffectLoadListener listener) {
        File cached = cache == null ? null : cache.get(url);
        if (cached != null || downloader == null) {
            deliver(listener, cached);
            return;
        }
        downloader.download(context, url, new EffectFileDownloader.Callback() {
            @Override
            public void onComplete(File file) {
                if (cache != null) {
                    cache.put(url, file);
                }
                deliver(listener, file);
            }

            @Override
            public void onError(Throwable error) {
                Log.w("EffectLoader", "load " + url + " failed: " + error);
                deliver(listener, null);
            }
        });
    }

    private static void deliver(OnEffectLoadListener listener, File file) {
        MAIN.post(() -> listener.onLoadComplete(file == null ? null : new EffectComposition(file)));
    }
}
