/*
 * Mutable holder for share content; link defaults to empty, every other field to null.
 */
package com.lormedex.calridex.common.share

import android.graphics.Bitmap

/**
 * 分享内容：链接、标题、文案、缩略图地址；image 不为空时分享这张图片
 */
class ShareEntity {
    var link: String = ""
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var image: Bitmap? = null
}
