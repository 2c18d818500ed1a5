/*
 * Tests the login screen against a local backend started from the core/start answers. A filled
 * form sends the phone and password and stores what the server returns, while an empty password is
 * refused without any request. setUp builds a fresh LoginActivity for each test and tearDown stops
 * the backend, so the log read in each test holds only that test's calls.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.content.Intent;
import android.widget.EditText;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Backend backend;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("core/start");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Sets a field's text directly in place of typing.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void typedPhoneAndPasswordAreSentAndTheAnswerIsKept() throws Exception {
        type(R.id.et_phone, "13800000000");
        type(R.id.et_pwd, "secret1");
        activity.findViewById(R.id.btn_login).performClick();
        // Waits only for loginUserVo. The token, phone, module list and next screen are then all
        // expected to be in place as well.
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                return AppApplication.loginUserVo != null;
            }
        });
        String log = backend.log();
        assertTrue(log, log.contains("hcn.userService login"));
        // The login body is a JSON array with the phone first and the password second.
        assertTrue(log, log.contains("[\"13800000000\",\"secret1\"]"));
        assertEquals("u1001", AppApplication.loginUserVo.userId);
        assertEquals("tok-1001", LocalDataUtil.getInstance().getAccessToken());
        assertEquals("13800000000", LocalDataUtil.getInstance().getPhone());
        // The module list from the login answer is kept in AppApplication, and the id of its first
        // item shows that it was parsed.
        assertEquals("regPrepare", AppApplication.moduleVoList.get(0).items.get(0).id);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyCall() throws Exception {
        type(R.id.et_phone, "13800000000");
        activity.findViewById(R.id.btn_login).performClick();
        // Waits for the toast. The empty log then shows that no request reached the backend, and
        // the screen stays open.
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", backend.log());
        assertNull(AppApplication.loginUserVo);
        assertFalse(activity.isFinishing());
    }
}
