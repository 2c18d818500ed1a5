/*
 * Drives the card and family-member screens under Robolectric against a scripted Backend, with
 * signIn done in setUp. Each test starts its own Backend scenario and stores it in the shared
 * field, which tearDown stops, so every test must assign it before anything else can throw. List
 * sizes are read through rows, which leaves out header and footer views. Each settle waits on the
 * same condition that the next assertion checks, so the assertion states what was expected.
 * Requests are checked as substrings of backend.log().
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.card.CDApplyActivity;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.card.real.CardListActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyDetailActivity1;
import com.app.tanklib.waterdroplistview.WaterDropListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

import static com.dallavan.hcn.pub.activity.my.MyTestSupport.*;
import static testing.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cards: my cards, card list, health-card apply; family members list. */
@RunWith(RobolectricTestRunner.class)
public class CardsAndFamilyTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Counts data rows only, because the adapter's count includes the header and footer views the
     * list adds. With one header, two rows and one footer the adapter reports 4 and this returns
     * 2. A null adapter, before the first load, counts as 0, so settle keeps polling instead of
     * throwing.
     */
    private static int rows(android.app.Activity a) {
        WaterDropListView list = (WaterDropListView) a.findViewById(R.id.waterDropListView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myCardsList() throws Exception {
        backend = Backend.start("my/card");
        final MyCardsActivity cards = open(MyCardsActivity.class, new Intent());
        settle(() -> rows(cards) == 2);
        assertEquals(2, rows(cards));
        // The request log must hold a JSON array whose only argument is "m001".
        assertTrue(backend.log().contains("[\"m001\"]"));
    }

    @Test
    public void familyMembersList() throws Exception {
        backend = Backend.start("my/family");
        final MyFamilyActivity family = open(MyFamilyActivity.class, new Intent());
        settle(() -> rows(family) == 2);
        assertEquals(2, rows(family));
        ListView list = (ListView) family.findViewById(R.id.waterDropListView);
        // Position headerCount + 1 is the second data row, so with one header it is adapter
        // position 2. A fresh row view is built from the adapter rather than taken from the
        // screen.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("生长曲线", ((android.widget.TextView) row.findViewById(R.id.tv_curve)).getText().toString());
        ((android.view.View) row.findViewById(R.id.tv_name).getParent()).performClick();
        // The click above goes to the parent of tv_name, not to the text itself, and the detail
        // screen must be the next activity the list screen started.
        assertEquals(MyFamilyDetailActivity1.class.getName(), org.robolectric.Shadows.shadowOf(family).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardListLeavesOutSocialSecurityCards() throws Exception {
        backend = Backend.start("my/card");
        // The health card number comes in as the "cardnum" extra and must reach the request as
        // healthCardId.
        final CardListActivity list = open(CardListActivity.class, new Intent().putExtra("cardnum", "HC320500001"));
        settle(() -> count(list, R.id.listView) == 2);
        assertEquals(2, count(list, R.id.listView));
        assertTrue(backend.log().contains("\"healthCardId\":\"HC320500001\""));
    }

    @Test
    public void healthCardApplyChecksTheFormThenSendsIt() throws Exception {
        backend = Backend.start("my/card");
        CDApplyActivity apply = open(CDApplyActivity.class, new Intent());
        ((EditText) apply.findViewById(R.id.et_name)).setText("");
        // With the name cleared, submit must stop at the name check and show its toast.
        click(apply, R.id.btn_submit);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.et_name)).setText("张三");
        // The nation is set by a broadcast on DICTIONARY_ACTION. Index 3 selects the field, and
        // the ChoiceItem's code "01" is what later reaches the request as "nation".
        Intent nation = new Intent(CDApplyActivity.DICTIONARY_ACTION).putExtra("index", 3)
                .putExtra("result", new com.app.tanklib.model.ChoiceItem("01", "汉族"));
        apply.sendBroadcast(nation);
        // The region picker is a dialog whose list fills later, so the test waits for its two
        // entries before taking the first.
        click(apply, R.id.tv_region);
        final ListView regions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_region);
        settle(() -> regions.getAdapter().getCount() == 2);
        regions.performItemClick(regions.getChildAt(0), 0, 0);
        ((CheckBox) apply.findViewById(R.id.cb_consent)).setChecked(true);
        // Name, nation, region and the consent box are all set before this second submit.
        click(apply, R.id.btn_submit);
        settle(() -> backend.log().contains("applyHealthCard"));
        String log = backend.log();
        assertTrue(log, log.contains("\"provcode2\":\"320000\""));
        assertTrue(log, log.contains("\"nation\":\"01\""));
        assertTrue(log, log.contains("\"docuId\":\"110101199003071233\""));
        settle(() -> "健康卡申领成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful apply leaves the returned card in the static
        // AppApplication.cardApplyReturnVo, which outlives this test.
        assertEquals("HC320500001", AppApplication.cardApplyReturnVo.healthCardId);
    }
}
