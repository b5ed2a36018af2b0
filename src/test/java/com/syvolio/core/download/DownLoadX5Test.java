/*
 * Checks DownLoadX5.downloadApk. It fetches the address in MpsUrlConstants.X5_CORE_URL, reports
 * progress, and then reports a success flag with the saved file's path through a second callback.
 * tearDown stops any server and clears the address, so a test that sets none sees it empty.
 */
package com.syvolio.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvolio.core.MpsUrlConstants;
import com.syvolio.factory.stub.RestServer;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownLoadX5Test {
    private RestServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        MpsUrlConstants.X5_CORE_URL = "";
    }

    @Test
    public void kernelFileIsSavedWithProgressUpTo100() throws Exception {
        server = new RestServer(0);
        server.answer("GET", "/tbs/x5core.tbs", "kernel-bytes");
        // The served path begins with a slash and the appended part does not, so the address
        // depends on url() ending in one.
        MpsUrlConstants.X5_CORE_URL = server.url() + "tbs/x5core.tbs";
        // The result is awaited on a latch for up to ten seconds, as it may arrive after
        // downloadApk returns.
        CountDownLatch done = new CountDownLatch(1);
        int[] progress = {-1};
        Object[] result = new Object[2];
        new DownLoadX5().downloadApk(p -> { progress[0] = p; return null; },
                (ok, path) -> { result[0] = ok; result[1] = path; done.countDown(); return null; });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(true, result[0]);
        File file = new File((String) result[1]);
        // The file takes the last segment of the address as its name, and the last progress
        // reported is 100.
        assertEquals("x5core.tbs", file.getName());
        assertTrue(file.length() > 0);
        assertEquals(100, progress[0]);
    }

    @Test
    public void noConfiguredAddressIsAFailure() {
        // The path slot starts non-null, so the assertion proves the callback cleared it. The
        // result is read without waiting, so this failure is reported before downloadApk returns.
        Object[] result = {null, "x"};
        new DownLoadX5().downloadApk(p -> null, (ok, path) -> { result[0] = ok; result[1] = path; return null; });
        assertFalse((Boolean) result[0]);
        assertNull(result[1]);
    }
}
