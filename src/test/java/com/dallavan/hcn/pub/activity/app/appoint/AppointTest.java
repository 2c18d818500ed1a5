/*
 * Walks the booking flow under Robolectric against the "appoint" data set: from hospital list to
 * departments to doctors, then the confirmation screen with its patient and card pickers, whose
 * choices end up in the confirmRegistration request. Other tests cover the card adapter keeping
 * its rows when handed its own list, booking a slot at a doctor's second workplace, the combined
 * search, and a hospital's booking rules. Screens are opened one at a time, and the intent one
 * screen starts is passed to open for the next. Each step therefore sees exactly the extras the
 * previous screen put in.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChooseDoctorActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.idle;

/** Booking an appointment: hospital, department, doctor, then patient and card, and the search and the rules. */
@RunWith(RobolectricTestRunner.class)
public class AppointTest extends HospitalTest {

    @Test
    public void hospitalDepartmentAndDoctorAreChosen() throws Exception {
        signIn("appoint");
        AppointByHosActivity byHos = open(AppointByHosActivity.class, new Intent());
        ListView hospitals = (ListView) byHos.findViewById(R.id.lv_hospitals);
        assertEquals(2, hospitals.getAdapter().getCount());
        clickItem(hospitals, 0);

        DeptInHosActivity depts = open(DeptInHosActivity.class, next(byHos));
        assertEquals(2, ((ListView) depts.findViewById(R.id.list_dept)).getAdapter().getCount());
        ListView regDepts = (ListView) depts.findViewById(R.id.list_subdept);
        assertEquals(2, regDepts.getAdapter().getCount());
        // The department request carries the picked hospital and department ids at its front.
        assertTrue(body("hcn.registration", "getRegDeptList").startsWith("[\"H1\",\"D1\""));
        clickItem(regDepts, 0);

        Intent toDoctors = next(depts);
        AppointChooseDoctorActivity doctors = open(AppointChooseDoctorActivity.class, toDoctors);
        ListView doctorList = (ListView) doctors.findViewById(R.id.waterDropListView);
        // Row 1 is a doctor who can be booked, and its intent carries the department model with
        // that doctor inside under "data".
        clickItem(doctorList, 1);
        Intent doctor = next(doctors);
        assertEquals(DoctorActivity1.class.getName(), doctor.getComponent().getClassName());
        assertEquals("DR1", ((DeptModelVo) doctor.getSerializableExtra("data")).doctor.doctorId);
        // The doctor's other place has a head-office department id that this one lacks.
        DoctorActivity1 page = open(DoctorActivity1.class, doctor);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_right).getVisibility());
        // The full doctor has no source left, so its row does nothing.
        clickItem(doctorList, 2);
        // A null next intent means the click on the full doctor's row started no screen.
        assertEquals(null, next(doctors));
    }

    @Test
    public void bookingNeedsACardAndIsSent() throws Exception {
        signIn("appoint");
        // The extras are built by hand, giving the confirmation screen a known department, doctor,
        // plan and slot without walking a schedule.
        DeptModelVo dept = new DeptModelVo();
        dept.orgId = "H1";
        dept.orgFullName = "市第一人民医院";
        dept.regDeptId = "R11";
        dept.regDeptName = "心内科门诊";
        dept.localDoctorId = "L1";
        dept.doctor = new DoctorVo();
        dept.doctor.doctorId = "DR1";
        dept.doctor.name = "李明";
        AppointNumList plan = new AppointNumList();
        plan.orgId = "H1";
        plan.id = "PL1";
        plan.workDate = "2024-05-08";
        plan.charge = "12";
        AppointNumVo slot = new AppointNumVo();
        slot.id = 7L;
        slot.count = "3";
        slot.startDt = "2024-05-08 08:00:00";
        slot.endDt = "2024-05-08 08:30:00";
        Intent intent = new Intent().putExtra("deptVo", dept).putExtra("appointNumVo", slot).putExtra("currentNumList", plan);
        AppointConfirmActivity confirm = open(AppointConfirmActivity.class, intent);
        assertEquals("张三", ((TextView) confirm.findViewById(R.id.tv_patient)).getText().toString());
        // The shown time joins the slot's date with the hour and minute of its start and end:
        // 2024-05-08 08:00:00 and 08:30:00 become 2024-05-08 08:00-08:30.
        assertEquals("2024-05-08 08:00-08:30", ((TextView) confirm.findViewById(R.id.tv_time)).getText().toString());
        click(confirm, R.id.ll_patient);
        AppointChangePatientActivity patients = open(AppointChangePatientActivity.class, next(confirm));
        GridView grid = (GridView) patients.findViewById(R.id.gridView);
        // The first cell of the patient grid is the signed-in user, labelled as self.
        assertEquals("本人", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_relation)).getText().toString());

        click(confirm, R.id.btn_confirm);
        // Confirming before a card is chosen is refused with a toast.
        assertEquals("请选择就诊卡", toast());

        click(confirm, R.id.ll_card);
        Intent toCards = next(confirm);
        AppointChooseCardActivity cards = open(AppointChooseCardActivity.class, toCards);
        ListView cardList = (ListView) cards.findViewById(R.id.waterDropListView);
        // The identity card comes first, then the two cards of the stand-in that fit; its hospital
        // card with no source is left out.
        assertEquals(3, cardList.getAdapter().getCount() - cardList.getHeaderViewsCount() - cardList.getFooterViewsCount());
        // Header count plus one is the second card row, the first card after the identity card;
        // clicking it ends the picker with RESULT_OK.
        cardList.getAdapter().getView(cardList.getHeaderViewsCount() + 1, null, cardList).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        // The picker and the confirmation were opened separately, so the picker's result is handed
        // to the confirmation through receiveResult, along with the intent that started the
        // picker.
        shadowOf(confirm).receiveResult(toCards, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        idle();

        // This second confirm is sent with the card chosen above.
        click(confirm, R.id.btn_confirm);
        String sent = body("hcn.registration", "confirmRegistration");
        // The sent body is the failure message, so a mismatch shows what was sent; the card,
        // doctor, local doctor and patient index ids must all be present.
        assertTrue(sent, sent.contains("\"cardNo\":\"C10001\"") && sent.contains("\"doctorId\":\"DR1\"") && sent.contains("\"localDoctorId\":\"L1\"") && sent.contains("\"mpiId\":\"M1\""));
        assertEquals("预约成功", toast());
        // A successful booking moves on to the history list.
        assertEquals(AppointHistroyActivity.class.getName(), next(confirm).getComponent().getClassName());
    }

    @Test
    public void cardsHandedBackToTheirAdapterStay() throws Exception {
        signIn("appoint");
        AppointChooseCardActivity cards = open(AppointChooseCardActivity.class, new Intent().putExtra("mpiId", "M1").putExtra("identity", new CertificateVo()));
        // The adapter and its data list are read straight from the activity's fields.
        int shown = cards.adapter.getCount();
        cards.adapter.addData(cards.dataList);
        assertEquals(shown, cards.adapter.getCount());
        // A non-empty count keeps the equality above from passing trivially when no cards loaded.
        assertTrue(shown > 0);
    }

    @Test
    public void aSlotOfTheSecondWorkPlaceIsBookedThere() throws Exception {
        signIn("appoint");
        HotDoctorVo vo = new HotDoctorVo();
        vo.doctorId = "DR1";
        // A department id and a doctor that has only an id are enough to open the doctor page.
        DoctorActivity doctor = open(DoctorActivity.class, new Intent().putExtra("departmentId", "R11").putExtra("vo", vo));
        // The doctor also works at 市中医院 under another doctor id; its afternoon slot is booked.
        click(doctor, R.id.rl_workpalce);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_more)).getChildAt(1).findViewById(R.id.rl_item).performClick();
        // Child 1 of the afternoon row is tapped, and the wait lets its slot dialog appear before
        // the first slot in that dialog is chosen.
        ViewGroup afternoon = (ViewGroup) doctor.findViewById(R.id.pLay);
        afternoon.getChildAt(1).performClick();
        idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearLineWrapLayout)).getChildAt(0).performClick();
        // The department handed to booking comes from the second workplace, with that place's
        // department name and its own doctor id.
        DeptModelVo dept = (DeptModelVo) next(doctor).getSerializableExtra("deptVo");
        assertEquals("针灸科门诊", dept.regDeptName);
        assertEquals("DR9", dept.doctor.doctorId);
    }

    @Test
    public void searchFindsDoctorsDepartmentsAndHospitals() throws Exception {
        signIn("appoint");
        AppointSearchActivity search = open(AppointSearchActivity.class, new Intent());
        EditText key = (EditText) search.findViewById(R.id.edt_appoint_search);
        key.setText("市第一");
        // The search is started from the keyboard's search action.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(body("hcn.hospitalResourceManager", "search").contains("\"市第一\""));
        ListView results = (ListView) search.findViewById(R.id.waterlist_doctor_result);
        // Header count plus two is the third result, a hospital, which opens the hospital page.
        clickItem(results, results.getHeaderViewsCount() + 2);
        assertEquals(HospitalActivity.class.getName(), next(search).getComponent().getClassName());

        AppointRuleActivity rule = open(AppointRuleActivity.class, new Intent().putExtra("orgId", "H1"));
        // The rule screen needs only the hospital id, and its text comes from the canned answer.
        assertTrue(((TextView) rule.findViewById(R.id.tv_rule)).getText().toString().startsWith("1. 可预约"));
    }
}
