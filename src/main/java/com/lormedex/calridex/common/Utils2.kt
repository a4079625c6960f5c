package com.lormedex.calridex.common

object Utils2 {
    /** assets 里的文件，PlayManager 可直接播放的路径 */
    @JvmStatic
    fun getAssetFile(name: String): String = "file:///android_asset/$name"
}
