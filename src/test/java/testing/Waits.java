/*
 * Helpers that keep the Robolectric main looper running while real background threads do their
 * work. settle polls a condition and fails after 30 s; whileTasksRun watches the AsyncTask pool
 * and gives up quietly after about 30 s; idle runs the looper for about a second and then calls
 * whileTasksRun.
 */
package testing;

import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while the app's background work talks to the backend stand-in. */
public final class Waits {
    private Waits() {
    }

    /** Runs the main looper (delayed posts included) until done holds; fails after 30 s. */
    public static void settle(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock forward, so posts delayed by up to 100 ms run in
            // every round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("not reached in 30 s");
    }

    /** Runs the main looper on while an AsyncTask still runs (quiet twice in a row), at most 30 s. */
    public static void whileTasksRun() throws InterruptedException {
        // THREAD_POOL_EXECUTOR is typed as Executor; the cast is needed to read getActiveCount.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // It stops after two quiet rounds in a row, or after 3000 rounds of 10 ms; for example,
        // rounds with 1, 0, 0 active tasks give quiet 0, 1, 2 and end there. It never throws on
        // timeout, unlike settle.
        for (int i = 0, quiet = 0; i < 3000 && quiet < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** Runs the main looper for about a second of real time, then on while an AsyncTask still runs. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(60);
            // idle() runs only what is due now and does not move the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
        whileTasksRun(); // on a slow machine
    }
}
