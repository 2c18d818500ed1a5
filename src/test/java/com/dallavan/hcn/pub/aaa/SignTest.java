/*
 * Gives the signing tests a shared base. Each test starts a local backend from the sign answers,
 * signs a user into the static AppApplication fields, and sends AsyncTask work through a counted
 * single-thread executor. open, click and clickItem each act and then call idle(), which runs the
 * main looper until no counted task is running and no message is queued, so subclasses can assert
 * right after each step. next() returns the Intent an activity started, and body() reads the
 * backend log to show what was sent.
 */
package com.dallavan.hcn.pub.aaa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import testing.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the signing tests: a signed-in user (张三, mpiId m1) and the stand-in with backend/sign. */
public abstract class SignTest {
    protected Backend backend;
    /** Background tasks handed out and not yet finished (each posts its result before it counts as finished). */
    private static final AtomicInteger running = new AtomicInteger();
    private ExecutorService background;

    @Before
    public void signIn() throws Exception {
        backend = Backend.start("sign");
        // One thread in order, as AsyncTask.execute runs them, but counted, so that idle() knows when all are done.
        background = Executors.newSingleThreadExecutor();
        running.set(0);
        // The count goes up before the task is queued, not when it starts, so idle() never sees
        // zero while a task is still waiting in the queue. The finally block keeps the count right
        // even when a task throws.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        // These are static fields, so each test's values replace whatever an earlier test left in
        // them.
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "U1";
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m1";
        AppApplication.userInfoVo.certificate.certificateNo = "320506195805010011";
    }

    @After
    public void stopBackend() {
        // shutdownNow drops tasks still queued and interrupts one that is running before the
        // backend is stopped.
        background.shutdownNow();
        backend.stop();
    }

    /** Runs the main looper until no background task is left and nothing more is posted (at most 30 s). */
    protected static void idle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        do {
            // Runs every message that is due now. A background task may post more after this, so
            // the check below looks at both the counter and the looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            // The short sleep gives the background thread time to move on. If things have not gone
            // quiet after 30 s, the test fails with an AssertionError instead of hanging.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("background tasks still running");
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first requests are already sent when idle() waits for them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void click(View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    protected static void clickItem(AdapterView<?> list, int position) throws InterruptedException {
        // A fresh row view is made for the position, so a row exists without any layout pass.
        // performItemClick then calls the list's item-click listener with that row, its position
        // and its id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity activity) {
        // Each started Intent is handed out only once, so a second call on the same activity
        // returns the next Intent it started, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A stand-in answer of backend/sign as text. */
    protected static String read(String name) throws Exception {
        // Loads the file through the class loader from the test resources and decodes it as UTF-8.
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                SignTest.class.getClassLoader().getResource("backend/sign/" + name).toURI())), "UTF-8");
    }

    /** The body sent with the first logged call of service and method, or null when it was not called. */
    protected String body(String service, String method) throws Exception {
        // The log is read as pairs of lines: a line ending in " service method", then the line
        // with its body. The loop stops one line short of the end so that lines[i + 1] always
        // exists. For example, the line "fds.residentSignService querySignRecord" followed by
        // ["m1"] returns ["m1"].
        String[] lines = backend.log().split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].endsWith(" " + service + " " + method)) {
                return lines[i + 1];
            }
        }
        return null;
    }
}
