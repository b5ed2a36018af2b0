/*
 * Runs DownLoadManager against an in-process HTTP server on a free port with two paths, one
 * serving 20000 bytes and one answering 404. The download helper turns the listener callbacks into
 * a CompletableFuture the test thread waits on, and keeps the last progress values in a two-slot
 * array.
 */
package com.peltafen.common.downupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DownLoadManager against a local HTTP server: the file is saved with progress; an HTTP error fails and leaves no file. */
public class DownLoadManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] body = new byte[20000];
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The cast wraps every 256 bytes, so a dropped or moved byte changes the content and fails
        // the comparison.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Port 0 lets the system pick a free port; download reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bill.pdf", ex -> {
            // Declaring the length sends a Content-Length, which the total progress value is
            // checked against.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        // A length of -1 means the 404 carries no body.
        server.createContext("/gone.pdf", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
    }

    @After
    public void tearDown() { server.stop(0); }

    private String download(String name, File target, long[] progress) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        new DownLoadManager().download(url, target.getPath(), new OnDownloadListener() {
            // The callbacks may run on another thread; the future carries the outcome back and the
            // array is a holder the anonymous class can write.
            public void onDownloadSuccess() { result.complete("ok"); }
            public void onDownloading(long current, long total, boolean isDownloading) { progress[0] = current; progress[1] = total; }
            public void onDownloadFailed() { result.complete("failed"); }
        });
        // The 10-second limit turns a listener that is never called into a TimeoutException
        // instead of a hang.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void savesFileWithProgressAndFailsOnHttpError() throws Exception {
        // sub does not exist yet, so the download has to create the parent folder.
        File saved = new File(tmp.getRoot(), "sub/bill.pdf");
        long[] progress = new long[2];
        assertEquals("ok", download("bill.pdf", saved, progress));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        // The last progress call must report current and total both equal to 20000.
        assertArrayEquals(new long[] {body.length, body.length}, progress);

        File missing = new File(tmp.getRoot(), "gone.pdf");
        assertEquals("failed", download("gone.pdf", missing, new long[2]));
        // A failed download must leave no partial file behind.
        assertFalse(missing.exists());
    }
}
