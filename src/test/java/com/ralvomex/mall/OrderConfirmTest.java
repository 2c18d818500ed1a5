/*
 * Follows an order from the confirm screen through address choice, saving and payment choice. It
 * also checks order creation for goods without specifications and the pay-ok screen, all against a
 * Backend started from "mall/order". Screens are chained by hand: each intent an activity starts
 * is captured and used to build the next activity. The address list's result is handed back with
 * receiveResult. Request contents are checked in the backend log, where the JSON bodies appear
 * URL-encoded.
 */
package com.ralvomex.mall;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.model.ShopSpecificationModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.MallOrderConfirmAct;
import com.ralvomex.mall.view.PayOkAct;
import com.ralvomex.mall.view.PaymentChooseAct;
import com.ralvomex.mall.view.order.MallOrderAct;
import com.ralvomex.mall.view.receive.ManagerReceiveAddressAct;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {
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
     * No order without an address; with one chosen from the list, the order is saved and the
     * payment screen opens; WeChat chosen, the payment comes back unpaid and the orders open.
     */
    @Test
    public void confirmWithAddressThenChoosePayment() throws Exception {
        // The spec and the ShopModel imitate what the detail screen passes on: the chosen spec,
        // the list it came from and a count of 2.
        ShopSpecificationModel spec = new ShopSpecificationModel();
        spec.goodsId = 1012;
        spec.goodsPrice = "239.00";
        spec.goodsSpecName = "语音款";
        ShopModel shop = new ShopModel();
        shop.setGoodsName("电子血压计");
        shop.goodsList = Collections.singletonList(spec);
        shop.specModel = spec;
        shop.goodsNum = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderConfirmAct.class).putExtra("Key1", shop);
        final MallOrderConfirmAct act = Robolectric.buildActivity(MallOrderConfirmAct.class, intent).setup().get();

        // Pending binding updates are applied now, so the views hold the order data before any
        // click.
        act.getModel().executePendingBindings();
        // Buy is pressed only after the address request is logged. The refusal then reflects the
        // server's answer and not a load still running.
        Waits.settle(() -> backend.log().contains("/app/servant/delivery/address/get"));
        act.findViewById(R.id.buy_now).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast()); // none is the default
        // No save request may be sent while the address is missing.
        assertFalse(backend.log().contains("/app/shopOrder/save"));

        act.findViewById(R.id.select_address).performClick();
        Intent choose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ManagerReceiveAddressAct.class.getName(), choose.getComponent().getClassName());
        ManagerReceiveAddressAct manager = Robolectric.buildActivity(ManagerReceiveAddressAct.class, choose).setup().get();
        final RecyclerView rows = ((PullToRefreshRecyclerView) manager.findViewById(R.id.recyclerview)).getRefreshableView();
        // A RecyclerView creates row views only in a layout pass. The list is therefore measured
        // and laid out at 1080 by 1920 before the second row is read; without this, getChildAt(1)
        // has no view.
        Waits.settle(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        ((ViewGroup) rows.getChildAt(1).findViewById(R.id.item_layout)).getChildAt(0).performClick();
        assertTrue(manager.isFinishing());
        // receiveResult pairs the manager's result with the intent that started it, delivering the
        // chosen address to the confirm screen as onActivityResult would.
        shadowOf(act).receiveResult(choose, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals("收货人：李四", ((TextView) act.findViewById(R.id.address_user_name)).getText().toString());

        ((TextView) act.findViewById(R.id.buy_validity)).setText("请尽快发货");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past the double-click guard
        act.findViewById(R.id.buy_now).performClick();
        // peek, not get, leaves the intent queued for the getNextStartedActivity call below.
        Waits.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        String log = backend.log();
        assertTrue(log, log.contains("POST /app/shopOrder/save"));
        // The mobile number of the address chosen above must be sent with the order.
        assertTrue(log, log.contains("mobPhone=13800000002"));
        // The URL-encoded goods JSON carries the spec's goods id 1012 and the count 2.
        assertTrue(log, log.contains("%22goodsId%22%3A1012%2C%22num%22%3A2"));
        assertTrue(log, log.contains("%22orderMessage%22%3A%22%E8%AF%B7%E5%B0%BD%E5%BF%AB%E5%8F%91%E8%B4%A7%22"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentChooseAct.class.getName(), next.getComponent().getClassName());

        PaymentChooseAct pay = Robolectric.buildActivity(PaymentChooseAct.class, next).setup().get();
        assertEquals("￥239.00", ((TextView) pay.findViewById(R.id.order_amount)).getText().toString());
        pay.findViewById(R.id.mall_pay_wechat).performClick();
        pay.findViewById(R.id.pay_now).performClick();
        // The payment answer arrives asynchronously and the screen finishing marks its end. The
        // failure toast and the orders screen are checked only after that.
        Waits.settle(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        log = backend.log();
        assertTrue(log, log.contains("POST /app/wx/pay"));
        // The pay request names order 501 together with source=3.
        assertTrue(log, log.contains("outTradeNos=501&source=3"));
        assertEquals(MallOrderAct.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Goods without specifications are ordered by their own goods id. */
    @Test
    public void goodsWithoutSpecificationsSendTheirId() throws Exception {
        // specModel is left unset, so the goods' own id 1020 must be the one sent in the order
        // JSON.
        ShopModel shop = new ShopModel();
        shop.goodsId = 1020;
        shop.goodsNum = 1;
        GoodsAddressModel address = new GoodsAddressModel();
        address.name.set("李四");
        address.mobile.set("13800000002");
        address.area.set("浙江省杭州市滨江区");
        // Order creation is called directly with no screen, so only the request body is under
        // test.
        new HttpMall(RuntimeEnvironment.getApplication()).HttpMallOrderCreate(address, false, null, null, Collections.singletonList(shop));
        Waits.settle(() -> backend.log().contains("/app/shopOrder/save"));
        assertTrue(backend.log(), backend.log().contains("%22goodsId%22%3A1020%2C%22num%22%3A1"));
    }

    /** The pay-ok screen of a purchase from the goods detail leads to the orders. */
    @Test
    public void payOkOpensOrders() {
        // Order 501 under Key1 and true under Key2 are this screen's extras. The orders intent
        // must carry true under its own Key1, and the pay-ok screen must finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOkAct.class)
                .putExtra("Key1", "501").putExtra("Key2", true);
        PayOkAct act = Robolectric.buildActivity(PayOkAct.class, intent).setup().get();
        act.findViewById(R.id.check_order).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallOrderAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Key1", false));
        assertTrue(act.isFinishing());
    }
}
