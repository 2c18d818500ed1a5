/*
 * Robolectric tests of the main tab screen against a fake Backend serving the core/start fixture,
 * with a user and token stored before the activity is built so that it starts logged in. Server
 * work finishes asynchronously, so each test polls with Waits.settle until the screen or the
 * static AppApplication fields reach the expected state, then asserts. The tests cover home feed
 * and banner loading with the calls it logs, tab switching, the card entry on MyFragment, and
 * logging out from settings, which must clear the stored user, profile and token and open login.
 */
package com.dallavan.hcn.pub.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.fragment.MyFragment;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    private Backend backend;
    private MainTabActivity activity;

    @Before
    public void setUp() throws Exception {
        // The backend starts first so requests made while the activity is created reach it.
        backend = Backend.start("core/start");
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1001";
        // The token and user are stored before setup, since the activity reads them as it starts.
        LocalDataUtil.setAccessToken("tok-1001");
        LocalDataUtil.getInstance().setLoginUserVo(user);
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping the backend lets the next test start its own.
        backend.stop();
    }

    @Test
    public void homeFillsBannersAndNewsFromTheServer() throws Exception {
        final RecyclerView news = (RecyclerView) activity.findViewById(R.id.healthy_news);
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits for every part of start-up loading, not just the news list, so the asserts
                // below do not race the remaining requests; getBannerList("0101") checks the
                // locally cached banners.
                return news.getAdapter().getItemCount() == 2 && AppApplication.userInfoVo != null
                        && ((AppApplication) RuntimeEnvironment.getApplication()).getBannerList() != null
                        && backend.log().contains("querySignApplyInfo") && LocalDataUtil.getInstance().getBannerList("0101") != null;
            }
        });
        assertEquals(2, news.getAdapter().getItemCount());
        assertEquals(2, ((AppApplication) RuntimeEnvironment.getApplication()).getBannerList().size());
        assertEquals("张三", AppApplication.userInfoVo.personName);
        String log = backend.log();
        // The backend log records each call as service and method, so these checks show which
        // requests were made.
        assertTrue(log, log.contains("hcn.productBannerService queryProductBannerList"));
        assertTrue(log, log.contains("pcn.pcnHealthNewsService getUpListForApp"));
        assertTrue(log, log.contains("hcn.device getAppInfoByDevice"));
    }

    @Test
    public void eachTabOpensItsScreen() throws Exception {
        activity.findViewById(R.id.tab_service).performClick();
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.rl_healthy_news) != null;
            }
        });
        // The service tab is index 1 and the my tab is index 4.
        assertEquals(1, activity.getCurrentTab());
        assertNotNull(activity.findViewById(R.id.rl_healthy_news));

        activity.findViewById(R.id.tab_mall).performClick();
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.advertLayout) != null;
            }
        });
        assertNotNull(activity.findViewById(R.id.advertLayout));

        activity.findViewById(R.id.tab_message).performClick();
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                ListView messages = (ListView) activity.findViewById(R.id.waterDropListView);
                // The message fixture holds four messages.
                return messages != null && messages.getAdapter() != null && messages.getAdapter().getCount() == 4;
            }
        });
        ListView messages = (ListView) activity.findViewById(R.id.waterDropListView);
        assertTrue(messages.getAdapter().getCount() == 4);

        activity.findViewById(R.id.tab_my).performClick();
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.rl_set) != null;
            }
        });
        assertEquals(4, activity.getCurrentTab());
        assertNotNull(activity.findViewById(R.id.rl_set));
        assertTrue(activity.findViewById(R.id.tab_my).isSelected());
    }

    @Test
    public void theSecondCardEntryOfTheOlderMyPageOpensTheCards() throws Exception {
        Waits.settle(() -> AppApplication.userInfoVo != null);
        MyFragment my = new MyFragment();
        // commitNow attaches the fragment and creates its view at once, so getView is not null on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(my, "my").commitNow();
        // Clears activities started during setup so the next started activity is the one this
        // click opens.
        shadowOf(activity).clearNextStartedActivities();
        my.getView().findViewById(R.id.tv_card_manage2).performClick();
        assertEquals(MyCardsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndOpensLogin() throws Exception {
        activity.findViewById(R.id.tab_my).performClick();
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.rl_set) != null && AppApplication.userInfoVo != null;
            }
        });
        activity.findViewById(R.id.rl_set).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is built from the recorded intent, since Robolectric does not launch it from
        // startActivity.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        // The logout runs only after the confirm button in the settings dialog is clicked.
        setting.dialog.findViewById(R.id.tv_confirm).performClick();
        Waits.settle(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until logout has closed the main screen before checking what it cleared.
                return activity.isFinishing();
            }
        });
        assertNull(AppApplication.loginUserVo);
        assertNull(AppApplication.userInfoVo);
        assertNull(LocalDataUtil.getInstance().getLoginUserVo());
        // The cleared token reads back as an empty string, not null.
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(setting.isFinishing());
    }
}
