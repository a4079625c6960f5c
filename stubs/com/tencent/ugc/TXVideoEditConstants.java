// Stand-in for the Tencent UGC SDK (a renderer): the video file info that TXVideoInfoReader gives.
package com.tencent.ugc;

import android.graphics.Bitmap;

public class TXVideoEditConstants {
    public static final class TXVideoInfo {
        public Bitmap coverImage;
    }
}
