/*
 * Drives the goods detail screen and its banner widget under Robolectric against a Backend started
 * from the "mall/shop" set, whose log() the tests search for request paths and form fields.
 * openDetail is the shared entry: it launches XMallDetailAct for goods 101 and returns once the
 * goods name is on screen. The buying test depends on a static user placed in AppApplication
 * before the screen opens. The banner tests build AdvertLayout directly and make no requests.
 */
package com.ralvomex.mall;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.view.MallEvaluatAct;
import com.ralvomex.mall.view.MallOrderConfirmAct;
import com.ralvomex.mall.view.XMallDetailAct;
import com.ralvomex.xlibs.widget.AdvertLayout;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    /**
     * Started in setUp and stopped in tearDown, once for each test.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("mall/shop");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private XMallDetailAct openDetail() throws Exception {
        // The long 101 under "Key1" is the goods id; the assertion below checks that it reaches
        // the request as goodsCommonid=101.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMallDetailAct.class).putExtra("Key1", 101L);
        final XMallDetailAct act = Robolectric.buildActivity(XMallDetailAct.class, intent).setup().get();
        // Waiting for the expected goods name keeps tests from clicking views whose data has not
        // arrived yet.
        Waits.settle(() -> "电子血压计".equals(((TextView) act.findViewById(R.id.goods_name)).getText().toString()));
        assertTrue(backend.log().contains("goodsCommonid=101"));
        return act;
    }

    /** Buying signs in first, then asks for a specification (refused without one) and the count. */
    @Test
    public void chosenSpecificationGoesToOrderConfirm() throws Exception {
        // Buying reads this static user. Its phone number and name must appear in the autologin
        // request checked below.
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.phoneNo = "13800000000";
        AppApplication.userInfoVo.personName = "张三";
        XMallDetailAct act = openDetail();
        act.findViewById(R.id.buyNow).performClick();
        // Pressing buy is expected to log in and then show the specification dialog, so waiting
        // for any dialog covers both steps.
        Waits.settle(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(backend.log().contains("POST /user/autologin"));
        assertTrue(backend.log().contains("mobile=13800000000") && backend.log().contains("realname=%E5%BC%A0%E4%B8%89"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Buy pressed before any tag is chosen must only toast. The null next intent shows that no
        // screen was started.
        dialog.findViewById(R.id.buyNow).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ViewGroup tags = (ViewGroup) dialog.findViewById(R.id.tags);
        // Two tags, one per specification. Index 1 is the one whose goods id is 1012 and price
        // 239.00, as the assertions below show.
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        assertEquals("￥239.00", ((TextView) dialog.findViewById(R.id.shop_price)).getText().toString());
        // One press of add brings the count to the goodsNum of 2 checked on the passed ShopModel.
        dialog.findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.buyNow).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallOrderConfirmAct.class.getName(), next.getComponent().getClassName());
        // The whole ShopModel travels serialized under "Key1" and holds both the chosen spec and
        // the count.
        ShopModel shop = (ShopModel) next.getSerializableExtra("Key1");
        assertEquals(1012, shop.specModel.goodsId);
        assertEquals(2, shop.goodsNum);
    }

    /** "View all" under the first evaluation lists every evaluation of the goods. */
    @Test
    public void evaluationsListed() throws Exception {
        XMallDetailAct act = openDetail();
        // eva_content holds the first evaluation, which must be shown before "view all" is
        // pressed.
        assertEquals("很准", ((TextView) act.findViewById(R.id.eva_content)).getText().toString());
        act.findViewById(R.id.mall_eva_all).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallEvaluatAct.class.getName(), next.getComponent().getClassName());

        // The list screen is built from the captured intent, so it receives exactly the extras the
        // detail screen put in.
        MallEvaluatAct list = Robolectric.buildActivity(MallEvaluatAct.class, next).setup().get();
        final RecyclerView rows = ((PullToRefreshRecyclerView) list.findViewById(R.id.recyclerview)).getRefreshableView();
        // Two rows are expected for goods 101. The substring check below searches only the log
        // after "evaluationList", so the goodsCommonid it finds belongs to that request and not to
        // the detail load.
        Waits.settle(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        String log = backend.log();
        assertTrue(log, log.contains("POST /app/shop/goods/evaluationList"));
        assertTrue(log, log.substring(log.indexOf("evaluationList")).contains("goodsCommonid=101"));
    }

    /** Flags come back once the banner's data arrives after an empty first call. */
    @Test
    public void advertFlagsShownAfterEmptyData() {
        AdvertLayout ad = new AdvertLayout(RuntimeEnvironment.getApplication());
        // An empty list comes first, then a two-picture list. The flag row must be visible again
        // after the second call.
        ad.setAdvertData(new ArrayList<Integer>(), null);
        ad.setAdvertData(new ArrayList<>(Arrays.asList(R.drawable.pic, R.drawable.pic)), null);
        assertEquals(View.VISIBLE, ad.getFlagLayout().getVisibility());
    }

    /** Without the last flag the looping banner keeps its copy pages at both ends. */
    @Test
    public void loopWithoutLastFlagKeepsCopyPages() {
        AdvertLayout ad = new AdvertLayout(RuntimeEnvironment.getApplication());
        ad.setLoop(true);
        ad.setShowLastFlag(false);
        // Three pictures plus one copy page at each end give 3 + 2 = 5 pages.
        ad.setAdvertData(new ArrayList<>(Arrays.asList(R.drawable.pic, R.drawable.pic, R.drawable.pic)), null);
        assertEquals(5, ad.getViewPagerAdapter().getCount());
    }

    /** A refresh with the same list gives the looping banner the same pages and leaves the list as it was. */
    @Test
    public void loopRefreshWithSameListKeepsPages() {
        AdvertLayout ad = new AdvertLayout(RuntimeEnvironment.getApplication());
        ad.setLoop(true);
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(R.drawable.pic, R.drawable.pic, R.drawable.pic));
        ad.setAdvertData(list, null);
        // Passing the same list twice must not add the copy pages into it: the adapter still has 5
        // pages and the list keeps its 3 entries.
        ad.setAdvertData(list, null);
        assertEquals(5, ad.getViewPagerAdapter().getCount());
        assertEquals(3, list.size());
    }
}
