/*
 * Exercises the medicine screens under Robolectric with the "medicine" data set, loaded before
 * each test. The screens covered are the service page, the search and its per-kind more pages, the
 * drug leaflet and assigning a drug to a family member. They also include the month-grouped family
 * medicine list with its calendar, a prescription, reminder lists, and the add or edit reminder
 * form. Many lists fill after the screen opens, so tests poll with settle until a row count
 * appears and then check backend.log() for the calls and arguments. Some tests rewrite answer
 * files in backend.dir() before opening a screen; calendarOffers and fullPages build those
 * answers, and offersDay reads back which days the calendar lets the user pick.
 */
package com.dallavan.hcn.pub.activity.service;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.medicineservice.AddMedicationReminderActivity;
import com.dallavan.hcn.pub.activity.medicineservice.ChoosePatientActivity;
import com.dallavan.hcn.pub.activity.medicineservice.JtyxSearchMoreMedicineAcitivty;
import com.dallavan.hcn.pub.activity.medicineservice.NewDrugDetailActivity;
import com.dallavan.hcn.pub.activity.medicineservice.YpkSearchMoreMedicineAcitivty;
import com.dallavan.hcn.pub.activity.medicineservice.YytxSearchMoreMedicineAcitivty;
import com.dallavan.hcn.pub.activity.medicineservice.FamilyMedicineActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindItemActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindListActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineServiceActivity;
import com.dallavan.hcn.pub.activity.medicineservice.RecipeDetailActivity;
import com.dallavan.hcn.pub.activity.medicineservice.SearchMedicineAcitivty;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.SelectYearMonthDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Waits.idle;
import static testing.Waits.settle;

/** Medicines: the service page, search, family medicine, prescriptions, reminders (list, item, add). */
@RunWith(RobolectricTestRunner.class)
public class MedicineTest extends ServiceTestSupport {

    @Before
    public void setUp() throws Exception {
        // The same data set is started before each test, so no test depends on files another one
        // rewrote.
        start("medicine");
    }

