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
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the signing tests: a signed-in user (张三, mpiId m1) and the stand-in with backend/sign. */
public abstract class SignTest {
    protected Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = Backend.start("sign");
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "U1";
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m1";
        AppApplication.userInfoVo.certificate.certificateNo = "320506195805010011";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the background requests and the main looper until both are quiet. */
    protected static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void click(View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    protected static void clickItem(AdapterView<?> list, int position) throws InterruptedException {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A stand-in answer of backend/sign as text. */
    protected static String read(String name) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                SignTest.class.getClassLoader().getResource("backend/sign/" + name).toURI())), "UTF-8");
    }

    /** The body sent with the first logged call of service and method, or null when it was not called. */
    protected String body(String service, String method) throws Exception {
        String[] lines = backend.log().split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].endsWith(" " + service + " " + method)) {
                return lines[i + 1];
            }
        }
        return null;
    }
}
