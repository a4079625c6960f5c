/*
 * Uses the url's last path segment as a file name; the query is ignored, and a url with no path
 * gives null.
 */
package tv.zenlemex.core.util;

import android.net.Uri;

/** 由 url 得出本地文件名 */
public final class FileNameUtil {
    private FileNameUtil() {
    }

    public static String fromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
