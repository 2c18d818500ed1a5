package com.quadedex.payment.hpaysdk;

import android.app.Application;
import android.os.Looper;

import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HPayApiTest {

    private Backend backend;
    private String code;
    private String message;

    @After
    public void tearDown() {
        backend.stop();
    }

    private void pay(String answers) throws Exception {
        backend = Backend.start(answers);
        Application app = RuntimeEnvironment.getApplication();
        HPayApi api = HPayAPIFactory.createHPayApi("M0001", "/hpay/gateway");   // as the network server gives it
        api.doPay(app, "SIGNATURE-FROM-SERVER", "REQUEST-DATA-FROM-SERVER", new HPayResultListener() {
            @Override
            public void result(String resultCode, String errorMsg) {
                code = resultCode;
                message = errorMsg;
            }
        });
        for (int i = 0; i < 500 && code == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (code == null) fail("no pay result");
    }

    @Test
    public void payRequestIsSentAndTheUnpaidAnswerDecrypted() throws Exception {
        pay("pay/unpaid");

        assertEquals("1002", code);
        assertEquals("订单未支付", message);
        String log = backend.log();
        assertTrue(log, log.contains("POST /hpay/gateway"));
        assertTrue(log, log.contains("<MerchantNo>M0001</MerchantNo><FuncId>P2003</FuncId>"));
        assertTrue(log, log.contains("<Signature>SIGNATURE-FROM-SERVER</Signature><PlatType>2</PlatType>"
                + "<BundleId>" + RuntimeEnvironment.getApplication().getPackageName() + "</BundleId>"
                + "<Data>REQUEST-DATA-FROM-SERVER</Data>"));
    }

    @Test
    public void answerWithAForgedSignatureIsRefused() throws Exception {
        pay("pay/forged");

        assertEquals("1003", code);
        assertEquals("验签失败", message);
    }
}
