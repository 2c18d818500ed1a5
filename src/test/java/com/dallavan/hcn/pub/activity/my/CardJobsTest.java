/*
 * Covers the health-card screens against the my/card fixtures: the consent page reached from the
 * apply form, changing card data, viewing a card from the list, releasing a card with an SMS code,
 * and the business list. Each test reads the backend's request log to see what was sent. It waits
 * with settle() wherever a screen fills itself from an asynchronous answer. Lost and release
 * requests carry an OperateCardInfoVo in the vo extra, with optType "1" from the lost button and
 * "2" for release in these tests.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.card.CDApplyActivity;
import com.dallavan.hcn.pub.activity.my.card.CDConsentActivity;
import com.dallavan.hcn.pub.activity.my.card.CDDataChangeActivity;
import com.dallavan.hcn.pub.activity.my.card.real.CardBusinessListActivity;
import com.dallavan.hcn.pub.activity.my.card.real.CardHealthAccessActivity;
import com.dallavan.hcn.pub.activity.my.card.real.CardInfoActivity;
import com.dallavan.hcn.pub.activity.my.card.real.CardListActivity;
import com.dallavan.hcn.pub.activity.my.card.real.CardLostReleaseActivity;
import com.dallavan.hcn.pub.model.my.card.OperateCardInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

import static com.dallavan.hcn.pub.activity.my.MyTestSupport.*;
import static testing.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cards: consent, data change, card info, lost and release, business list. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        signIn();
        backend = Backend.start("my/card");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void consentOpensFromTheApplyFormAndLoadsTheAgreement() throws Exception {
        CDApplyActivity apply = open(CDApplyActivity.class, new Intent());
        // The consent link on the apply form must start CDConsentActivity.
        click(apply, R.id.tv_consent);
        Intent started = shadowOf(apply).getNextStartedActivity();
        assertEquals(CDConsentActivity.class.getName(), started.getComponent().getClassName());
        CDConsentActivity consent = open(CDConsentActivity.class, started);
        WebView web = (WebView) consent.findViewById(R.id.wv_1);
        // The agreement URL is built from the hcn.server system property plus a fixed path, so the
        // test reads the same property.
        assertEquals(System.getProperty("hcn.server") + "/card-interface/about.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void dataChangeLoadsTheCardAndSendsTheChangeButNotAnEmptyPhone() throws Exception {
        final CDDataChangeActivity change = open(CDDataChangeActivity.class, new Intent());
        // The form fills from the backend, so the test waits for the address before editing.
        settle(() -> "长桥街道1号".equals(((EditText) change.findViewById(R.id.et_address)).getText().toString()));
        assertEquals("汉族", text(change, R.id.tv_nation));
        ((EditText) change.findViewById(R.id.et_phone)).setText("");
        click(change, R.id.btn_submit);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        // An empty phone is refused on the device, and the log shows no update request.
        assertFalse(backend.log().contains("updateHealthCardInfo"));

        ((EditText) change.findViewById(R.id.et_phone)).setText("13900009999");
        click(change, R.id.btn_submit);
        settle(() -> backend.log().contains("updateHealthCardInfo"));
        String log = backend.log();
        assertTrue(log, log.contains("\"healthCardId\":\"HC320500001\""));
        assertTrue(log, log.contains("\"phone\":\"13900009999\""));
        // The update body carries the card id, the new phone and a citycode2 field.
        assertTrue(log, log.contains("\"citycode2\":\"320500\""));
    }

    @Test
    public void cardInfoFromTheListOffersToReportANormalCardLost() throws Exception {
        final CardListActivity list = open(CardListActivity.class, new Intent().putExtra("cardnum", "HC320500001"));
        settle(() -> count(list, R.id.listView) == 2);
        ListView cards = (ListView) list.findViewById(R.id.listView);
        // The first card row is clicked only after settle has seen two rows.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        CardInfoActivity info = open(CardInfoActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("IC0001", text(info, R.id.tv_card_num));
        assertEquals("正常", text(info, R.id.tv_card_state));
        click(info, R.id.btn_lost);
        Intent lost = shadowOf(info).getNextStartedActivity();
        // A card in normal state starts the next screen with optType "1" in its OperateCardInfoVo.
        assertEquals("1", ((OperateCardInfoVo) lost.getSerializableExtra("vo")).optType);
    }

    @Test
    public void releaseNeedsTheSmsCodeThenSendsIt() throws Exception {
        OperateCardInfoVo vo = new OperateCardInfoVo();
        vo.icCardId = "IC0002";
        vo.type = "0";
        vo.optType = "2";
        final CardLostReleaseActivity release = open(CardLostReleaseActivity.class, new Intent().putExtra("vo", vo));
        // Confirming before a code is entered is refused with a toast.
        click(release, R.id.btn_sure);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(release, R.id.tv_checkcard);
        settle(() -> "已成功发送短信".equals(ShadowToast.getTextOfLatestToast()));
        // The code request's arguments include the phone followed by "getCode".
        assertTrue(backend.log().contains("\"13800001111\",\"getCode\""));

        ((EditText) release.findViewById(R.id.et_code)).setText("123456");
        click(release, R.id.btn_sure);
        settle(() -> "解挂成功".equals(ShadowToast.getTextOfLatestToast()));
        String log = backend.log();
        assertTrue(log, log.contains("healthCardLoss"));
        // The release request's arguments are the phone, the typed code and then the operation
        // object, whose optType stays "2".
        assertTrue(log, log.contains("[\"13800001111\",\"123456\",{"));
        assertTrue(log, log.contains("\"optType\":\"2\""));
        // Success finishes the screen.
        assertTrue(release.isFinishing());
    }

    @Test
    public void businessListOpensFromTheCardScreen() throws Exception {
        CardHealthAccessActivity card = open(CardHealthAccessActivity.class, new Intent().putExtra("healthcardNo", "HC320500001"));
        click(card, R.id.tv_card_business);
        final CardBusinessListActivity trades = open(CardBusinessListActivity.class, shadowOf(card).getNextStartedActivity());
        // The test polls the activity's RecyclerView adapter until two trades have loaded.
        settle(() -> trades.getAdapter().getItemCount() == 2);
        assertEquals(2, trades.getAdapter().getItemCount());
        // The trade request's arguments start with the card number passed in the healthcardNo
        // extra.
        assertTrue(backend.log(), backend.log().contains("[\"HC320500001\",1]"));
    }
}
