/*
 * Tests the personal info screen against the my/info backend scenario. The profile loads, the sex,
 * blood type, marriage and address pickers change it, and the action bar's save button sends
 * saveSelfInfo. Pickers opened here report back to the info screen already open, so its fields are
 * read after each pick. The clickSave, clickText and findText helpers are package-level, so other
 * tests here, such as FamilyJobsTest, press action bar buttons the same way.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.widget.EditText;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoAddarssActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoAddressChooseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoAddressStreetActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoMarriageConditionActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoBloodTypeActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;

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

/** Personal info: shown from getSelfInfo, changed through the pickers, saved with saveSelfInfo. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("my/info");
        signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Opens the screen and waits until the name field shows the loaded profile, so later steps
     * never act on an empty form.
     */
    private MyInfoActivity loaded() throws Exception {
        final MyInfoActivity info = open(MyInfoActivity.class, new Intent());
        settle(() -> "张三".equals(((EditText) info.findViewById(R.id.et_personname)).getText().toString()));
        return info;
    }

    @Test
    public void showsTheProfileAndSavesPickedSexBloodTypeAndMarriage() throws Exception {
        MyInfoActivity info = loaded();
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("A型", text(info, R.id.tv_bloodtype));
        assertEquals("江苏省苏州市吴中区长桥街道", text(info, R.id.tv_address));

        // The sex picker is opened directly with sex 1. Choosing rl_woman updates the info screen,
        // and the save sends it as sex "2".
        MyInfoSexActivity sex = open(MyInfoSexActivity.class, new Intent().putExtra("sex", 1));
        click(sex, R.id.rl_woman);
        MyInfoBloodTypeActivity blood = open(MyInfoBloodTypeActivity.class, new Intent());
        // AB is saved as bloodType "4".
        click(blood, R.id.rl_ab);
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("AB型", text(info, R.id.tv_bloodtype));
        click(info, R.id.rl_marriage);
        Intent marriagePicker = org.robolectric.Shadows.shadowOf(info).getNextStartedActivity();
        // The marriage picker is started with the current status "20", which it marks with
        // iv_married. Divorce is then saved as "40".
        assertEquals("20", marriagePicker.getStringExtra("marrytype"));
        MyInfoMarriageConditionActivity marriage = open(MyInfoMarriageConditionActivity.class, marriagePicker);
        assertEquals(android.view.View.VISIBLE, marriage.findViewById(R.id.iv_married).getVisibility());
        click(marriage, R.id.rl_divorce);
        assertEquals("离婚", text(info, R.id.tv_marriage));

        // personName still holds the loaded name, since nothing above changed it.
        clickSave(info);
        settle(() -> backend.log().contains("saveSelfInfo"));
        String log = backend.log();
        assertTrue(log, log.contains("\"sex\":\"2\""));
        assertTrue(log, log.contains("\"bloodType\":\"4\""));
        assertTrue(log, log.contains("\"personName\":\"张三\""));
        assertTrue(log, log.contains("\"maritalStatus\":\"40\""));
    }

    @Test
    public void addressIsPickedInStepsThenSaved() throws Exception {
        MyInfoActivity info = loaded();
        click(info, R.id.rl_address);
        MyInfoAddarssActivity address = open(MyInfoAddarssActivity.class, org.robolectric.Shadows.shadowOf(info).getNextStartedActivity());
        // The street step needs a region first, so it only shows a toast.
        click(address, R.id.layout2);
        assertEquals("请选择省、市、区（县）", ShadowToast.getTextOfLatestToast());

        click(address, R.id.layout1);
        MyInfoAddressChooseActivity chooser = open(MyInfoAddressChooseActivity.class, org.robolectric.Shadows.shadowOf(address).getNextStartedActivity());
        android.widget.ListView regions = (android.widget.ListView) chooser.findViewById(R.id.listView);
        assertEquals(2, regions.getAdapter().getCount());
        // The chooser steps down in place. Position 1 at the first level and position 0 at the
        // second each show two rows, and position 0 at the third level opens the street screen.
        regions.performItemClick(null, 1, 1);
        regions.performItemClick(null, 0, 0);
        assertEquals(2, regions.getAdapter().getCount());
        regions.performItemClick(null, 0, 0);
        final MyInfoAddressStreetActivity streets = open(MyInfoAddressStreetActivity.class, org.robolectric.Shadows.shadowOf(chooser).getNextStartedActivity());
        // The street list comes from a GET of the region dictionary.
        settle(() -> count(streets, R.id.listView) == 2);
        assertTrue(backend.log(), backend.log().contains("GET /hcn-web/hcn.base.dictionary.region.dic"));
        ((android.widget.ListView) streets.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // Idling delivers the street choice back to the address screen and lets the chooser
        // finish.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("江苏省苏州市吴中区", text(address, R.id.tv_address));
        assertEquals("越溪街道", text(address, R.id.tv_street));
        assertTrue(chooser.isFinishing());

        ((EditText) address.findViewById(R.id.et_detail)).setText("东吴北路1号");
        // Pressing 确定 in the action bar passes the address to the info screen, which joins region,
        // street and detail into one line.
        clickText(address, "确定");
        assertEquals("江苏省苏州市吴中区越溪街道东吴北路1号", text(info, R.id.tv_address));
        clickSave(info);
        settle(() -> backend.log().contains("saveSelfInfo"));
        String log = backend.log();
        // The region levels, street and detail are saved as separate fields, with the detail sent
        // without the region text.
        assertTrue(log, log.contains("\"province\":\"320000\""));
        assertTrue(log, log.contains("\"district\":\"320506\""));
        assertTrue(log, log.contains("\"street\":\"320506002\""));
        assertTrue(log, log.contains("\"address\":\"东吴北路1号\""));
    }

    @Test
    public void addressInACityWithoutDistrictsIsSaved() throws Exception {
        MyInfoActivity info = loaded();
        click(info, R.id.rl_address);
        MyInfoAddarssActivity address = open(MyInfoAddarssActivity.class, org.robolectric.Shadows.shadowOf(info).getNextStartedActivity());
        // The province and city are built by hand, with no district, so they can be fed to the
        // address screen directly.
        com.dallavan.hcn.pub.model.region.BaseRegionVo province = new com.dallavan.hcn.pub.model.region.BaseRegionVo();
        province.regionCode = "440000";
        province.province = "广东省";
        com.dallavan.hcn.pub.model.region.BaseRegionVo city = new com.dallavan.hcn.pub.model.region.BaseRegionVo();
        city.regionCode = "442000";
        city.city = "中山市";
        // what the chooser sends for a city that has no districts
        address.sendBroadcast(new Intent("com.dallavan.mhealthp.my.address").putExtra("type", 1)
                .putExtra("province", province).putExtra("city", city));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) address.findViewById(R.id.et_detail)).setText("兴中道1号");
        clickText(address, "确定");
        assertEquals("广东省中山市兴中道1号", text(info, R.id.tv_address));
        clickSave(info);
        settle(() -> backend.log().contains("saveSelfInfo"));
        String log = backend.log();
        // With no district, the city code itself is saved.
        assertTrue(log, log.contains("\"city\":\"442000\""));
    }

    @Test
    public void anEmptyNameIsNotSaved() throws Exception {
        MyInfoActivity info = loaded();
        ((EditText) info.findViewById(R.id.et_personname)).setText("");
        // A cleared name stops the save at a toast, with no saveSelfInfo request.
        clickSave(info);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("saveSelfInfo"));
    }

    /** The save action is the action bar's text button. */
    static void clickSave(com.dallavan.hcn.pub.activity.base.BaseActivity a) {
        clickText(a, "保存");
    }

    /**
     * Finds the action bar view whose text exactly equals text and clicks it, then idles the main
     * looper so posted work runs. When nothing matches, findText returns null and performClick
     * throws NullPointerException.
     */
    static void clickText(com.dallavan.hcn.pub.activity.base.BaseActivity a, String text) {
        android.view.View save = findText(a.actionBar, text);
        save.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree. A TextView whose text matches exactly is returned
     * before its children are searched, and among children the first match in child order wins.
     * Buttons count too, since they are TextViews. Returns null when nothing matches.
     */
    static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
