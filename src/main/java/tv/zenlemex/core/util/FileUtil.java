package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /** The app's directory {@code dir} (made if missing), with a trailing slash. */
    public static String getDirPath(Context context, String dir) {
        File file = new File(context.getFilesDir(), dir);
        file.mkdirs();
        return file.getAbsolutePath() + "/";
    }
}
