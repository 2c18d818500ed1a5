/*
 * Covers the symptom screens: a list grouped under date headers that opens details, the empty
 * state, and adding a symptom with body part, duration, photo and description. The add test first
 * runs the body-part picker on its own to get a real result intent. It then feeds that intent back
 * to the add screen as the answer to its own picker request. Backend fixtures decide the data, and
 * one case rewrites the list fixture to check how many records the first load lists.
 */
package com.selsalor.excalibur.view;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.RecordsTest;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaAddSActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaDetailsSActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaPartsSActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaRecordSActivity;
import com.selsalor.excalibur.view.ui.fragment.symptoms.LSeaRecordNullSFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.idle;

@RunWith(RobolectricTestRunner.class)
public class SymptomsTest extends RecordsTest {

    @Test
    public void recordListGroupsByDateAndOpensDetails() throws Exception {
        signIn("records/main");
        LSeaRecordSActivity activity = open(LSeaRecordSActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.swipe_target);
        // Three rows: a date header followed by that date's records.
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the first record under the first header, and ll_1 in its row opens
        // details.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_1).performClick();
        Intent details = next(activity);
        assertEquals("S1", details.getStringExtra("idMyhred"));
        LSeaDetailsSActivity shown = open(LSeaDetailsSActivity.class, details);
        // The details screen opened with S1 shows that record's description.
        assertEquals("头痛两天", ((android.widget.TextView) shown.findViewById(R.id.tv_5)).getText().toString());
    }

    @Test
    public void noRecordsShowsTheEmptyState() throws Exception {
        signIn("records/empty");
        LSeaRecordSActivity activity = open(LSeaRecordSActivity.class, new Intent());
        // The empty fixture has no records, so the empty-state fragment, tagged by its class name,
        // is shown.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(LSeaRecordNullSFragment.class.getSimpleName()).isVisible());
    }

    @Test
    public void symptomIsSavedWithBodyPartAndPhoto() throws Exception {
        signIn("records/main");
        LSeaPartsSActivity parts = open(LSeaPartsSActivity.class, new Intent());
        ListView partList = (ListView) parts.findViewById(R.id.lv_1);
        // Picking position 0 returns the part whose code A01 is sent at save.
        assertEquals(2, partList.getAdapter().getCount());
        shadowOf(partList).performItemClick(0);
        // Kept to answer the add screen's own part picker below.
        Intent part = shadowOf(parts).getResultIntent();

        final LSeaAddSActivity activity = open(LSeaAddSActivity.class, new Intent());
        click(activity, R.id.tv_complete);
        // Nothing is filled yet, so the body part is the first check to fail.
        assertEquals("请选择身体不适部位", toast());
        // a finger's tap at the middle of the 身体部位 row, which the photo grid beside it does not cover
        View row = activity.findViewById(R.id.rl_1);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The row's centre in window coordinates; for example, a row at (0, 200) sized 1080 by 120
        // gives (540, 260).
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down at the same point makes a plain tap, not a long press or a move.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click runs on the main looper, so idle lets it start the picker before next looks
        // for it.
        idle();
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, part);
        click(activity, R.id.rl_3);
        // The duration picker answers with code 0.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().putExtra("cd", "0").putExtra("nm", "1小时"));
        takePhoto(activity, new Runnable() {
            @Override
            public void run() {
                android.widget.GridView photos = (android.widget.GridView) activity.findViewById(R.id.gv_1);
                shadowOf(photos).performItemClick(0);
            }
        });
        ((EditText) activity.findViewById(R.id.et_5)).setText("头痛");
        click(activity, R.id.tv_complete);
        String body = body("PUT /myh/v1/usr/U1/note/smp");
        // The body part, the photo id and the typed description are each sent under a lowercase
        // key.
        assertTrue(body, body.contains("\"cdbodypart\":\"A01\"") && body.contains("\"pictures\":\"PIC1\"") && body.contains("\"deschep\":\"头痛\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** More than 20 records over several dates: the first 20 are listed on the first load. */
    @Test
    public void firstPageOfManyRecordsIsListed() throws Exception {
        signIn("records/main");
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            items.append(i > 0 ? "," : "").append("{\"descHep\":\"咳嗽\",\"idMyhred\":\"S").append(i).append("\"}");
        }
        // One date holds 20 records, S0 to S19, and a second date holds S20.
        java.nio.file.Files.write(new java.io.File(backend.dir(), "myh_v1_eharchiv_U1_hthd.json").toPath(), ("{\"head\":{\"errcode\":\"0\",\"errmsg\":\"\"},\"data\":{\"dataList\":["
                + "{\"date\":\"2026-12-02\",\"list\":[" + items + "]},{\"date\":\"2026-12-01\",\"list\":[{\"descHep\":\"头痛\",\"idMyhred\":\"S20\"}]}]}}").getBytes("UTF-8"));
        LSeaRecordSActivity activity = open(LSeaRecordSActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.swipe_target);
        // A count of 21 means the second date's header and S20 are left off the first load.
        assertEquals(21, list.getAdapter().getCount());   // the date's header and its 20 records
    }
}
