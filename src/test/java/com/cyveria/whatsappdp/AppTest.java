package com.cyveria.whatsappdp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyveria.utils.Constant;

import feedserver.FeedServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs against a fresh feed server from stubs/, on the port that Constant.SERVER_URL names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    FeedServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedServer(URI.create(Constant.SERVER_URL).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds; the app's background work runs on real threads meanwhile. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
