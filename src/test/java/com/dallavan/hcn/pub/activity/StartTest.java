/*
 * Covers how the app starts and which screen it goes to next: the splash choosing login or the
 * tabs, the guide opened from the about page, an expired token sending the user back to login, and
 * the update offer. next() turns the Intent an activity started into its class name, so the checks
 * compare class names. Tests that need server answers start their own backend from a named answer
 * set and stop it in a finally block, so it is stopped even when an assertion fails.
 */
package com.dallavan.hcn.pub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.app.ad.LoadingBannerActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;
import com.dallavan.hcn.pub.activity.my.set.AboutActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String next(Activity activity) {
        // getNextStartedActivity returns null when nothing was started, and then this line throws
        // a NullPointerException, which fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginWithoutAUserAndTheTabsWithOne() {
        // With no stored user the splash starts login and finishes itself.
        Activity splash = Robolectric.buildActivity(LoadingBannerActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        LoginUserVo user = new LoginUserVo();
        user.userId = "u1001";
        // The same splash, built again with only this stored user added, starts the tab screen
        // instead.
        LocalDataUtil.getInstance().setLoginUserVo(user);
        splash = Robolectric.buildActivity(LoadingBannerActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideOpenedFromAboutPagesThroughAndCloses() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_welcome).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals(3, guide.mPager.getAdapter().getCount());
        // Turns to pages 1 and 2 in order, idling the looper after each so that any work posted by
        // the page change runs before the next turn.
        for (int page = 1; page < 3; page++) {
            guide.mPager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Entering from the last page finishes the guide, and the null check shows that no new
        // screen was started.
        guide.findViewById(R.id.goIn).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenAsksToLogInAgainAndClosesTheTabs() throws Exception {
        // The old token, the user and an empty user info are stored before the tab screen is
        // built, so it starts signed in with the core/expired answers.
        Backend backend = Backend.start("core/expired");
        try {
            LoginUserVo user = new LoginUserVo();
            user.userId = "u1001";
            LocalDataUtil.setAccessToken("tok-old");
            LocalDataUtil.getInstance().setLoginUserVo(user);
            LocalDataUtil.getInstance().setUserInfo(new UserInfoVo());
            final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // main.dialog may still be null while requests are running, so it is checked before
            // isShowing.
            Waits.settle(new Callable<Boolean>() {
                public Boolean call() {
                    return main.dialog != null && main.dialog.isShowing();
                }
            });
            assertTrue(backend.log(), backend.log().contains("hcn.device getAppInfoByDevice"));
            // Confirming the dialog clears the login. The wait ends when loginUserVo is null, and
            // then the token, the next screen and the finishing state are checked.
            main.dialog.findViewById(R.id.tv_confirm).performClick();
            Waits.settle(new Callable<Boolean>() {
                public Boolean call() {
                    return AppApplication.loginUserVo == null;
                }
            });
            assertNull(AppApplication.loginUserVo);
            assertEquals("", LocalDataUtil.getInstance().getAccessToken());
            assertEquals(LoginActivity.class.getName(), next(main));
            assertTrue(main.isFinishing());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aThreePartServerVersionOffersTheUpdate() throws Exception {
        // Only a stored user is set here. The update offer appears as the newest dialog and is
        // read through ShadowDialog, since this test keeps no reference to the activity.
        Backend backend = Backend.start("core/update");
        try {
            LoginUserVo user = new LoginUserVo();
            user.userId = "u1001";
            LocalDataUtil.getInstance().setLoginUserVo(user);
            Robolectric.buildActivity(MainTabActivity.class).setup();
            Waits.settle(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            assertTrue(backend.log(), backend.log().contains("hcn.version getLatestVersion"));
            TextView version = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version);
            assertEquals("版本号：1.0.1", version.getText().toString());
        } finally {
            backend.stop();
        }
    }
}
