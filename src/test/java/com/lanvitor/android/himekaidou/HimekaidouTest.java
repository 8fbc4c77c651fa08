/*
 * Uploads a file through Himekaidou's default instance against the stub server and checks the URL
 * it reports: a 36-character name of hex digits and dashes under the given folder, keeping the
 * file's extension when it has one. The upload answers asynchronously, so each test waits on a
 * latch that both success and failure release. Results go into one-element arrays because the
 * anonymous callbacks can only capture effectively final locals.
 */
package com.lanvitor.android.himekaidou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class HimekaidouTest {

    @Test
    public void fileGoesUpWithAnStsTokenAndIsServedBackFromItsUrl() throws Exception {
        StubServer.start();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "front.png");
        byte[] content = new byte[20000];
        // A non-zero last byte makes a truncated download differ from the upload in the final
        // comparison.
        content[19999] = 7;
        Files.write(file.toPath(), content);
        String[] url = new String[1];
        int[] progress = new int[2];
        CountDownLatch done = new CountDownLatch(1);

        Himekaidou.getDefault().uploadFile(file.getPath(), "/car/", null, new ProgressCallback<String>() {
            public void onProgress(int current, int total) {
                progress[0] = current;
                progress[1] = total;
            }

            public void onSuccess(String data) {
                url[0] = data;
                done.countDown();
            }

            public void onFailure(Exception e) {
                // Failure also releases the latch, so the test does not sit out the timeout;
                // url[0] then stays null and the URL check fails.
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(url[0], url[0].matches("https://img\\.acme\\.example/car/[-0-9a-f]{36}\\.png"));
        // The last progress report carries the full 20000 bytes as both current and total.
        assertEquals(20000, progress[0]);
        assertEquals(20000, progress[1]);
        // Fetches the reported URL with a fresh client and expects back exactly the bytes that
        // were uploaded.
        assertArrayEquals(content, new OkHttpClient().newCall(new Request.Builder().url(url[0]).build()).execute().body().bytes());
    }

    @Test
    public void fileWithoutExtensionInADottedFolderKeepsABareRandomName() throws Exception {
        StubServer.start();
        // A dot in the folder name must not be taken as the start of an extension for a file named
        // without one.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "com.lanvitor.cache");
        dir.mkdirs();
        File file = new File(dir, "front");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String[] url = new String[1];
        CountDownLatch done = new CountDownLatch(1);

        Himekaidou.getDefault().uploadFile(file.getPath(), "/car/", null, new Callback<String>() {
            public void onSuccess(String data) {
                url[0] = data;
                done.countDown();
            }

            public void onFailure(Exception e) {
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(url[0], url[0].matches("https://img\\.acme\\.example/car/[-0-9a-f]{36}"));
    }
}
