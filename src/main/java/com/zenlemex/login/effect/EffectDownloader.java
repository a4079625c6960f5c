/*
 * Adapts DownloadUtils to the effect library's downloader interface, forwarding the downloaded
 * file or the error to the library's callback.
 */
package com.zenlemex.login.effect;

import android.content.Context;

import com.gj.effect.EffectFileDownloader;

import tv.zenlemex.core.util.DownloadUtils;

/**
 * 给动效库下载动效文件，存到外部文件目录 effects 下（动效地址没有 md5，已下载的直接复用）
 */
public class EffectDownloader implements EffectFileDownloader {

    public EffectDownloader() {
    }

    @Override
    public void download(Context context, String url, Callback callback) {
        DownloadUtils.download(context, "effects", url, null, true)
                .subscribe(result -> callback.onComplete(result.file), callback::onError);
    }
}
