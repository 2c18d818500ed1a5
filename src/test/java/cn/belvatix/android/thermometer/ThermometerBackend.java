/*
 * Shares one test backend per sandbox, started on first use, and offers a polling wait that drains
 * the main looper until a condition holds.
 */
package cn.belvatix.android.thermometer;

import android.os.Looper;

import cn.belvatix.android.thermometer.network.RestServerAPI;

import java.util.concurrent.Callable;

import testing.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud stand-in of the thermometer tests. RestServerAPI.HOST is fixed when its class loads,
 * so the tests of one sandbox share one stand-in, started before that.
 */
public final class ThermometerBackend {

    /**
     * Null until the first get; after that it stays set, so later tests reuse the same server and
     * its request log.
     */
    private static Backend backend;

    private ThermometerBackend() {
    }

    public static synchronized Backend get() throws Exception {
        if (backend == null) {
            backend = Backend.start("thermometer");
            // HOST must already carry the hcn.server property value; a HOST fixed before the
            // backend started would point elsewhere, so the first test fails at once.
            if (!RestServerAPI.HOST.startsWith(System.getProperty("hcn.server"))) {
                throw new IllegalStateException("the SDK's cloud address was fixed before the stand-in started");
            }
        }
        return backend;
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep give roughly five seconds, plus looper work, before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
