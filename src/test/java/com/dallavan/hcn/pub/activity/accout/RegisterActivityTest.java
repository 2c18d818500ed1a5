/*
 * Drives the registration screen under Robolectric against a Backend started from the core/start
 * folder. The test types a phone number, asks for a code, and waits until the backend log records
 * that request. It then fills the code and password, registers, and waits for the activity to
 * finish. The assertions read two things: the backend log, where each call is a service-and-method
 * line followed by its JSON argument array, and the result the activity hands back.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.app.Activity;
import android.widget.EditText;

import com.dallavan.hcn.pub.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A new backend is started for each test so its log holds only this test's calls; tearDown
        // stops it again.
        backend = Backend.start("core/start");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void codeIsAskedForAndTheTypedAccountIsRegistered() throws Exception {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000000");
        activity.findViewById(R.id.tv_get_code).performClick();
        // The code request is not assumed done when the click returns, so the log is polled until
        // it shows getIdentifyingCode before the form is filled further.
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return backend.log().contains("getIdentifyingCode");
            }
        });
        ((EditText) activity.findViewById(R.id.et_code)).setText("123456");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret2");
        activity.findViewById(R.id.btn_register).performClick();
        // Finishing is the sign that registration completed, so the log and the result are only
        // read after this wait.
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        String log = backend.log();
        // In the log, a call is one line of service and method, a newline, then the argument
        // array; here the array carries the typed phone and the purpose register.
        assertTrue(log, log.contains("hcn.smsService getIdentifyingCode\n[\"hcn.wuzhong\",\"patient\",\"13900000000\",\"register\"]"));
        assertTrue(log, log.contains("hcn.userService register\n[\"13900000000\",\"123456\",\"secret2\"]"));
        // The caller receives RESULT_OK and the registered phone under the extra phone.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13900000000", shadowOf(activity).getResultIntent().getStringExtra("phone"));
    }
}
