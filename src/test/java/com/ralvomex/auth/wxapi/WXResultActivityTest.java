/*
 * Replays a WeChat sign-in answer into the app's WXEntryActivity and checks what happens when the
 * token endpoint refuses the code. fromWeChat packs a successful SendAuth response and the message
 * extras into one intent. The test registers a listener on the WXBind singleton, creates the entry
 * screen and waits until onError fires. It then checks that the screen closed and that the token
 * request was made.
 */
package com.ralvomex.auth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dallavan.hcn.pub.wxapi.WXEntryActivity;
import com.ralvomex.auth.core.WXBind;
import com.ralvomex.auth.model.WXBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Backend;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat hands the sign-in code to the app's entry screen, which asks the token address (the server
 * setting, here the stand-in) for a token; the stand-in refuses the code.
 */
@RunWith(RobolectricTestRunner.class)
public class WXResultActivityTest {

    private Backend backend;
    /**
     * Set only by the listener's onError; the wait loop reads it.
     */
    private boolean refused;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The intent WeChat sends back after the user agreed to sign in. */
    private static Intent fromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks the user's consent, and transaction carries the LOGIN value that
        // WXResultActivity defines.
        resp.errCode = 0;
        resp.code = code;
        resp.transaction = WXResultActivity.LOGIN;
        Bundle bundle = new Bundle();
        // The response is written into a bundle with the SDK's own keys, then added to the intent
        // as extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx0123456789abcdef";
        int sdkVersion = 0x27000D00;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void tokenRequestIsRefused() throws Exception {
        backend = Backend.start("pay/wechat");
        // The listener is set on the shared WXBind instance before the screen is created, because
        // the outcome is reported through it. Only onError matters here.
        WXBind.getInstance().setOnWXLoginListener(new WXBind.OnWXLoginListener() {
            public void onComplete(WXBean bean) { }
            public void onCancel() { }
            public void onError() { refused = true; }
        });

        // Only create() is run, so the screen handles the intent in onCreate without being started
        // or resumed.
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("CODE42")).create().get();
        for (int i = 0; i < 1000 && !refused; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop polls up to 1000 times with 10 ms sleeps and main-looper idles. refused stays
        // false if no error is reported.
        if (!refused) fail("no answer to the sign-in");

        assertTrue(activity.isFinishing());
        // The code is exchanged through a GET to the OAuth access-token path.
        assertTrue(backend.log(), backend.log().contains("GET /sns/oauth2/access_token"));
    }
}
