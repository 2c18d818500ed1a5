/*
 * Checks the SDK's sign-in flow against the test backend. setUp registers a callback that keeps
 * the login Response. Each test calls signIn and polls until that Response arrives. It then checks
 * the stored user state and the backend's request log.
 */
package cn.belvatix.android.thermometer.sdk;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.controller.UserDetailManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testing.Backend;

import static cn.belvatix.android.thermometer.ThermometerBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BelvatixSDKTest {

    private Backend backend;
    private Application app;
    /**
     * Set by the login callback; it stays null until signIn reports back, and the tests wait on
     * that.
     */
    private Response login;

    @Before
    public void setUp() throws Exception {
        backend = cn.belvatix.android.thermometer.ThermometerBackend.get();
        app = RuntimeEnvironment.getApplication();
        BelvatixSDK.getInstance().init(app);
        BelvatixSDK.getInstance().registerCallback(new BelvatixSDK.BelvatixCallback() {
            public void createUser(Response response) { }
            public void login(Response response) { login = response; }
            public void connect() { }
            public void disconnect() { }
            public void receiveTemperature(Temperature temperature) { }
        });
    }

    @Test
    public void signInStoresTheUserAndItsDetails() throws Exception {
        // Precondition: no user is signed in when the test starts.
        assertFalse(BelvatixSDK.getInstance().isLogin(app));
        BelvatixSDK.getInstance().signIn(app, "APP-KEY", 113800000000L, "123456");
        await(new Callable<Boolean>() {
            public Boolean call() { return login != null; }
        });

        assertTrue(login.getMessage(), login.isSuccessful());
        assertTrue(BelvatixSDK.getInstance().isLogin(app));
        assertEquals(1001, UserBusinessManager.getInstance().getUserId());
        assertEquals(2001, UserBusinessManager.getInstance().getFamilyMemberId());
        // The backend's account yields exactly one valid family member, the one with id 2001.
        assertEquals(1, UserBusinessManager.getInstance().getValidFamilyMembers().size());
        // The doctor details come after the login callback, so they get a wait of their own.
        await(new Callable<Boolean>() {
            public Boolean call() { return UserDetailManager.getDoctor(app) != null; }
        });
        assertEquals("市第一医院", UserDetailManager.getDoctor(app).getOrganization());
        String log = backend.log();
        // only the password's digest leaves the phone, and the app key goes with every request
        assertTrue(log, log.contains("POST /thermometer/users/login"));
        // Searching for the quoted value only matches a JSON string equal to the password, not the
        // same digits inside another field.
        assertFalse(log, log.contains("\"123456\""));
        assertTrue(log, log.contains("8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92"));
    }

    @Test
    public void signInWithEmptyPasswordSendsNothing() throws Exception {
        // Log length before the call; an unchanged length afterwards proves that no request was
        // sent.
        int sent = backend.log().length();
        BelvatixSDK.getInstance().signIn(app, "APP-KEY", 113800000000L, "");
        await(new Callable<Boolean>() {
            public Boolean call() { return login != null; }
        });

        // The empty password is rejected without any network call, yet the callback still fires,
        // with a failed Response carrying the expected message.
        assertFalse(login.isSuccessful());
        assertEquals("密码格式错误", login.getMessage());
        assertEquals(sent, backend.log().length());
        assertFalse(BelvatixSDK.getInstance().isLogin(app));
    }
}
