/*
 * Writes a bitmap to a JPEG file at a given quality.
 */
package com.gj.basemodule.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存成文件
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** 以 JPEG（quality 0-100）存到 dir/name，返回文件；写不了时返回 null */
    public static File saveBitmapTo(Bitmap bitmap, File dir, String name, int quality) {
        File file = new File(dir, name);
        // An existing file of that name is overwritten, and a missing dir throws
        // FileNotFoundException, an IOException, so the method returns null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
