/*
 * Eager singleton holding one mutable compactVersion, 0 until something assigns it.
 */
package com.zenlemex.app.config;

/**
 * 兼容版本配置：compactVersion 为 6 的版本「我的」页有返回键、不显示星座
 */
public class CompactConfig {

    private static final CompactConfig INSTANCE = new CompactConfig();

    public int compactVersion;

    public static CompactConfig getInstance() {
        return INSTANCE;
    }
}
