/*
 * Base of the hospital-service tests. signIn starts a Backend from a folder under hospital/ and
 * writes a signed-in user into AppApplication's static fields. The other helpers click or open
 * screens through Robolectric and then call Waits.idle so pending work settles before assertions.
 * Each subclass test must call signIn first, because backend is only set there and body reads its
 * log; the After method stops whatever was started. Navigation is checked by taking the next
 * started Intent and opening it as a new activity, not by following it.
 */
package com.dallavan.hcn.pub.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.idle;

/** Shared set-up of the hospital services' tests: a signed-in user with complete info, and the stand-in. */
public abstract class HospitalTest {
    protected Backend backend;

    /**
     * The AppApplication fields are static and outlive a test, so every field the screens read is
     * set afresh here and selectFamilyVo is nulled so no earlier test's value remains.
     */
    protected void signIn(String folder) throws Exception {
        backend = Backend.start("hospital/" + folder);
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "U1";
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "M1";
        AppApplication.userInfoVo.personName = "张三";
        AppApplication.userInfoVo.sex = "1";
        // certificate is assigned into without being created, so a new UserInfoVo must already
        // hold a certificate object or this line throws.
        AppApplication.userInfoVo.certificate.certificateType = "01";
        AppApplication.userInfoVo.certificate.certificateNo = "110101199003071234";
        AppApplication.selectFamilyVo = null;
    }

    @After
    public void stopBackend() {
        // backend is still null when a test failed or returned before calling signIn.
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * setup() takes the activity through create, start and resume; idle then lets its start-up
     * requests complete before the caller asserts.
     */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void clickItem(AdapterView<?> list, int position) throws InterruptedException {
        // The row is built through the adapter instead of read from the list's children, which
        // need not be laid out; for a list with headers the adapter wraps them, so position counts
        // header rows.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Robolectric removes the Intent it returns, so each call yields the next started activity in
     * turn, or null when none was started.
     */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The body sent with the first logged call of service and method. */
    protected String body(String service, String method) throws Exception {
        // Log lines alternate a call line ending in " service method" and its body, so the body is
        // the line after the first match; the loop stops one short so i + 1 stays in range, and
        // null means no such call. Example: for "... hcn.queue queryPatientQueues" followed by
        // ["H1",0], body("hcn.queue", "queryPatientQueues") returns ["H1",0].
        String[] lines = backend.log().split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].endsWith(" " + service + " " + method)) {
                return lines[i + 1];
            }
        }
        return null;
    }
}
