/*
 * Checks the md5 rules of DownloadUtils.download against a MockWebServer. A first download with
 * the right md5 is stored. A second request for the same URL, with the md5 in upper case, is
 * answered from the stored file without a new request. A file whose md5 does not match ends in an
 * IOException and is not kept in the folder.
 */
package tv.zenlemex.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.axiaodiao.moyouquliao.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.ByteString;

/** A download is kept only when its md5 matches, and a kept file with the same md5 is not fetched again. */
public class DownloadUtilsTest extends AppTest {

    /**
     * Reduces the download to one value: the stored File on success, or the Throwable on error.
     */
    private static Object outcome(Observable<DownloadUtils.Result> download) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        download.subscribe(result -> outcome.set(result.file), outcome::set);
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void md5DecidesReuseAndError() throws Exception {
        byte[] video = "login wallpaper video".getBytes();
        String md5 = ByteString.of(video).md5().hex();
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer files = new MockWebServer();
        files.enqueue(new MockResponse().setBody(new Buffer().write(video)));
        files.enqueue(new MockResponse().setBody(new Buffer().write(video)));
        files.start();
        try {
            String url = files.url("/wp/login.mp4").toString();
            File file = (File) outcome(DownloadUtils.download(context, "videos", url, md5, true));
            assertArrayEquals(video, Files.readAllBytes(file.toPath()));
            assertEquals(file, outcome(DownloadUtils.download(context, "videos", url, md5.toUpperCase(), true)));
            // Only one request reached the server, so the upper-case md5 still matched the stored
            // file and the comparison ignores case.
            assertEquals(1, files.getRequestCount());

            String other = files.url("/wp/other.mp4").toString();
            assertTrue(outcome(DownloadUtils.download(context, "videos", other, "0123456789abcdef0123456789abcdef", true)) instanceof IOException);
            assertEquals(2, files.getRequestCount());
            // The folder still holds just the first file, so the mismatched download was fetched,
            // as the count of 2 shows, but not kept.
            assertEquals(1, file.getParentFile().list().length);
        } finally {
            files.shutdown();
        }
    }
}
