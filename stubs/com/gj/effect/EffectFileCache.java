/*
 * Stand-in for the effect renderer library (com.gj.effect), which can't be had here:
 * the hook through which its loader keeps and finds effect files already downloaded.
 */
package com.gj.effect;

import java.io.File;

public interface EffectFileCache {
    /** 已下载的文件，没有时为 null */
    File get(String url);

    void put(String url, File file);
}