    /**
     * Counts a RecyclerView's items and returns 0 while no adapter is attached, so polling
     * conditions can run before the list is set up.
     */
    private static int items(android.app.Activity a, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void servicePageShowsActiveRemindersAndTheFamilysDrugs() throws Exception {
        final MedicineServiceActivity page = open(MedicineServiceActivity.class, new Intent());
        final LinearLayout reminders = (LinearLayout) page.findViewById(R.id.person_medicine_info);
        // The two active reminders become two child views once their answer has arrived.
        settle(() -> reminders.getChildCount() == 2);
        assertEquals(2, reminders.getChildCount());
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.person_medicine_service)).getChildCount());
        assertTrue(backend.log().contains("queryFamilyMedicationInfo\n[\"u1001\"]"));
    }

    @Test
    public void searchFillsFamilyMedicineRemindersAndDrugLibrary() throws Exception {
        final SearchMedicineAcitivty search = open(SearchMedicineAcitivty.class, new Intent());
        EditText box = (EditText) search.findViewById(R.id.edt_appoint_search);
        box.setText("感冒");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final LinearLayout library = (LinearLayout) search.findViewById(R.id.lay_ypk);
        // Only the library section is awaited; the family and reminder sections are expected to be
        // filled by the time it is.
        settle(() -> library.getChildCount() == 2);
        assertEquals(2, ((LinearLayout) search.findViewById(R.id.lay_jtyx)).getChildCount());
        assertEquals(2, ((LinearLayout) search.findViewById(R.id.lay_yytx)).getChildCount());
        assertEquals(2, library.getChildCount());
        assertTrue(backend.log().contains("queryMedicationsByKey\n[\"感冒\",1,"));
    }

    @Test
    public void searchMoreOfEachKindAndADrugFromTheLibraryGoesToAFamilyMember() throws Exception {
        final JtyxSearchMoreMedicineAcitivty family = open(JtyxSearchMoreMedicineAcitivty.class,
                new Intent().putExtra("mark", true).putExtra("mark1", "感冒"));
        settle(() -> items(family, R.id.recyclerview) == 3); // two drugs, the load-more row
        final YytxSearchMoreMedicineAcitivty reminders = open(YytxSearchMoreMedicineAcitivty.class, new Intent().putExtra("mark", "感冒"));
        settle(() -> items(reminders, R.id.recyclerview) == 3);
        final YpkSearchMoreMedicineAcitivty library = open(YpkSearchMoreMedicineAcitivty.class, new Intent().putExtra("mark", "感冒").putExtra("type", 1).putExtra("remark", true));
        settle(() -> items(library, R.id.recyclerview) == 3);
        String log = backend.log();
        assertTrue(log, log.contains("queryMoreFamilyMedication\n[\"u1001\",\"感冒\",1,"));
        assertTrue(log, log.contains("queryMoreFamilyDrugRemind\n[\"u1001\",\"感冒\",1,"));

        RecyclerView familyDrugs = (RecyclerView) family.findViewById(R.id.recyclerview);
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 1080 by 1920 before findViewHolderForAdapterPosition can return a row.
        familyDrugs.measure(0, 0);
        familyDrugs.layout(0, 0, 1080, 1920);
        familyDrugs.findViewHolderForAdapterPosition(0).itemView.performClick(); // no prescription: its reminders
        settle(() -> backend.log().contains("queryMedDrugRemind"));
        // The first family drug has no prescription, so its reminders are queried for the id 201.
        assertTrue(backend.log(), backend.log().contains("queryMedDrugRemind\n[201]"));

        RecyclerView drugs = (RecyclerView) library.findViewById(R.id.recyclerview);
        drugs.measure(0, 0);
        drugs.layout(0, 0, 1080, 1920);
        // The click goes to the row's inner llItem view, and the leaflet is opened from it.
        drugs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llItem).performClick();
        Intent detail = started(library);
        assertEquals(NewDrugDetailActivity.class.getName(), detail.getComponent().getClassName());
        final NewDrugDetailActivity leaflet = open(NewDrugDetailActivity.class, detail);
        final ExpandableListView sections = (ExpandableListView) leaflet.findViewById(R.id.expanded_drug_detail);
        // The leaflet's sections appear as 19 expandable groups once the instruction answer
        // arrives.
        settle(() -> sections.getExpandableListAdapter().getGroupCount() == 19);
        // The instruction is requested for m1, the code of the first library drug.
        assertTrue(backend.log().contains("queryMedicationInstruction\n[0,\"m1\"]"));
        leaflet.findViewById(R.id.ll_find).performClick();
        // The find-drug screen is checked by its class name as a string.
        assertEquals("com.dallavan.hcn.pub.activity.service.cyclopedia.drug.FindDrugActivity", started(leaflet).getComponent().getClassName());

        leaflet.findViewById(R.id.tv_choose).performClick();
        final ChoosePatientActivity choose = open(ChoosePatientActivity.class, started(leaflet));
        final GridView members = (GridView) choose.findViewById(R.id.gridView);
        settle(() -> members.getAdapter().getCount() == 2);
        // Position 1 with id 1 picks the second family member; the save that follows carries that
        // member's mpiId and the drug's code.
        members.performItemClick(null, 1, 1);
        settle(() -> backend.log().contains("saveFamilyMedication"));
        log = backend.log();
        assertTrue(log, log.contains("\"mpiId\":\"mpi-1002\""));
        assertTrue(log, log.contains("\"drugCode\":\"m1\""));
    }

    @Test
    public void typingInTheDrugSearchesHidesTheirHistory() throws Exception {
        // Each drug search screen is given its own history key, the one under which it shows past
        // keys.
        typingHidesHistory(YpkSearchMoreMedicineAcitivty.class, 11);
        typingHidesHistory(JtyxSearchMoreMedicineAcitivty.class, 9);
        typingHidesHistory(YytxSearchMoreMedicineAcitivty.class, 10);
    }

    private void typingHidesHistory(Class<? extends Activity> screen, int historyKey) throws Exception {
        // The key is stored before the screen opens, so the history area starts out visible.
        LocalDataUtil.getInstance().addToKeyHistory("感冒", RuntimeEnvironment.getApplication(), historyKey);
        Activity search = open(screen, new Intent());
        View history = search.findViewById(R.id.lay_his);
        assertEquals(View.VISIBLE, history.getVisibility());
        ((EditText) search.findViewById(R.id.edt_appoint_search)).setText("头痛");
        // The screen's simple name is the failure message, telling which of the three kept its
        // history showing.
        assertEquals(screen.getSimpleName(), View.GONE, history.getVisibility());
    }

    @Test
    public void familyMedicineIsListedByMonth() throws Exception {
        final FamilyMedicineActivity family = open(FamilyMedicineActivity.class, new Intent());
        settle(() -> items(family, R.id.parentRecyclerview) == 5); // two dates, two drugs, the load-more row
        assertTrue(backend.log().contains("queryAllMedDrugUsing"));
    }

    @Test
    public void calendarOpensWithTheDatesThatHaveMedicines() throws Exception {
        final FamilyMedicineActivity family = open(FamilyMedicineActivity.class, new Intent());
        settle(() -> items(family, R.id.parentRecyclerview) == 5);
        ((ViewGroup) family.findViewById(R.id.actionbar_actions)).getChildAt(1).performClick();
        // The calendar counts as open once its left button reads the clear label.
        settle(() -> "清除".equals(((TextView) family.findViewById(R.id.tvLeft)).getText().toString()));
    }

    @Test
    public void calendarPickerGoesToAMonthWithMedicines() throws Exception {
        final FamilyMedicineActivity family = open(FamilyMedicineActivity.class, new Intent());
        settle(() -> items(family, R.id.parentRecyclerview) == 5);
        ((ViewGroup) family.findViewById(R.id.actionbar_actions)).getChildAt(1).performClick();
        // Queued work runs after the calendar opens, before the month picker is used.
        idle();
        // The month picker offers the months that have medicines; 2024年4月 has one on the 20th.
        click(family, R.id.tvMiddle);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(offersDay(family, "20"));
    }

    @Test
    public void aDayChosenInTheCalendarShowsOnlyThatDaysDrugs() throws Exception {
        // Full pages make the first load 22 rows: a month row, 20 drugs and the load-more row.
        fullPages();
        final FamilyMedicineActivity family = open(FamilyMedicineActivity.class, new Intent());
        settle(() -> items(family, R.id.parentRecyclerview) == 22);
        ((ViewGroup) family.findViewById(R.id.actionbar_actions)).getChildAt(1).performClick();
        idle();
        click(family, R.id.tvMiddle);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ViewGroup days = (ViewGroup) family.findViewById(R.id.cvCalender);
        // Every cell reading 20 is clicked, walking each week row of the calendar grid.
        for (int i = 0; i < days.getChildCount(); i++) {
            ViewGroup week = (ViewGroup) days.getChildAt(i);
            for (int j = 0; j < week.getChildCount(); j++) {
                if ("20".equals(((TextView) week.getChildAt(j)).getText().toString())) {
                    week.getChildAt(j).performClick();
                }
            }
        }
        idle();
        assertEquals(3, items(family, R.id.parentRecyclerview)); // the day's two drugs, the load-more row
    }

    @Test
    public void calendarWithNoDatesClosesOnATapOutside() throws Exception {
        // An empty date answer leaves the calendar with no dates to offer.
        Files.write(new File(backend.dir(), "pcn.medDrugAppService.queryMedDrugUsingTime.json").toPath(), "{\"code\":200,\"msg\":\"ok\",\"body\":[]}".getBytes("UTF-8"));
        final FamilyMedicineActivity family = open(FamilyMedicineActivity.class, new Intent());
        ((ViewGroup) family.findViewById(R.id.actionbar_actions)).getChildAt(1).performClick();
        idle();
        click(family, R.id.vTransparent);
        // A tap on the transparent cover hides the whole calendar.
        assertEquals(View.GONE, family.findViewById(R.id.llCalendar).getVisibility());
    }

    /** Opens the calendar on the given record dates, picks year:month and tells whether that day can be chosen. */
    private boolean calendarOffers(String dates, String yearMonth, String day) throws Exception {
        // Builds a JSON array of records whose createTime is each date at 08:00:00. A comma is
        // added only when the last character is not the opening bracket, so
        // "2024-03-01,2022-03-10" gives [{"createTime":"2024-03-01
        // 08:00:00"},{"createTime":"2022-03-10 08:00:00"}].
        StringBuilder body = new StringBuilder("{\"code\":200,\"msg\":\"ok\",\"body\":[");
        for (String date : dates.split(",")) {
            body.append(body.charAt(body.length() - 1) == '[' ? "" : ",").append("{\"createTime\":\"").append(date).append(" 08:00:00\"}");
        }
        // The closing ]} completes the body, which is written to the file that answers the
        // calendar's date request.
        Files.write(new File(backend.dir(), "pcn.medDrugAppService.queryMedDrugUsingTime.json").toPath(), (body + "]}").getBytes("UTF-8"));
        final FamilyMedicineActivity family = open(FamilyMedicineActivity.class, new Intent());
        ((ViewGroup) family.findViewById(R.id.actionbar_actions)).getChildAt(1).performClick();
        idle();
        click(family, R.id.tvMiddle);
        ((SelectYearMonthDialog) ShadowDialog.getLatestDialog()).setDatas(yearMonth);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        return offersDay(family, day);
    }

    /** Whether the calendar's grid shows the day as one that can be chosen. */
    private static boolean offersDay(FamilyMedicineActivity family, String day) {
        ViewGroup days = (ViewGroup) family.findViewById(R.id.cvCalender);
        for (int i = 0; i < days.getChildCount(); i++) {
            ViewGroup week = (ViewGroup) days.getChildAt(i);
            for (int j = 0; j < week.getChildCount(); j++) {
                // A cell counts only if its text matches and it has a click listener, so a day
                // that is shown but has no listener is not offered.
                if (day.equals(((TextView) week.getChildAt(j)).getText().toString()) && week.getChildAt(j).hasOnClickListeners()) {
                    return true;
                }
            }
        }
        // No matching clickable cell in any week gives false.
        return false;
    }

    @Test
    public void calendarReachesEveryYearOfUnsortedDates() throws Exception {
        // The dates arrive out of order with the newest year first, yet March 2024 must still be
        // reachable and offer its 1st.
        assertTrue(calendarOffers("2024-03-01,2022-03-10,2023-03-05", "2024:3", "1"));
    }

    @Test
    public void calendarReachesEveryMonthOfTheFirstAndLastYears() throws Exception {
        // The dates span 2023 to 2024; February 2023, the first month of the first year, must
        // still offer the 5th.
        assertTrue(calendarOffers("2023-02-05,2024-09-10,2023-11-01", "2023:2", "5"));
    }

    /** Makes each page of the family medicine list full: 20 drugs of 2024-05-01. */
    private void fullPages() throws Exception {
        StringBuilder page = new StringBuilder("{\"code\":200,\"msg\":\"ok\",\"body\":[");
        for (int i = 0; i < 20; i++) {
            // The use ids run from 300 to 319 and the drug names from d0 to d19, all on the same
            // date.
            page.append(i > 0 ? "," : "").append("{\"useId\":").append(300 + i).append(",\"drugName\":\"d").append(i).append("\",\"createTime\":\"2024-05-01 08:00:00\"}");
        }
        // Each page loaded reads this same answer file, so every later page is full too.
        Files.write(new File(backend.dir(), "pcn.medDrugAppService.queryAllMedDrugUsing.json").toPath(), (page + "]}").getBytes("UTF-8"));
    }

    @Test
    public void clearInTheCalendarReloadsFromTheFirstPage() throws Exception {
        fullPages();
        final FamilyMedicineActivity family = open(FamilyMedicineActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) family.findViewById(R.id.parentRecyclerview);
        settle(() -> items(family, R.id.parentRecyclerview) == 22); // a month, 20 drugs, the load-more row
        // Scrolling to the load-more row at position 21 makes the list ask for page 2.
        list.scrollToPosition(21);
        settle(() -> items(family, R.id.parentRecyclerview) == 43); // page 2 appended
        list.scrollToPosition(0);
        // The clear button drops the appended page and reloads page 1 alone, back to 22 rows.
        click(family, R.id.tvLeft);
        idle();
        assertEquals(22, items(family, R.id.parentRecyclerview));
    }

    @Test
    public void prescriptionShowsItsHospitalAndDrugs() throws Exception {
        MedicineRemindListVo vo = new MedicineRemindListVo();
        vo.prescriptionId = "rx9";
        final RecipeDetailActivity recipe = open(RecipeDetailActivity.class, new Intent().putExtra("item", vo));
        // Waits first for the detail request and then for the hospital name it fills in.
        settle(() -> backend.log().contains("getPrescriptionDetail"));
        settle(() -> "市第一人民医院".equals(text(recipe.getWindow().getDecorView(), R.id.tv_hospital_name)));
        assertEquals("市第一人民医院", text(recipe.getWindow().getDecorView(), R.id.tv_hospital_name));
        // The prescription id rx9 is sent as the second argument.
        assertTrue(backend.log().contains("[\"\",\"rx9\"]"));
        assertEquals(3, items(recipe, R.id.recyclerview)); // two drugs, the load-more row
    }

    @Test
    public void remindersAreListedByDayAndForOneDrug() throws Exception {
        final MedicineRemindListActivity list = open(MedicineRemindListActivity.class, new Intent());
        settle(() -> items(list, R.id.recyclerview) == 3); // two reminders, the load-more row
        assertTrue(backend.log().contains("queryAllFamilyDrugRemind"));

        // The item extra here is a plain id, 201, not a list record.
        final MedicineRemindItemActivity item = open(MedicineRemindItemActivity.class, new Intent().putExtra("item", 201));
        settle(() -> items(item, R.id.parentRecyclerview) == 2);
        assertTrue(backend.log().contains("queryMedDrugRemind"));
        RecyclerView rows = (RecyclerView) item.findViewById(R.id.parentRecyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The reminder's times are joined with commas after the label.
        assertEquals("提醒时间: 08:00,12:00", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_time));
    }

    @Test
    public void reminderWithADrugAndTimesIsSavedAndAnEmptyNameIsRefused() throws Exception {
        AddMedicationReminderActivity add = open(AddMedicationReminderActivity.class, new Intent());
        click(add, R.id.tvSure);
        // Saving without a drug name is refused with a toast before anything else is filled in.
        assertEquals("请选择或者输入药品名称", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etMedicineName)).setText("维生素C片");
        click(add, R.id.rlRepeat);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        click(add, R.id.rlTimes);
        Dialog times = ShadowDialog.getLatestDialog();
        // Choosing two times a day gives 08:00 and 12:00 and a count of 2 in the saved request.
        times.findViewById(R.id.rlTwo).performClick();
        times.findViewById(R.id.tv_sure).performClick();
        click(add, R.id.rlStartDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it is passed
        // through unchanged.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(add, R.id.rlRemindDays);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Filling in the form and closing its dialogs sends nothing; only the confirm button
        // saves.
        assertFalse(backend.log().contains("saveMedDrugRemind"));

        click(add, R.id.tvSure);
        settle(() -> backend.log().contains("saveMedDrugRemind"));
        String log = backend.log();
        // The whole log is the failure message for each field check.
        assertTrue(log, log.contains("\"drugName\":\"维生素C片\""));
        assertTrue(log, log.contains("\"remindTime\":\"08:00,12:00\""));
        assertTrue(log, log.contains("\"remindCount\":\"2\""));
    }

    @Test
    public void unchangedReminderIsNotSentAgain() throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 1);
        Calendar end = (Calendar) start.clone();
        // The end is two days after the start, so the period covers three days, matching days "3":
        // a start on the 10th ends on the 12th.
        end.add(Calendar.DAY_OF_YEAR, 2);
        MedicineRemindListVo vo = new MedicineRemindListVo();
        vo.remindId = 101;
        vo.useId = 201;
        vo.drugName = "维生素C片";
        vo.personName = "张三";
        vo.repeatInterval = "1";
        vo.remindCount = "2";
        vo.frequencyType = "03";
        vo.remindTime = "08:00,12:00";
        vo.days = "3";
        vo.startDate = day.format(start.getTime());
        // The end date carries the last reminder time, 12:00, as its clock time.
        vo.endDate = day.format(end.getTime()) + " 12:00:00";
        vo.remind = "1";
        AddMedicationReminderActivity edit = open(AddMedicationReminderActivity.class, new Intent().putExtra("item", vo));
        edit.findViewById(R.id.refreshTextView).performClick();
        click(edit, R.id.tvSure);
        // With no field changed, the form shows a toast instead of saving.
        assertEquals("您还未修改用药提醒信息", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("saveMedDrugRemind"));
    }
}
