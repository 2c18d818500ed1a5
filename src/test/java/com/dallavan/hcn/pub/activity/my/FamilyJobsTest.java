/*
 * Covers adding, scan-adding, editing and viewing family members, plus the growth curve and
 * vaccine screens, against the my/family backend scenario started in setUp after signIn. Form
 * fields are mostly filled by broadcasting intents to the open screen, then idling the main looper
 * so the receivers run before the next click. Picker screens are opened from the intent the screen
 * under test started, so they get exactly the extras it put in. Each save is checked by waiting
 * for its service name in the backend log, then matching argument substrings.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.family.GrowthCurveActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyDetailActivity1;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyEditActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyScanAddActivity;
import com.dallavan.hcn.pub.activity.my.family.VaccineActivity;
import com.dallavan.hcn.pub.activity.my.family.VaccineInfoActivity;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.IndexVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import testing.Backend;

import static com.dallavan.hcn.pub.activity.my.MyTestSupport.*;
import static testing.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family members: add in two steps, add by a scanned card, edit, detail, growth curve, vaccines. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        signIn();
        backend = Backend.start("my/family");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A member record with every field set, including relation "3" and a certificate, passed as
     * the "vo" extra to the edit and detail screens.
     */
    private static FamilyVo child() {
        FamilyVo vo = new FamilyVo();
        vo.mpiId = "m002";
        vo.personName = "张小宝";
        vo.sex = "2";
        vo.dob = "2021-06-01";
        vo.phoneNo = "13800001111";
        vo.relation = "3";
        vo.certificate = new CertificateVo();
        vo.certificate.source = "01";
        vo.certificate.certificateType = "01";
        vo.certificate.certificateNo = "11010120210601122X";
        return vo;
    }

    /**
     * Builds the broadcast that sets one form field. In these tests index 2 carries the
     * certificate number and index 1 the person's name.
     */
    private static Intent setting(int index, String value) {
        return new Intent("com.dallavan.hcn.pub.info.setting.action").putExtra("index", index).putExtra("value", value);
    }

    @Test
    public void addChecksTheCardNumberThenSavesTheCheckedMemberWithItsRelation() throws Exception {
        final MyFamilyAddActivity add = open(MyFamilyAddActivity.class, new Intent());
        // Pressing next with no certificate number must stop at a toast and send no
        // checkFamilyMember request.
        click(add, R.id.tv_next);
        assertEquals("请填写对应证件号", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("checkFamilyMember"));

        add.sendBroadcast(setting(2, "110101198505011234"));
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // click that needs the number.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(add, R.id.tv_next);
        // Once the check passes, the second step, layout2, becomes visible with the name the
        // backend returned.
        settle(() -> add.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
        assertTrue(backend.log(), backend.log().contains("\"certificateNo\":\"110101198505011234\""));
        assertEquals("李四", text(add, R.id.tv_personname));

        click(add, R.id.tv_submit);
        assertEquals("请选择关系类型", ShadowToast.getTextOfLatestToast());
        // The relation arrives as a ChoiceItem, and its code "1" becomes the last argument of the
        // save request, hence the ",\"1\"]" match.
        add.sendBroadcast(new Intent("com.dallavan.mhealthp.my.family.add.relation").putExtra("result", new ChoiceItem("1", "配偶")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(add, R.id.tv_submit);
        settle(() -> backend.log().contains("saveFamilyMember"));
        String log = backend.log();
        assertTrue(log, log.contains("\"personName\":\"李四\""));
        assertTrue(log, log.contains(",\"1\"]"));
    }

    @Test
    public void scanAddAsksForTheRelationPickedFromTheListThenSaves() throws Exception {
        // The scanned card number comes in as the "card" extra and is looked up together with
        // "m001".
        final MyFamilyScanAddActivity scan = open(MyFamilyScanAddActivity.class, new Intent().putExtra("card", "HC320500009"));
        settle(() -> "王五".equals(text(scan, R.id.tv_personname)));
        assertTrue(backend.log().contains("[\"m001\",\"HC320500009\"]"));
        click(scan, R.id.btn_submit);
        assertEquals("请选择家庭关系", ShadowToast.getTextOfLatestToast());

        click(scan, R.id.rl_relation_choose);
        // The relation picker is opened from the exact intent the scan screen started, so it
        // receives whatever extras that screen set.
        Intent started = shadowOf(scan).getNextStartedActivity();
        DicActivity dic = open(DicActivity.class, started);
        ListView relations = (ListView) dic.findViewById(R.id.lv_dic);
        assertEquals(8, relations.getAdapter().getCount());
        // Position 4, the fifth of eight rows, must come back to the scan screen as its
        // relationship text and be saved as code "5".
        relations.performItemClick(relations.getChildAt(4), 4, 4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("父母", text(scan, R.id.tv_relationship));
        click(scan, R.id.btn_submit);
        settle(() -> backend.log().contains("saveFamilyMember"));
        assertTrue(backend.log(), backend.log().contains("\"mpiId\":\"m004\""));
        assertTrue(backend.log(), backend.log().contains(",\"5\"]"));
    }

    @Test
    public void editLoadsTheMemberAndWillNotSaveWithoutAName() throws Exception {
        final MyFamilyEditActivity edit = open(MyFamilyEditActivity.class, new Intent().putExtra("vo", child()));
        settle(() -> "张宝宝".equals(text(edit, R.id.tv_personname)));
        assertEquals("女", text(edit, R.id.tv_relationship));
        // An empty name sent through the setting broadcast must block the save with a toast and
        // send no saveFamilyMember request.
        edit.sendBroadcast(setting(1, ""));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MyInfoTest.clickSave(edit);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("saveFamilyMember"));

        // With a name set, the save goes through and keeps the record's relation "3" as its last
        // argument.
        edit.sendBroadcast(setting(1, "张宝"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MyInfoTest.clickSave(edit);
        settle(() -> backend.log().contains("saveFamilyMember"));
        assertTrue(backend.log(), backend.log().contains("\"personName\":\"张宝\""));
        assertTrue(backend.log(), backend.log().contains(",\"3\"]"));
    }

    @Test
    public void detailShowsTheFamilyTilesAndTheHealthCardCode() throws Exception {
        // Three tiles, each with familyParentId "familyMain", go into the static module list
        // before the screen opens, and all three are expected in appLayout. The static list stays
        // set for any test that runs later.
        ModuleVo module = new ModuleVo();
        module.items = new ArrayList<>();
        for (String id : new String[]{"cardManager", "vaccinePlan", "payment"}) {
            IndexVo item = new IndexVo();
            item.id = id;
            item.name = id;
            item.properties = new IndexVo.IndexProperties();
            item.properties.familyParentId = "familyMain";
            module.items.add(item);
        }
        AppApplication.moduleVoList = new ArrayList<>();
        AppApplication.moduleVoList.add(module);
        final MyFamilyDetailActivity1 detail = open(MyFamilyDetailActivity1.class, new Intent().putExtra("vo", child()));
        assertEquals(3, ((android.view.ViewGroup) detail.findViewById(R.id.appLayout)).getChildCount());
        settle(() -> detail.findViewById(R.id.tv_health_card).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_health_card);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The eleven-character card number is shown in groups of four: HC32, then 0500, then the
        // remaining 002.
        assertEquals("HC32 0500 002", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cardnumber)).getText().toString());
    }

    @Test
    public void growthCurveAddsTheChildsLineAndGuide() throws Exception {
        // The sex extra is an int here, 2, while FamilyVo holds sex as a string.
        final GrowthCurveActivity curve = open(GrowthCurveActivity.class, new Intent().putExtra("id", "m002").putExtra("sex", 2));
        settle(() -> text(curve, R.id.develop).contains("偏轻"));
        assertEquals("生长发育情况：偏轻", text(curve, R.id.develop));
        assertEquals("建议：增加辅食", text(curve, R.id.guide));
        LineChart chart = (LineChart) curve.findViewById(R.id.chart);
        // Eight data sets are expected, with the one at index 7 holding two y values.
        assertEquals(8, chart.getData().getDataSets().size());
        assertEquals(2, chart.getData().getDataSets().get(7).getYVals().size());
    }

    @Test
    public void vaccinesAreGroupedByTargetAndOpenTheirDetail() throws Exception {
        final VaccineActivity vaccines = open(VaccineActivity.class, new Intent().putExtra("realname", "张小宝").putExtra("birthdate", "2021-06-01"));
        final ExpandableListView list = (ExpandableListView) vaccines.findViewById(R.id.floatinggroup);
        // A null adapter means the list is not filled yet, and the wait ends once an adapter is
        // set.
        settle(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // The second child of the first group is built from the adapter and clicked. The info
        // screen, opened from the started intent, must show its name and "无" in text4.
        View row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        row.performClick();
        Intent started = shadowOf(vaccines).getNextStartedActivity();
        Activity info = open(VaccineInfoActivity.class, started);
        assertEquals("卡介苗", text(info, R.id.text1));
        assertEquals("无", text(info, R.id.text4));
    }
}
