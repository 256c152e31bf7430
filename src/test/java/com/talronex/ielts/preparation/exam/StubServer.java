package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Runs the stand-in API server around each test, with the app's server settings pointed at it.
 */
public class StubServer extends ExternalResource {
    ApiServer api;

    @Override
    protected void before() {
        api = ApiServer.start();
        api.pointAppConfig();
    }

    @Override
    protected void after() {
        api.stop();
    }

    /**
     * Runs the main looper, where Ion and the loaders answer, until done holds; fails after 10 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
