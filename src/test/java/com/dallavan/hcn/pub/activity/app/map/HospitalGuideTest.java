/*
 * Tests the hospital guide screens against the guide backend folder. The first test goes from the
 * hospital list to one hospital's home. From the home it opens the introduction, navigation and
 * department pages, then one department's doctors, each from the Intent the home started. It ends
 * by rating the hospital. The second test lists hospitals with beds and opens one hospital's bed
 * page.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.activity.app.appoint.area.BornBedFindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The hospital guide: hospitals, a hospital's home, introduction, navigation, departments and doctors, evaluation, and beds. */
@RunWith(RobolectricTestRunner.class)
public class HospitalGuideTest extends HospitalTest {

    @Test
    public void hospitalIsFoundAndItsPagesOpen() throws Exception {
        signIn("guide");
        FindDoctorActivity find = open(FindDoctorActivity.class, new Intent());
        ListView hospitals = (ListView) find.findViewById(R.id.lv_hospital);
        // This list is counted without header offsets, so its two entries are the hospitals.
        assertEquals(2, hospitals.getAdapter().getCount());
        clickItem(hospitals, 0);

        HospitalActivity hospital = open(HospitalActivity.class, next(find));
        assertEquals("解放路1号", ((TextView) hospital.findViewById(R.id.tv_address)).getText().toString());
        // The home's own list is expected to hold three entries.
        assertEquals(3, ((ListView) hospital.findViewById(R.id.listView)).getAdapter().getCount());

        // Each click on the home starts one Intent and next() consumes it, so the pages are opened
        // one by one from the same home.
        click(hospital, R.id.ll_hospital_intro);
        HospitalIntroduceActivity intro = open(HospitalIntroduceActivity.class, next(hospital));
        assertTrue(((TextView) intro.findViewById(R.id.tv_introduce)).getText().toString().startsWith("始建于1950年"));

        click(hospital, R.id.ll_hospital_navigation);
        HospitalNavigationActivity navigation = open(HospitalNavigationActivity.class, next(hospital));
        assertEquals(2, ((ListView) navigation.findViewById(R.id.listView)).getAdapter().getCount());

        click(hospital, R.id.ll_hospital_dept);
        Intent toDepts = next(hospital);
        DepartmentDoctorActivity depts = open(DepartmentDoctorActivity.class, toDepts);
        GridView grid = (GridView) depts.findViewById(R.id.grid_dept);
        assertEquals(2, grid.getAdapter().getCount());
        clickItem(grid, 0);
        DeptActivity dept = open(DeptActivity.class, next(depts));
        ListView doctors = (ListView) dept.findViewById(R.id.listView);
        // The department's group comes first, then its two doctors.
        assertEquals(3, doctors.getAdapter().getCount() - doctors.getHeaderViewsCount() - doctors.getFooterViewsCount());

        // The evaluation screen is opened with the same Intent that went to the department page,
        // so it gets that Intent's extras.
        HospitalEvaluateActivity evaluate = open(HospitalEvaluateActivity.class, toDepts);
        click(evaluate, R.id.btn_submit);
        // Submitting without a star rating is refused with a toast.
        assertEquals("请为医院评分", toast());
        ((RatingBar) evaluate.findViewById(R.id.rb_level)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.et_content)).setText("挂号快，医生耐心");
        click(evaluate, R.id.btn_submit);
        // The body is the hospital id, the rating as a number and the text, in that order: rating
        // 4 gives ["H1",4,...].
        assertEquals("[\"H1\",4,\"挂号快，医生耐心\"]", body("hcn.evaluation", "evaluateOrg"));
    }

    @Test
    public void bedsOfAHospitalAreShown() throws Exception {
        signIn("guide");
        BornBedFindActivity find = open(BornBedFindActivity.class, new Intent());
        ListView hospitals = (ListView) find.findViewById(R.id.listView);
        assertEquals(2, hospitals.getAdapter().getCount());
        clickItem(hospitals, 0);
        BedActivity beds = open(BedActivity.class, next(find));
        // The free-bed figure is shown as returned, 8 here.
        assertEquals("8", ((TextView) beds.findViewById(R.id.tv_free)).getText().toString());
        ExpandableListView list = (ExpandableListView) beds.findViewById(R.id.expand_bed);
        // The bed page groups its beds, two groups here.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The bed query is keyed by the chosen hospital's orgId.
        assertTrue(body("hcn.bedService", "queryBedsList").contains("\"orgId\":\"H1\""));
    }
}
