/*
 * Fetches a URL into a file under the app's storage and emits it in a Result. fetch picks the
 * folder and names the file by the URL's MD5 plus its extension. It returns an existing file that
 * passes the checksum; otherwise it streams the body to a .tmp file, checks it and moves it into
 * place.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.network.HttpClient;

/**
 * 文件下载：同一 url 的文件已在本地且 md5 相符时直接复用；新下载的文件 md5 不符则报错并删除。
 * 在 io 线程下载，结果在主线程发出。
 */
public final class DownloadUtils {

    public static class Result {
        public File file;

        Result(File file) {
            this.file = file;
        }
    }

    private DownloadUtils() {
    }

    /**
     * @param dir      存放的子目录
     * @param md5      文件的 md5（十六进制，不分大小写）；为空时不校验，已下载的文件直接复用
     * @param external true 存到 getExternalFilesDir(dir)（外部存储不可用时退回缓存目录），false 存到 cacheDir/dir
     */
    public static Observable<Result> download(Context context, String dir, String url, String md5, boolean external) {
        Context app = context.getApplicationContext();
        // fetch runs when the Observable is subscribed; its IOException reaches the subscriber as
        // an error on the main thread.
        return Observable.fromCallable(() -> new Result(fetch(app, dir, url, md5, external)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static File fetch(Context context, String dir, String url, String md5, boolean external) throws IOException {
        // getExternalFilesDir gives null when external storage is unavailable.
        File folder = external ? context.getExternalFilesDir(dir) : null;
        if (folder == null) {
            folder = new File(context.getCacheDir(), dir);
        }
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, fileName(url));
        boolean check = !TextUtils.isEmpty(md5);
        // When a checksum is given, a stale or corrupt cached file fails the comparison and is
        // downloaded again over it.
        if (file.isFile() && (!check || md5.equalsIgnoreCase(md5(file)))) {
            return file;
        }
        // Writing to a separate .tmp file keeps a half-written or unverified download from being
        // found under the final name.
        File temp = new File(folder, file.getName() + ".tmp");
        try (Response response = HttpClient.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status fails the download instead of saving an error body as the file.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        if (check && !md5.equalsIgnoreCase(md5(temp))) {
            temp.delete();
            throw new IOException("md5 mismatch for " + url);
        }
        // REPLACE_EXISTING overwrites a cached copy that failed its checksum.
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** 文件名取 url 的 md5，保留原扩展名（播放器据此识别格式） */
    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return hex(digest().digest(url.getBytes(StandardCharsets.UTF_8))) + (dot < 0 ? "" : name.substring(dot));
    }

    private static String md5(File file) throws IOException {
        MessageDigest digest = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
        }
        return hex(digest.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a negative byte as unsigned, so each byte gives two digits; -1 gives ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
