// Stand-in for the Tencent UGC SDK (a renderer): decodes no frames; a video file with content gets a plain grey
// cover image, a missing or empty one no info (null), as the SDK answers for a file it cannot read.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

public class TXVideoInfoReader {
    private static final TXVideoInfoReader INSTANCE = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance(Context context) {
        return INSTANCE;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        if (path == null || !new File(path).isFile() || new File(path).length() == 0) return null;
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.coverImage = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        info.coverImage.eraseColor(Color.GRAY);
        return info;
    }
}
