/*
 * Checks the health record detail screens and the planned immunisation flow against backend
 * answers started under "my/records". Each test drives the screens as a user does: it opens a
 * list, waits with settle until the rows arrive, taps a row, then opens the Intent that the list
 * started as the next screen. Assertions read the shown text and the backend log. In the log a
 * method name is followed on the next line by its arguments as JSON. The log is passed as the
 * failure message so a failed check prints every request.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.HealthRecordListsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.activity.my.planimmunization.MedicineDetailActivity;
import com.dallavan.hcn.pub.activity.my.planimmunization.PlanImmunizationActivity;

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
import static org.robolectric.Shadows.shadowOf;

/** Inpatient and physical exam details opened from their record lists; planned immunisation and a vaccine's detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailsTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another test's requests in
     * the log.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        signIn();
        backend = Backend.start("my/records");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the list of the given record type, waits for its two rows and taps the first one. */
    private Intent firstRecord(int type) throws Exception {
        // type picks the record kind. In these tests 1 leads to the inpatient detail and 2 to the
        // physical exam detail, and RecordListsTest uses 0 for outpatient records.
        Intent intent = new Intent().putExtra("title", "2023").putExtra("mpiid", "m001").putExtra("type", type);
        final HealthRecordListsActivity records = open(HealthRecordListsActivity.class, intent);
        final ListView list = (ListView) records.findViewById(R.id.waterDropListView);
        // The ListView wraps its adapter in a HeaderViewListAdapter because of its header rows, so
        // rows are counted on the wrapped adapter. The null check covers the moment before any
        // adapter is set.
        settle(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
        // The tapped row starts the detail screen rather than showing it in place. The caller
        // opens the returned Intent as the next screen.
        return shadowOf(records).getNextStartedActivity();
    }

    @Test
    public void inpatientDetailShowsTheDischargeSummary() throws Exception {
        // The detail loads its data after opening, so the test waits for the doctor's name before
        // it checks the other fields.
        final HosOutDetailsActivity detail = open(HosOutDetailsActivity.class, firstRecord(1));
        settle(() -> "王医生".equals(text(detail, R.id.attending_doctor)));
        assertEquals("好转", text(detail, R.id.hos_out_diagnosis));
        assertEquals("2023-03-09", text(detail, R.id.hos_out_date));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_in_hos_details)).getChildCount());
        // The detail request's arguments must be exactly this JSON array. It includes m001, the
        // mpiid given to the list screen.
        assertTrue(backend.log(), backend.log().contains("[\"D001\",\"m001\",\"h01\",\"第一人民医院\"]"));
    }

    @Test
    public void physicalExamDetailShowsSummaryAndDepartments() throws Exception {
        final PhysicalDetailsActivity detail = open(PhysicalDetailsActivity.class, firstRecord(2));
        settle(() -> "低盐饮食".equals(text(detail, R.id.phy_doctor_advice)));
        assertEquals("第一人民医院", text(detail, R.id.physical_organization));
        final ListView depts = (ListView) detail.findViewById(R.id.lv_phy_details);
        assertEquals(2, depts.getAdapter().getCount());
        assertTrue(backend.log(), backend.log().contains("hcn.examinationRecords detail"));
    }

    @Test
    public void healthRecordsScreenShowsTheInpatientYearsAndOpensARecord() throws Exception {
        // The second indicator is the inpatient tab. Clicking it swaps the fragment, so the list
        // is looked up in getCurrentFragemnt's view, not in the activity.
        final MyRecordsActivity records = open(MyRecordsActivity.class, new Intent());
        assertEquals("住院记录", text(records, R.id.tv_indicator2));
        click(records, R.id.tv_indicator2);
        final ListView list = (ListView) records.getCurrentFragemnt().getView().findViewById(R.id.waterDropListView);
        settle(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Two waits are needed because the adapter fills before any row is attached. tv_orgName
        // can only be found once a row view is in the list, and the click then goes to its parent,
        // the row itself.
        settle(() -> list.findViewById(R.id.tv_orgName) != null);
        ((View) list.findViewById(R.id.tv_orgName).getParent()).performClick();
        assertEquals(HosOutDetailsActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plannedImmunisationOpensAVaccineWhoseDateMustBeChosenBeforeSaving() throws Exception {
        final PlanImmunizationActivity plan = open(PlanImmunizationActivity.class, new Intent());
        final RecyclerView rows = (RecyclerView) plan.findViewById(R.id.recyclerview);
        settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // RecyclerView adds its row views only during layout. Measuring it and laying it out at a
        // fixed 1080 by 1920 makes the rows exist now, so getChildCount and getChildAt can be
        // used.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getChildCount());
        assertEquals("张小宝", text(plan, R.id.tvChildName));
        // The plan is queried for m002, not for the signed-in user's m001.
        assertTrue(backend.log(), backend.log().contains("queryImmunityVaccinePlanList\n[\"m002\"]"));
        ((View) rows.getChildAt(1).findViewById(R.id.tvMedicine).getParent()).performClick();
        // Tapping the second row, index 1, must start the vaccine detail with vaccineId v2.
        Intent started = shadowOf(plan).getNextStartedActivity();
        assertEquals("v2", started.getStringExtra("vaccineId"));

        final MedicineDetailActivity vaccine = open(MedicineDetailActivity.class, started);
        final RecyclerView notes = (RecyclerView) vaccine.findViewById(R.id.recyclerview);
        settle(() -> notes.getAdapter().getItemCount() == 5);
        assertEquals(5, notes.getAdapter().getItemCount());
        // The first save has no date chosen, so it must be refused with a toast.
        MyInfoTest.clickSave(vaccine);
        assertEquals("请选择接种日期", ShadowToast.getTextOfLatestToast());

        click(vaccine, R.id.rlChooseDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month index 7 shows as 08 in tvDate.
        picker.updateDate(2021, 7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the OK button posted before tvDate is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2021-08-05", text(vaccine, R.id.tvDate));
        MyInfoTest.clickSave(vaccine);
        // The second save asks for confirmation, and btn_sure in the latest dialog gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        settle(() -> backend.log().contains("updateVaccinePlan"));
        // The update's arguments end with the picked date, which shows that the value chosen in
        // the dialog reached the request.
        assertTrue(backend.log(), backend.log().contains("[\"p2\",\"v2\",\"脊灰疫苗\",\"0\",\"2021-08-05\"]"));
    }
}
