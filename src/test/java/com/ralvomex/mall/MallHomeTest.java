/*
 * Robolectric tests of the mall's goods lists against a Backend started from "mall/shop": the mall
 * tab of MainTabActivity and the full mall screen AIJKMallMainAct. The tab test waits for the
 * tab's fragment and its two goods, then follows "more". The mall test waits for the goods list
 * and the category request, opens the category popup and picks a parent, then a child. It then
 * checks the filter request and the shown type name. layout gives a RecyclerView a fixed size so
 * that its rows exist as child views before they are clicked.
 */
package com.ralvomex.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.ralvomex.AIJKMallMainAct;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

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
public class MallHomeTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("mall/shop");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A RecyclerView creates row views only during layout, so without this getChildAt returns
     * null. Exact 1080 by 1920 specs make the measurement independent of any parent.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The mall tab lists the recommended goods; "more" opens the full mall. */
    @Test
    public void mallTabListsGoodsAndOpensTheMall() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_mall).performClick();
        // The fragment is found by its class name as tag. Its view exists only once the fragment
        // has been created after the tab click.
        Waits.settle(() -> main.getSupportFragmentManager()
                .findFragmentByTag("com.dallavan.hcn.pub.fragment.FragmentMallMain").getView() != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("com.dallavan.hcn.pub.fragment.FragmentMallMain").getView();
        final RecyclerView goods = (RecyclerView) tab.findViewById(R.id.recyclerview);
        Waits.settle(() -> goods.getAdapter().getItemCount() == 2);
        // The cast is unchecked because getAdapter returns a plain RecyclerView.Adapter.
        // BaseAdapter exposes the ShopModel rows through getList.
        @SuppressWarnings("unchecked")
        BaseAdapter<ShopModel> adapter = (BaseAdapter<ShopModel>) goods.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("医用口罩", adapter.getList().get(1).getGoodsName());
        assertTrue(backend.log().contains("POST /app/shop/goods/list"));

        tab.findViewById(R.id.mall_more).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AIJKMallMainAct.class.getName(), next.getComponent().getClassName());
    }

    /** The mall lists goods; a category chosen in the popup (parent, then child) filters the list. */
    @Test
    public void categoryChosenFiltersTheGoods() throws Exception {
        AIJKMallMainAct act = Robolectric.buildActivity(AIJKMallMainAct.class).setup().get();
        final RecyclerView goods = ((PullToRefreshRecyclerView) act.findViewById(R.id.recyclerview)).getRefreshableView();
        // Waiting for the category request as well means the popup opened below can be checked for
        // the server's categories.
        Waits.settle(() -> goods.getAdapter().getItemCount() == 2 && backend.log().contains("/app/shop/goods/class"));
        assertEquals(2, goods.getAdapter().getItemCount());

        act.findViewById(R.id.mall_filter_type).performClick();
        // The application shadow records the latest PopupWindow. The wait needs it both created
        // and showing.
        Waits.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView parents = (RecyclerView) pop.getContentView().findViewById(R.id.left_list);
        assertEquals(3, parents.getAdapter().getItemCount()); // "全部" and the two of the server
        layout(parents);
        // Row 1 is the first server category, because row 0 is "全部". Clicking its name fills the
        // right-hand child list, checked for two entries.
        parents.getChildAt(1).findViewById(R.id.mall_items_name).performClick();
        RecyclerView children = ((PullToRefreshRecyclerView) pop.getContentView().findViewById(R.id.right_list)).getRefreshableView();
        assertEquals(2, children.getAdapter().getItemCount());
        layout(children);
        children.getChildAt(0).findViewById(R.id.mall_child_name).performClick();

        // The filter request carries both the parent id and the child id, here gcId=1 and
        // gcId1=11, and the chosen child's name becomes the type label.
        Waits.settle(() -> backend.log().contains("gcId1=11"));
        String log = backend.log();
        assertTrue(log, log.contains("gcId=1&gcId1=11"));
        assertEquals("血压计", ((android.widget.TextView) act.findViewById(R.id.type_name)).getText().toString());
    }
}
