/*
 * Opens the guide screen on a blank page and checks that its title button shows a popup window
 * whose family list holds two members.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The smart guide: its 就诊人 button opens the family members to guide for. */
@RunWith(RobolectricTestRunner.class)
public class SmartGuideTest extends HospitalTest {

    @Test
    public void familyMembersOpen() throws Exception {
        signIn("smart");
        HalfDoctorH5Ac5 guide = open(HalfDoctorH5Ac5.class, new Intent().putExtra("url", "about:blank"));
        click(guide, R.id.title_btn_reight1);
        // The popup is not among the activity's views, so it is reached through the application's
        // latest popup window.
        RecyclerView family = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.family_list);
        // getChildCount counts child views, so both members must already be laid out.
        assertEquals(2, family.getChildCount());
    }
}
