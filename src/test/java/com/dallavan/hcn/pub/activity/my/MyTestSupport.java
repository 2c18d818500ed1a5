/*
 * Static helpers shared by the my-section tests. signIn fills the static user fields on
 * AppApplication, and open builds an activity through Robolectric and sets it up. text, count and
 * click read or drive views by id. Because signIn writes global static state, each test calls it
 * before opening any screen.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Signed-in user, screen start and waiting for the backend stand-in's answers. */
final class MyTestSupport {
    private MyTestSupport() {
    }

    static void signIn() {
        UserInfoVo user = new UserInfoVo();
        user.personName = "张三";
        user.mpiId = "m001";
        user.sex = "1";
        user.phoneNo = "13800001111";
        user.certificate = new CertificateVo();
        user.certificate.source = "01";
        user.certificate.certificateType = "01";
        user.certificate.certificateNo = "110101199003071233";
        AppApplication.userInfoVo = user;
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "u001";
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so the
     * returned screen is already shown and has run its first load.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * An AdapterView with no adapter yet counts as zero, so a wait can poll this before loading
     * ends. The count includes any header or footer rows the adapter holds.
     */
    static int count(Activity a, int id) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Idling the main looper after the click runs whatever the click posted to the main thread
     * before the caller checks the screen.
     */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
