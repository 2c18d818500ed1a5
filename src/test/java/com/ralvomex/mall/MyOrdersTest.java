/*
 * Robolectric tests of the order list and order detail screens against a Backend started from
 * "mall/order". The list test takes the first pager fragment and waits for its rows and for every
 * list request. It then follows a row into MallOrderDetail and that screen's right button into
 * MallOrderAppraise, checking the ids passed at each step. The second test opens a finished
 * order's detail directly and lets the clock run, to show that the detail is requested only once.
 */
package com.ralvomex.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.view.order.FragmentOrder;
import com.ralvomex.mall.view.order.MallOrderAct;
import com.ralvomex.mall.view.order.MallOrderAppraise;
import com.ralvomex.mall.view.order.MallOrderDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("mall/order");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Each state tab asks for its orders; a row opens the order detail, whose "评价" opens the appraisal. */
    @Test
    public void ordersByStateThenDetail() throws Exception {
        MallOrderAct act = Robolectric.buildActivity(MallOrderAct.class).setup().get();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
        // position, so position 0 is the first tab's fragment.
        final FragmentOrder all = (FragmentOrder) act.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mall_order_pager + ":0");
        // split with limit -1 keeps trailing empty parts, so the part count is one more than the
        // number of requests. Six parts means five list requests: four with the state values
        // checked below and one more.
        Waits.settle(() -> all.getView() != null && all.getAdapter().getItemCount() == 2
                && backend.log().split("POST /app/shopOrder/list", -1).length == 6);
        String log = backend.log();
        assertEquals(6, log.split("POST /app/shopOrder/list", -1).length);
        for (String state : new String[]{"orderState=10", "orderState=20", "orderState=30", "orderState=40"}) {
            assertTrue(log, log.contains(state));
        }

        RecyclerView rows = all.getRecyclerView().getRefreshableView();
        // Measuring and laying out the list creates its row views, so getChildAt can reach them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The second row is the order awaiting evaluation. Clicking it passes its id, 502, under
        // "Key1".
        assertEquals("待评价", ((TextView) rows.getChildAt(1).findViewById(R.id.order_state)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallOrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(502L, detail.getLongExtra("Key1", 0));

        final MallOrderDetail order = Robolectric.buildActivity(MallOrderDetail.class, detail).setup().get();
        Waits.settle(() -> "待评价".equals(((TextView) order.findViewById(R.id.order_state)).getText().toString()));
        assertTrue(backend.log().contains("orderId=502"));
        assertTrue(((TextView) order.findViewById(R.id.order_extar)).getText().toString().startsWith("订单编号：S502"));
        order.findViewById(R.id.order_right_btn).performClick();
        Intent appraise = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallOrderAppraise.class.getName(), appraise.getComponent().getClassName());
        // The appraisal screen gets the goods id as a long under "Key2", here 1021.
        assertEquals(1021L, appraise.getLongExtra("Key2", 0));
    }

    /** A finished order has no time left: its detail is fetched once, not again every second. */
    @Test
    public void finishedOrderDetailIsFetchedOnce() throws Exception {
        // Opens order 502 directly, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderDetail.class).putExtra("Key1", 502L);
        final MallOrderDetail order = Robolectric.buildActivity(MallOrderDetail.class, intent).setup().get();
        Waits.settle(() -> "待评价".equals(((TextView) order.findViewById(R.id.order_state)).getText().toString()));
        // Each pass moves the main looper's clock on by 1.1 s and lets the pending work run. Three
        // passes cover over three seconds in which a per-second refresh would have sent more
        // detail requests.
        for (int i = 0; i < 3; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            Waits.idle();
        }
        // Two parts from the split means exactly one detail request.
        assertEquals(2, backend.log().split("POST /app/shopOrder/detail", -1).length);
    }
}
