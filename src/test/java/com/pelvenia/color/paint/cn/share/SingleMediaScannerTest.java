/*
 * Checks that SingleMediaScanner.scanFile runs its callback once a scan of a cache-directory path
 * ends, with FakeMediaStore registered as the media provider.
 */
package com.pelvenia.color.paint.cn.share;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvenia.color.paint.cn.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SingleMediaScannerTest {

    @Test
    public void runsCallbackWhenScanCompletes() throws InterruptedException {
        FakeMediaStore.register();
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch done = new CountDownLatch(1);
        new SingleMediaScanner(context).scanFile(context.getCacheDir() + "/pic.png", done::countDown);
        // The latch waits up to five seconds, because the callback may arrive on another thread
        // after scanFile returns.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
