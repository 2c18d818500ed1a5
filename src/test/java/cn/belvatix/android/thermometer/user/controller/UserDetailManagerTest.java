/*
 * Drives one user's detail record through fetch, change and clear against the test backend from
 * ThermometerBackend.get(), checking what UserDetailManager and UserCacheManager hold after each
 * step. setUp seeds the cache with a user id, a member id and a phone number, and gives
 * AuthorizationManager the same user id, so the detail calls have a signed-in user to act for.
 * Each asynchronous call writes the shared done field from its callback. await polls until that
 * field is non-null before the assertions read the stored results.
 */
package cn.belvatix.android.thermometer.user.controller;

import android.app.Application;

import cn.belvatix.android.thermometer.ThermometerBackend;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.Doctor;
import cn.belvatix.be.model.UserDetailInfo;

import com.basic.util.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import testing.Backend;

import static cn.belvatix.android.thermometer.ThermometerBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserDetailManagerTest {

    private Backend backend;
    private Application app;
    /**
     * Tri-state flag shared with the callbacks: null while a request is pending, then true or
     * false for its outcome. It must be reset to null before each new request, or the next await
     * returns at once on the old value.
     */
    private Boolean done;

    @Before
    public void setUp() throws Exception {
        backend = ThermometerBackend.get();
        app = RuntimeEnvironment.getApplication();
        // The SDK is initialised with the Robolectric application before any cache or network call
        // below.
        BelvatixSDK.getInstance().init(app);
        UserModel user = new UserModel();
        user.setUserId(1001);
        user.setSelfMemberId(2001);
        UserCacheManager.getInstance().saveUserModel(user);
        UserCacheManager.getInstance().savePhoneNo(113800000000L);
        AuthorizationManager.getInstance(app).setUserId(app, 1001);   // as sign-in leaves it
    }

    @Test
    public void detailsAreFetchedChangedAndCleared() throws Exception {
        UserBusinessManager.getInstance().getUserDetailInfoFromService(app, new ICallback<UserDetailInfo>() {
            public void onResponse(UserDetailInfo data, Response response) { done = response.isSuccessful(); }
            public void onFailure(Throwable t) { done = false; }
        });
        await(new Callable<Boolean>() {
            public Boolean call() { return done != null; }
        });
        assertTrue(done);
        assertEquals("主治医师", UserDetailManager.getDoctor(app).getTitle());
        // The phone number saved in setUp is still there after the fetch, so fetching the details
        // leaves the cached number alone.
        assertEquals(113800000000L, UserCacheManager.getInstance().getPhoneNo());
        assertFalse(UserDetailManager.judgeInfoIsFull(app));   // no avatar yet

        UserDetailInfo change = new UserDetailInfo();
        Doctor doctor = UserDetailManager.getDoctor(app);
        doctor.setTitle("副主任医师");
        change.setDoctor(doctor);
        done = null;
        UserBusinessManager.getInstance().modifyUserDetailToService(app, change, new Callback() {
            public void doCallback(Boolean result, Object obj) { done = result; }
        });
        await(new Callable<Boolean>() {
            public Boolean call() { return done != null; }
        });
        // The backend log shows the change was sent as a PUT to the path of user 1001, the id
        // given in setUp.
        assertTrue(backend.log().contains("PUT /thermometer/users/1001/detail"));
        assertEquals("副主任医师", UserDetailManager.getDoctor(app).getTitle());

        // Clearing removes both the stored doctor and the cached user id, which then reads as 0.
        UserDetailManager.clearUserDeatilInfo(app);
        assertNull(UserDetailManager.getDoctor(app));
        assertEquals(0, UserCacheManager.getInstance().getUserId());
    }
}
