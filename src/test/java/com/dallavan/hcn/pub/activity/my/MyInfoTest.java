package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.widget.EditText;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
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

    private MyInfoActivity loaded() throws Exception {
        final MyInfoActivity info = open(MyInfoActivity.class, new Intent());
        settle(() -> "张三".equals(((EditText) info.findViewById(R.id.et_personname)).getText().toString()));
        return info;
    }

    @Test
    public void showsTheProfileAndSavesPickedSexAndBloodType() throws Exception {
        MyInfoActivity info = loaded();
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("A型", text(info, R.id.tv_bloodtype));
        assertEquals("江苏省苏州市吴中区长桥街道", text(info, R.id.tv_address));

        MyInfoSexActivity sex = open(MyInfoSexActivity.class, new Intent().putExtra("sex", 1));
        click(sex, R.id.rl_woman);
        MyInfoBloodTypeActivity blood = open(MyInfoBloodTypeActivity.class, new Intent());
        click(blood, R.id.rl_ab);
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("AB型", text(info, R.id.tv_bloodtype));

        clickSave(info);
        settle(() -> backend.log().contains("saveSelfInfo"));
        String log = backend.log();
        assertTrue(log, log.contains("\"sex\":\"2\""));
        assertTrue(log, log.contains("\"bloodType\":\"4\""));
        assertTrue(log, log.contains("\"personName\":\"张三\""));
    }

    @Test
    public void anEmptyNameIsNotSaved() throws Exception {
        MyInfoActivity info = loaded();
        ((EditText) info.findViewById(R.id.et_personname)).setText("");
        clickSave(info);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("saveSelfInfo"));
    }

    /** The save action is the action bar's text button. */
    static void clickSave(com.dallavan.hcn.pub.activity.base.BaseActivity a) {
        android.view.View save = findText(a.actionBar, "保存");
        save.performClick();
        android.os.Looper.getMainLooper();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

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
