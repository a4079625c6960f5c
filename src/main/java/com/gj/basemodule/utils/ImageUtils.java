/*
 * Turns base64 image text into a data URL string or into a bitmap shown in an ImageView.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

/** Small pictures sent inline as base64 data. */
public class ImageUtils {
    public static String getImageDataUrl(String data) {
        // The MIME type is always image/jpeg.
        return "data:image/jpeg;base64," + data;
    }

    public static void loadImageData(Context context, String data, ImageView view) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // Bytes that do not decode as an image give a null bitmap, which clears the view.
        view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
