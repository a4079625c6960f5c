/*
 * Process-wide map from effect url to downloaded file, shared as a singleton with the effect
 * library through EffectFileCache; lookups drop entries whose file has disappeared.
 */
package com.zenlemex.login.effect;

import com.gj.effect.EffectFileCache;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已下载的动效文件，按地址保存
 */
public class EffectCache implements EffectFileCache {
    private static final EffectCache INSTANCE = new EffectCache();

    private final Map<String, File> files = new ConcurrentHashMap<>();

    private EffectCache() {
    }

    public static EffectCache getInstance() {
        return INSTANCE;
    }

    @Override
    public File get(String url) {
        File file = files.get(url);
        // A file deleted from disk since put is evicted and reported as absent, so the caller
        // downloads it again.
        if (file != null && !file.isFile()) {
            files.remove(url);
            return null;
        }
        return file;
    }

    @Override
    public void put(String url, File file) {
        files.put(url, file);
    }
}
