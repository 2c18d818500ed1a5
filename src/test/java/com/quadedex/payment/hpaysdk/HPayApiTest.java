/*
 * Tests the HPay payment SDK against two backend scenarios, a forged answer and an unpaid order.
 * The first test calls HPayApi.doPay directly and reads the result code and message that the
 * listener stores in fields. The second drives the sign-up pay screen from a parsed SignResultBean
 * until it opens the fail screen, then checks the requests in the backend log. Both wait through
 * settle, which keeps background calls and the main looper moving.
 */
package com.quadedex.payment.hpaysdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.SignPayActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HPayApiTest {

    private Backend backend;
    /**
     * Written by the pay listener. The test waits for code to become non-null, then checks both
     * fields.
     */
    private String code;
    private String message;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Waits for the background calls and the main looper until done holds (at most 10 s). */
    private static void settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The condition is checked before each round and once more after the loop, so a condition
        // that turns true on the last idle still passes.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void answerWithAForgedSignatureIsRefused() throws Exception {
        backend = Backend.start("pay/forged");
        Application app = RuntimeEnvironment.getApplication();
        HPayApi api = HPayAPIFactory.createHPayApi("M0001", "/hpay/gateway");   // as the network server gives it
        // The signature and request data are passed as opaque strings, and the result comes back
        // only through the listener.
        api.doPay(app, "SIGNATURE-FROM-SERVER", "REQUEST-DATA-FROM-SERVER", new HPayResultListener() {
            @Override
            public void result(String resultCode, String errorMsg) {
                code = resultCode;
                message = errorMsg;
            }
        });
        settle(() -> code != null);

        assertEquals("1003", code);
        // A failed signature check is reported as code 1003 with the message 验签失败 through the
        // listener, not as an exception.
        assertEquals("验签失败", message);
    }

    /**
     * The sign-up pay screen: the organisation pays through HPay (type 06), so its channels come
     * from the gateway; the order's trade info is sent to the gateway, which answers unpaid, and
     * the fail screen opens.
     */
    @Test
    public void payScreenSendsTheRequestAndOpensTheFailScreenOnUnpaid() throws Exception {
        backend = Backend.start("pay/unpaid");
        // The bean holds apply 201 in status 21, a total fee of 120.0 and 1800 seconds left to
        // pay.
        SignResultBean bean = JSON.parseObject("{\"signApply\":{\"applyId\":201,\"status\":\"21\"},"
                + "\"pcnApplyPack\":[],\"totalFee\":120.0,\"doctorName\":\"陈医生\",\"remainTime\":1800}", SignResultBean.class);
        // The bean is handed over as the vo extra.
        final SignPayActivity screen = Robolectric.buildActivity(SignPayActivity.class,
                new Intent().putExtra("vo", bean)).setup().get();
        // The Alipay row stays hidden until the gateway has listed its channels, so its visibility
        // shows the channel list arrived.
        final View alipay = screen.findViewById(R.id.rl_alipay);
        settle(() -> alipay.getVisibility() == View.VISIBLE);   // channel "2" of the gateway

        alipay.performClick();
        screen.findViewById(R.id.btn_pay).performClick();
        // peekNextStartedActivity leaves the intent in place, so it can still be taken below.
        settle(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(PMPayFailActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        String log = backend.log();
        // Worked value: pay type 06 joined with channel 2 gives 06-2 in the order sent to the
        // server.
        assertTrue(log, log.contains("\"payType\":\"06-2\""));
        // The gateway receives two calls for merchant M0001, P2007 and P2003. The signature and
        // data are sent unchanged, with PlatType 2 and the app's package as BundleId.
        assertTrue(log, log.contains("<MerchantNo>M0001</MerchantNo><FuncId>P2007</FuncId>"));
        assertTrue(log, log.contains("<MerchantNo>M0001</MerchantNo><FuncId>P2003</FuncId>"));
        assertTrue(log, log.contains("<Signature>SIGNATURE-FROM-SERVER</Signature><PlatType>2</PlatType>"
                + "<BundleId>" + screen.getPackageName() + "</BundleId>"
                + "<Data>REQUEST-DATA-FROM-SERVER</Data>"));
        assertFalse(log, log.contains("notifyPayResult"));   // only a paid answer asks the server
    }
}
