/*
 * Runs the entry flow end to end. LSeaHealthActivity is started with user extras, talks to a
 * Backend started from "records/host", and starts LSeaMainActivity. That screen's H5 page reaches
 * native code through exec(plugin, action, callbackId, argsJson). The backend field, the open,
 * next and click helpers and SECRET come from RecordsTest. Each test starts its own backend before
 * opening the first screen, and plugin answers are read back as the JavaScript the WebView last
 * evaluated.
 */
package com.selsalor.excalibur.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.RecordsTest;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaHealthActivity;
import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaRecordIActivity;
import com.selsalor.excalibur.view.ui.activity.problem.LSeaProblemBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.idle;

@RunWith(RobolectricTestRunner.class)
public class HostTest extends RecordsTest {

    /** A certified user with an avatar reaches the H5 home, whose page opens native screens through the plugins. */
    @Test
    public void certifiedUserReachesTheH5HomeWhosePluginsOpenScreens() throws Exception {
        backend = Backend.start("records/host");
        // The identity extras read by the entry screen; all three tests here pass this same set.
        Intent start = new Intent().putExtra("uid", "H100").putExtra("appKey", "KEY1").putExtra("phone", "13800001111")
                .putExtra("idType", "01").putExtra("secret", "sdksecret");
        LSeaHealthActivity health = open(LSeaHealthActivity.class, start);
        Intent home = next(health);
        assertEquals(LSeaMainActivity.class.getName(), home.getComponent().getClassName());
        // The stored user must hold person id P1, the one returned for this user.
        assertEquals("P1", LseaOftenData.getInstance().getUserVo().idPern);

        LSeaMainActivity main = open(LSeaMainActivity.class, home);
        // The arguments are an empty JSON array; the "indicators" action must start the indicators
        // screen.
        main.exec("MYHOpenPagePlugin", "indicators", "cb1", "[]");
        idle();
        assertEquals(LSeaRecordIActivity.class.getName(), next(main).getComponent().getClassName());

        // The single argument "hello" is encrypted and returned to callback cb2.
        main.exec("LSeaH5PlugIn", "getEncrypt", "cb2", "[\"hello\"]");
        idle();
        String js = shadowOf(webView(main.getWindow().getDecorView())).getLastEvaluatedJavascript();
        // Cuts the last quoted argument out of the callback call. It starts after the last `,"`
        // and stops before the call's final two characters.
        String sent = js.substring(js.lastIndexOf(",\"") + 2, js.length() - 2);
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"cb2\",true,"));
        // URL-decoding and then decrypting with SECRET must give back "hello", which proves the
        // round trip.
        assertEquals("hello", LSeaDataUtils.getDecrypt(java.net.URLDecoder.decode(sent, "utf-8"), SECRET));
    }

    /** The H5 home's feedback entry opens the feedback screen and tells the page it succeeded. */
    @Test
    public void feedbackEntryOpensTheScreenAndAnswersSuccess() throws Exception {
        backend = Backend.start("records/host");
        Intent start = new Intent().putExtra("uid", "H100").putExtra("appKey", "KEY1").putExtra("phone", "13800001111")
                .putExtra("idType", "01").putExtra("secret", "sdksecret");
        LSeaMainActivity main = open(LSeaMainActivity.class, next(open(LSeaHealthActivity.class, start)));
        main.exec("MYHOpenPagePlugin", "feedback", "cb1", "[]");
        idle();
        assertEquals(LSeaProblemBackActivity.class.getName(), next(main).getComponent().getClassName());
        String js = shadowOf(webView(main.getWindow().getDecorView())).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"cb1\",true,"));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView in child order, or null
     * when the tree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A refused certification whose failure info leaves an item empty offers the retry with the pictures. */
    @Test
    public void refusedCertificationWithAnEmptyItemOffersTheRetry() throws Exception {
        backend = Backend.start("records/host");
        // Both files replace the answers for the auth status and photo requests. Each file name
        // mirrors a request path, as the idtinfo/photo pair shows. The photo answer leaves item 3
        // empty.
        java.nio.file.Files.write(new java.io.File(backend.dir(), "myh_v1_usr_U1_auth_status.json").toPath(),
                "{\"head\":{\"errcode\":\"0\",\"errmsg\":\"\"},\"data\":{\"status\":9,\"rfmsg\":\"照片模糊\"}}".getBytes("UTF-8"));
        java.nio.file.Files.write(new java.io.File(backend.dir(), "myh_v1_usr_U1_idtinfo_photo.json").toPath(),
                "{\"head\":{\"errcode\":\"0\",\"errmsg\":\"\"},\"data\":{\"1\":\"PIC1,UU1\",\"2\":\"PIC2,UU2\",\"3\":\"\"}}".getBytes("UTF-8"));
        Intent start = new Intent().putExtra("uid", "H100").putExtra("appKey", "KEY1").putExtra("phone", "13800001111")
                .putExtra("idType", "01").putExtra("secret", "sdksecret");
        LSeaHealthActivity health = open(LSeaHealthActivity.class, start);
        assertTrue(backend.log().contains("GET /myh/v1/usr/U1/idtinfo/photo"));
        // tv_data_click must lead to the certification screen.
        click(health, com.selsalor.excalibur.R.id.tv_data_click);
        assertEquals(com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity.class.getName(), next(health).getComponent().getClassName());
    }
}
