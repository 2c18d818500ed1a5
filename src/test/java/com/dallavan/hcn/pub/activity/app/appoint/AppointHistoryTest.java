/*
 * Drives the appointment history screens under Robolectric against canned backend answers, after
 * signing in with the "history" data set. The older list opens a detail page, and confirming its
 * cancel dialog sends a cancellation. The tabbed version is checked for how its nested tab
 * fragments react to reload broadcasts after the answer file for the history call in backend.dir()
 * is rewritten. Each rewrite happens before a broadcast, so the reload that follows reads the new
 * content.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.fragment.appoint.FragmentHistoryAppointV2;
import com.dallavan.hcn.pub.fragment.appoint.FragmentHosHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Waits.idle;
import static testing.Waits.settle;

/** The appointment history: the list, one appointment's detail, and its cancelling. */
@RunWith(RobolectricTestRunner.class)
public class AppointHistoryTest extends HospitalTest {

    @Test
    public void appointmentIsListedShownAndCancelled() throws Exception {
        signIn("history");
        AppointHistroyActivity history = open(AppointHistroyActivity.class, new Intent());
        ListView list = (ListView) history.findViewById(R.id.waterDropListView);
        // The adapter count includes the list's header and footer rows, so both are subtracted;
        // for example, 4 rows with one header and one footer leave the 2 records.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The position equal to the header count is the first record row.
        clickItem(list, list.getHeaderViewsCount());
        Intent toDetail = next(history);
        assertEquals(AppointDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        AppointDetailActivity detail = open(AppointDetailActivity.class, toDetail);
        assertTrue(((TextView) detail.findViewById(R.id.tv_expalin)).getText().toString().contains("预约申请成功"));
        click(detail, R.id.tv_top);
        // The dialog raised by the top-bar button is the latest dialog, and its confirm button
        // sends the cancel request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Queued work runs first, so the request and its toast are done before the sent body and
        // the toast are checked.
        idle();
        assertEquals("[\"A1\"]", body("hcn.registration", "cancelRegistration"));
        assertEquals("取消预约成功", toast());
    }

    @Test
    public void tabsLeftWithoutRecordsByAReloadAreEmptied() throws Exception {
        signIn("history");
        AppointHistroyActivityV2 history = open(AppointHistroyActivityV2.class, new Intent());
        click(history, R.id.tv_indicator2);
        // A FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>. The inner
        // pager uses the same view id, so one prefix finds both outer page 0 and the inner pages
        // under it.
        String tab = "android:switcher:" + R.id.id_viewpager + ":";
        Fragment hos = history.getSupportFragmentManager().findFragmentByTag(tab + 0);
        FragmentHistoryAppointV2 waiting = (FragmentHistoryAppointV2) hos.getChildFragmentManager().findFragmentByTag(tab + 1);
        settle(() -> waiting.getAdapter().getItemCount() == 1);
        // The waiting appointment has been cancelled meanwhile.
        File answer = new File(backend.dir(), "pcn.odsRegprepareService.getHistoryRegprepare.json");
        // The original bytes are kept so they can be written back later, when records must return.
        byte[] records = Files.readAllBytes(answer.toPath());
        // Only the record whose status "2" sits next to clinicFlag "0" becomes status "5", which
        // leaves the waiting tab with no rows after the reload.
        Files.write(answer.toPath(), new String(records, "UTF-8").replace("\"status\":\"2\",\"clinicFlag\":\"0\"", "\"status\":\"5\",\"clinicFlag\":\"0\"").getBytes("UTF-8"));
        history.sendBroadcast(new Intent(FragmentHosHistory.RELOAD_ACTION));
        idle();
        assertEquals(0, waiting.getAdapter().getItemCount());
        // Then no appointment is left at all.
        FragmentHistoryAppointV2 all = (FragmentHistoryAppointV2) hos.getChildFragmentManager().findFragmentByTag(tab + 0);
        // An empty body leaves no record for the all tab either.
        Files.write(answer.toPath(), "{\"code\":200,\"msg\":\"ok\",\"body\":[]}".getBytes("UTF-8"));
        history.sendBroadcast(new Intent(FragmentHosHistory.RELOAD_ACTION));
        idle();
        assertEquals(0, all.getAdapter().getItemCount());
        // Records that come back show again in place of the empty view.
        Files.write(answer.toPath(), records);
        history.sendBroadcast(new Intent(FragmentHosHistory.RELOAD_ACTION));
        idle();
        assertEquals(View.VISIBLE, waiting.getRecyclerView().getRefreshableView().getVisibility());
    }

    @Test
    public void aRecordOpensItsDetailByATap() throws Exception {
        signIn("history");
        AppointHistroyActivityV2 history = open(AppointHistroyActivityV2.class, new Intent());
        // Waits until a record row has been inflated before tapping it.
        settle(() -> history.findViewById(R.id.tv_hospname) != null);
        ((View) history.findViewById(R.id.tv_hospname).getParent()).performClick(); // a tap on its text
        assertEquals(AppointDetailActivity.class.getName(), next(history).getComponent().getClassName());
    }
}
