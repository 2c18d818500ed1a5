/*
 * Checks the real-name authentication screens against the my/info fixtures. It covers the status
 * shown on the personal info screen, the failed state with its reason and a retry that demands a
 * picture, and cancelling a pending request for the account holder or for a selected family
 * member. AppApplication.selectFamilyVo decides whose data the pending screen shows and whose
 * request is withdrawn, so it is cleared before and after every test.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.widget.EditText;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplatIngActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplateExampleActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplateFailActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

import static com.dallavan.hcn.pub.activity.my.MyTestSupport.*;
import static testing.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name authentication: state from the personal info screen, failed and pending templates, the example. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        signIn();
        AppApplication.selectFamilyVo = null;
        backend = Backend.start("my/info");
    }

    @After
    public void tearDown() {
        AppApplication.selectFamilyVo = null;
        backend.stop();
    }

    @Test
    public void failedAuthenticationShowsItsReasonAndAsksForAPictureOnRetry() throws Exception {
        final MyInfoActivity info = open(MyInfoActivity.class, new Intent());
        // After this broadcast the info screen shows the failed status from the backend; the test
        // waits until it appears.
        info.sendBroadcast(new Intent("com.dallavan.mhealthp.my.auth"));
        settle(() -> "认证失败".equals(text(info, R.id.tv_auth_status)));
        click(info, R.id.rl_authentication);
        TemplateFailActivity fail = open(TemplateFailActivity.class, shadowOf(info).getNextStartedActivity());
        // The failed screen is prefilled with the returned reason and the account's name.
        assertEquals("证件照片模糊", text(fail, R.id.tv_fail_reason));
        assertEquals("张三", ((EditText) fail.findViewById(R.id.et_name)).getText().toString());

        click(fail, R.id.tv_next);
        AuthenticationActivity auth = open(AuthenticationActivity.class, shadowOf(fail).getNextStartedActivity());
        // Clicking next with no certificate picture is refused.
        click(auth, R.id.tv_next);
        assertEquals("请上传证件图片", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any upload request is sent.
        assertFalse(backend.log().contains("uploadpic"));
        click(auth, R.id.rl_template);
        Intent example = shadowOf(auth).getNextStartedActivity();
        assertEquals(TemplateExampleActivity.class.getName(), example.getComponent().getClassName());
        open(TemplateExampleActivity.class, example);
    }

    @Test
    public void pendingAuthenticationCanBeCancelled() throws Exception {
        final TemplatIngActivity pending = open(TemplatIngActivity.class, new Intent());
        // With no family member selected, the pending screen shows the account holder.
        assertEquals("张三", ((EditText) pending.findViewById(R.id.et_name)).getText().toString());
        click(pending, R.id.tv_next);
        settle(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancel request names the account's id, m001, and the screen finishes on success.
        assertTrue(backend.log(), backend.log().contains("deleteVerifyInfo\n[\"m001\"]"));
        assertTrue(pending.isFinishing());
    }

    @Test
    public void pendingAuthenticationOfAFamilyMemberWithdrawsTheirs() throws Exception {
        com.dallavan.hcn.pub.model.my.FamilyVo member = new com.dallavan.hcn.pub.model.my.FamilyVo();
        member.mpiId = "f002";
        member.personName = "李四";
        member.certificate = new com.dallavan.hcn.pub.model.CertificateVo();
        member.certificate.certificateNo = "110101201501010011";
        // Selecting a member before the screen opens switches both the displayed name and the
        // withdrawn id to that member's, f002.
        AppApplication.selectFamilyVo = member;
        final TemplatIngActivity pending = open(TemplatIngActivity.class, new Intent());
        assertEquals("李四", ((EditText) pending.findViewById(R.id.et_name)).getText().toString());
        click(pending, R.id.tv_next);
        settle(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.log(), backend.log().contains("deleteVerifyInfo\n[\"f002\"]"));
    }
}
