/*
 * Robolectric tests of the appraisal and payment screens against a Backend started from
 * "mall/order". The appraisal test first submits without text, then with a rating and text, and
 * checks the toast, the logged request and the result code. The payment tests press pay on
 * MallOrderPayAct. The default path requests Alipay pay info and ends with a failure toast. The
 * WeChat path gets a refusing response because a file is written into the backend folder before
 * the screen opens.
 */
package com.ralvomex.mall;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ralvomex.mall.view.order.MallOrderAppraise;
import com.ralvomex.mall.view.order.MallOrderPayAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("mall/order");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Moves the main looper's clock on by 1.1 s so a second click on a screen lands over a second
     * after the first, as with the double-click guard in OrderConfirmTest.
     */
    private static void nextSecond() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Empty appraisal is refused; a rated, typed one is sent and the screen closes with OK. */
    @Test
    public void appraiseOrder() throws Exception {
        // "Key1" carries the order id and "Key2" the goods id, both as longs, and both appear in
        // the evaluation request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderAppraise.class)
                .putExtra("Key1", 501L).putExtra("Key2", 9001L);
        final Activity act = Robolectric.buildActivity(MallOrderAppraise.class, intent).setup().get();
        ((RatingBar) act.findViewById(R.id.ratingBar1)).setRating(4);
        act.findViewById(R.id.appraise_submit).performClick();
        assertEquals("亲，请输入评价内容", ShadowToast.getTextOfLatestToast());
        // An empty log shows the refusal came before any request was sent.
        assertEquals("", backend.log());

        nextSecond();
        ((EditText) act.findViewById(R.id.edit)).setText("质量很好");
        act.findViewById(R.id.appraise_submit).performClick();
        // Waiting for isFinishing also covers the evaluation request, which the log then shows.
        Waits.settle(act::isFinishing);
        String log = backend.log();
        assertTrue(log, log.contains("POST /app/shopOrder/goodsEvaluation"));
        assertTrue(log, log.contains("orderId=501"));
        assertTrue(log, log.contains("goodsId=9001"));
        // The rating set on the bar before the first click is what goes out as evaluationLevel.
        assertTrue(log, log.contains("evaluationLevel=4"));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    /** Paying an order asks the server for the pay info; the payment stand-in leaves it unpaid. */
    @Test
    public void payOrderComesBackUnpaid() throws Exception {
        // "Key2" here is the amount, passed as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderPayAct.class)
                .putExtra("Key1", 501L).putExtra("Key2", "88.00");
        Activity act = Robolectric.buildActivity(MallOrderPayAct.class, intent).setup().get();
        // With no payment choice made, pay requests the Alipay pay info with the order id as
        // outTradeNos. The screen stays open after the failure toast.
        act.findViewById(R.id.buyNow).performClick();
        Waits.settle(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String log = backend.log();
        assertTrue(log, log.contains("POST /app/alipay/pay"));
        assertTrue(log, log.contains("outTradeNos=501"));
        assertFalse(act.isFinishing());
    }

    /** A pay-info call that the server refuses shows its message and starts no WeChat payment. */
    @Test
    public void refusedPayInfoShowsTheMessage() throws Exception {
        // The file written into backend.dir() before the screen opens is the reply the WeChat
        // pay-info request gets: code 1 and the message the toast must show.
        java.nio.file.Files.write(new java.io.File(backend.dir(), "app_wx_pay.json").toPath(),
                "{\"code\":1,\"msg\":\"订单已关闭\"}".getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderPayAct.class)
                .putExtra("Key1", 501L).putExtra("Key2", "88.00");
        Activity act = Robolectric.buildActivity(MallOrderPayAct.class, intent).setup().get();
        // WeChat is chosen first, and a second passes before buy is pressed.
        act.findViewById(R.id.mall_pay_wechat).performClick();
        nextSecond();
        act.findViewById(R.id.buyNow).performClick();
        Waits.settle(() -> backend.log().contains("POST /app/wx/pay") && "订单已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
    }
}
