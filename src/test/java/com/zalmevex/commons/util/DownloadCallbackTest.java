/*
 * Runs DownloadCallback against a one-shot raw socket server that writes a fixed HTTP answer, and
 * checks which FileCallback method fires. download() starts the server thread and enqueues an
 * OkHttp GET for update.apk with a temporary folder as target. It then waits up to five seconds
 * for outcome to be set, and both cases here expect onError. The server socket is kept in a field
 * so stopServer can close it even when a test fails.
 */
package com.zalmevex.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.zalmevex.cdzy.TestSupport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update download as AppUpdater starts it: one GET whose body is saved as update.apk. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCallbackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerSocket server;
    /**
     * Written by the callback on another thread and read by the waiting test thread, hence
     * volatile; null means no callback has fired yet.
     */
    private volatile String outcome;

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @After
    public void stopServer() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void notFoundIsReportedAsError() throws Exception {
        // Content-Length 9 matches the nine characters of "not found", so the body is complete and
        // only the 404 status can cause the error.
        download("HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\nConnection: close\r\n\r\nnot found");
        assertEquals("error", outcome);
    }

    @Test
    public void connectionLostMidBodyIsReportedAsError() throws Exception {
        // The header promises 100000 bytes but only 10 follow before the server closes, so the
        // body ends early.
        download("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\nConnection: close\r\n\r\n0123456789");
        assertEquals("error", outcome);
    }

    /** Serves the raw answer once (then drops the connection) and downloads from it. */
    private void download(final String answer) throws Exception {
        // Port 0 picks any free port, which is read back later with getLocalPort; a backlog of 1
        // is enough for the single connection.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[4096];
                    StringBuilder request = new StringBuilder();
                    // Reads until the blank line that ends the request headers, or until the
                    // client closes; any request body is never read.
                    while (request.indexOf("\r\n\r\n") < 0) {
                        int n = in.read(buf);
                        if (n < 0) {
                            break;
                        }
                        // ISO-8859-1 maps each byte to exactly one char, so the header text and
                        // the answer bytes pass through unchanged.
                        request.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(answer.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (IOException ignored) {
                    // the test then sees no answer
                }
            }
        });
        serving.start();

        File dir = folder.newFolder();
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getLocalPort() + "/update.apk").build();
        new OkHttpClient().newCall(request).enqueue(new DownloadCallback(null, new Handler(Looper.getMainLooper()),
                new FileCallback() {
                    @Override
                    public void onError(Call call, IOException e) {
                        outcome = "error";
                    }

                    @Override
                    public void onSuccess(Call call, File f) {
                        outcome = "success";
                    }

                    @Override
                    public void onProgress(long bytesRead, long contentLength) {
                    }
                }, dir));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome != null;
            }
        }, 5000);
        assertNotNull(outcome);
    }
}
