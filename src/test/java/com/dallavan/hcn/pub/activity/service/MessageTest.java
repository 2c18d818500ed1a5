/*
 * Tests of the message screens against the backend set up for the "message" folder. They cover the
 * list of message kinds, the messages of one kind, opening a doctor's notice, and deleting a
 * notice by long press. These ListViews carry header views, so rows are counted with rows and data
 * rows are fetched at an offset of getHeaderViewsCount(). A click's started Intent is read back
 * and opened to go on to the next screen.
 */
package com.dallavan.hcn.pub.activity.service;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.message.DoctorNoticeAct;
import com.dallavan.hcn.pub.activity.message.MassageListActivity;
import com.dallavan.hcn.pub.activity.message.MessageDetailJKHDActivity;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.model.message.MessageVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Waits.settle;

/** Messages: the list of kinds, the messages of a kind, a doctor's notice. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ServiceTestSupport {

    @Before
    public void setUp() throws Exception {
        start("message");
    }

    @Test
    public void messageKindsAreListedAndOpenTheirMessages() throws Exception {
        final MassageListActivity list = open(MassageListActivity.class, new Intent());
        final ListView kinds = (ListView) list.findViewById(R.id.waterDropListView);
        // rows subtracts the list's header and footer views, so 2 means two data rows.
        settle(() -> rows(kinds) == 2);
        assertTrue(backend.log().contains("getAllNotificationCount"));
        // getView builds a fresh row for the first kind, the one just past the headers, and
        // clicking it runs that row's own listener.
        kinds.getAdapter().getView(kinds.getHeaderViewsCount(), null, kinds).performClick();
        assertEquals(NewMessageDetailActivity.class.getName(), started(list).getComponent().getClassName());
        // started pops each recorded Intent, so this second call returns only the one started by
        // this second click.
        kinds.getAdapter().getView(kinds.getHeaderViewsCount() + 1, null, kinds).performClick();
        Intent activities = started(list);
        assertEquals(MessageDetailJKHDActivity.class.getName(), activities.getComponent().getClassName());
        final MessageDetailJKHDActivity page = open(MessageDetailJKHDActivity.class, activities);
        final ListView rows = (ListView) page.findViewById(R.id.waterDropListView);
        settle(() -> rows(rows) == 2);
        // The second kind's messages are queried with business type 612 and page 1.
        assertTrue(backend.log().contains("\"612\",1,"));
    }

    /** The doctor notices (家医通知), once their two rows are listed. */
    private NewMessageDetailActivity doctorNotices() throws Exception {
        // This builds the kind that the list would pass under "vo", so the detail screen opens
        // directly on business type 616.
        MessageVo kind = new MessageVo();
        kind.businessName = "家医通知";
        kind.businessType = "616";
        final NewMessageDetailActivity detail = open(NewMessageDetailActivity.class, new Intent().putExtra("vo", kind));
        settle(() -> rows((ListView) detail.findViewById(R.id.waterDropListView)) == 2);
        return detail;
    }

    @Test
    public void doctorNoticesAreListedAndOneOpensItsText() throws Exception {
        NewMessageDetailActivity detail = doctorNotices();
        ListView list = (ListView) detail.findViewById(R.id.waterDropListView);
        assertTrue(backend.log().contains("getAllNotifications\n[\""));
        // The notices query ends with type 616, page 1 and 10.
        assertTrue(backend.log().contains("\"616\",1,10]"));

        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.performClick();
        Intent notice = started(detail);
        assertEquals(DoctorNoticeAct.class.getName(), notice.getComponent().getClassName());
        DoctorNoticeAct page = open(DoctorNoticeAct.class, notice);
        assertEquals("请于下周一上午复诊", text(page.getWindow().getDecorView(), R.id.content));
    }

    @Test
    public void aLongPressedNoticeIsDeletedFromItsMenu() throws Exception {
        NewMessageDetailActivity detail = doctorNotices();
        ListView list = (ListView) detail.findViewById(R.id.waterDropListView);
        // The long press goes to the real child view laid out just after the headers.
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        // The menu is a PopupWindow, reached through the application's shadow; its btn_dele opens
        // a confirmation dialog.
        org.robolectric.Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_dele).performClick();
        // btn_photo is the confirming button in that dialog, and only after it is the delete sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        settle(() -> backend.log().contains("deleteNotification"));
        assertTrue(backend.log().contains("deleteNotification"));
    }
}
