/*
 * Checks that list screens of the my section load their rows from backend answers started under
 * "my/lists". The screens are a year's outpatient records, a service package's items, a service
 * item's visits, appeal history and transactions. Each test opens one screen and waits with settle
 * until exactly two data rows are present. Where the request matters, it also checks the method
 * name and arguments in the backend log.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.appeal.AppealHistoryActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.HealthRecordListsActivity;
import com.dallavan.hcn.pub.activity.my.servicerecord.ServiceDetailActivity;
import com.dallavan.hcn.pub.activity.my.servicerecord.ServiceHistoryListActivity;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Backend;

import static com.dallavan.hcn.pub.activity.my.MyTestSupport.*;
import static testing.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Outpatient records of a year, appeal history and transactions, each a list from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so each test's log holds only its own
     * requests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("my/lists");
        signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * WaterDropListView's adapter counts header and footer rows too, so these are subtracted to
     * leave only data rows. For example, one header, two records and one footer give 4 - 1 - 1 =
     * 2. A list with no adapter yet counts as zero, so waits can poll early.
     */
    private static int rows(Activity a) {
        WaterDropListView list = (WaterDropListView) a.findViewById(R.id.waterDropListView);
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void outpatientRecordsOfAYear() throws Exception {
        // With type 0 the same list screen shows outpatient records, and it requests them as
        // hcn.clinicRecords getMore.
        Intent intent = new Intent().putExtra("title", "2023").putExtra("mpiid", "m001").putExtra("type", 0);
        final HealthRecordListsActivity records = open(HealthRecordListsActivity.class, intent);
        settle(() -> rows(records) == 2);
        assertEquals(2, rows(records));
        assertTrue(backend.log(), backend.log().contains("hcn.clinicRecords getMore"));
    }

    @Test
    public void serviceRecordPackageItems() throws Exception {
        ServicePackageBean pack = new ServicePackageBean();
        pack.signPackId = "sp1";
        pack.spPackName = "基础包";
        pack.startDate = "2023-01-01";
        pack.endDate = "2023-12-31";
        // The package goes in as an extra under Key1. Its signPackId sp1 is the single argument
        // the item query must send.
        final ServiceHistoryListActivity items = open(ServiceHistoryListActivity.class, new Intent().putExtra("Key1", pack));
        settle(() -> items.getAdapter().getItemCount() == 2);
        assertTrue(backend.log(), backend.log().contains("queryPcnSignPackAndItems\n[\"sp1\"]"));
    }

    @Test
    public void serviceItemDetailShowsEachVisit() throws Exception {
        ServiceRecordItemBean item = new ServiceRecordItemBean();
        item.signServiceId = "s1";
        // Only signServiceId is set on the item, and it is the id that the visits query must send.
        final ServiceDetailActivity detail = open(ServiceDetailActivity.class, new Intent().putExtra("Key1", item));
        final ListView visits = (ListView) detail.findViewById(R.id.listview);
        settle(() -> visits.getAdapter().getCount() == 2 && visits.getChildCount() > 0); // laid out: each row's line is sized to it
        assertTrue(backend.log(), backend.log().contains("queryPcnSignServiceAndExecs\n[\"s1\"]"));
    }

    @Test
    public void appealHistory() throws Exception {
        final AppealHistoryActivity history = open(AppealHistoryActivity.class, new Intent());
        // The appeal list is counted through MyTestSupport.count, which counts every adapter row.
        settle(() -> count(history, R.id.lv_listView) == 2);
        assertEquals(2, count(history, R.id.lv_listView));
    }

    @Test
    public void transactions() throws Exception {
        final TransactionRecordActivity trades = open(TransactionRecordActivity.class, new Intent());
        settle(() -> rows(trades) == 2);
        assertEquals(2, rows(trades));
    }
}
