/*
 * Set-up and view helpers shared by the service tests. start launches a backend for one folder and
 * signs in a fixed user through static fields, and every test must call it before opening a
 * screen. The backend is stopped after each test. The helpers open an activity through its whole
 * start-up, read counts and texts from views, click and run posted work, and pop the Intents that
 * a screen has started.
 */
package com.dallavan.hcn.pub.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.robolectric.Robolectric;

import testing.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the health services' tests: the stand-in on a folder of answers and a signed-in user. */
public abstract class ServiceTestSupport {
    /**
     * Set by start and stopped after each test; tests read its log to see which calls the screens
     * made.
     */
    protected Backend backend;

    protected void start(String folder) throws Exception {
        // Each test class picks its answers from a folder under service/.
        backend = Backend.start("service/" + folder);
        UserInfoVo user = new UserInfoVo();
        user.personName = "张三";
        user.mpiId = "mpi-1001";
        user.sex = "1";
        user.certificate = new CertificateVo();
        user.certificate.certificateType = "01";
        user.certificate.certificateNo = "330102198506010011";
        // The user goes both into AppApplication.userInfoVo and into LocalDataUtil, and its mpiId
        // mpi-1001 is the signed-in person.
        AppApplication.userInfoVo = user;
        LocalDataUtil.getInstance().setUserInfo(user);
        AppApplication.loginUserVo = new LoginUserVo();
        // This userId is the "u1001" that many queries send first.
        AppApplication.loginUserVo.userId = "u1001";
    }

    @After
    public void stopBackend() {
        // The null check covers a start that failed before the backend was assigned.
        if (backend != null) {
            backend.stop();
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so views exist and the first
        // requests have been sent by the time it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static int count(Activity a, int id) {
        Adapter adapter = ((AdapterView<?>) a.findViewById(id)).getAdapter();
        // Unlike rows, this counts header and footer views too, and a missing adapter gives 0.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The data rows of a list: its adapter's count less the list's header and footer views. */
    protected static int rows(ListView list) {
        Adapter adapter = list.getAdapter();
        // For example, an adapter count of 3 with one header and no footer gives 2.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static String text(View root, int id) {
        // The view must be a TextView; its CharSequence is turned into a String for equality
        // checks.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as a toast or dialog, before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that a started since the last call, or null. */
    protected static Intent started(Activity a) {
        // getNextStartedActivity removes the Intent it returns, so successive calls walk through
        // the started screens in order.
        return shadowOf(a).getNextStartedActivity();
    }
}
