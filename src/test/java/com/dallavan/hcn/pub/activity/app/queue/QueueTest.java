/*
 * Checks the queue screens under Robolectric with the "queue" data set. A hospital's queue page
 * lists the user's own queues, and its department tab opens another department's queue or a
 * notice. After a hospital change through the picker and a refresh, the hidden tabs request data
 * for the new hospital. The hospital list and the department search also lead on. The visited
 * hospital is stored through LocalDataUtil before the queue page opens, and the page shows and
 * queries that hospital.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.idle;
import static testing.Waits.settle;

/** Queues: my queues at a hospital, and another department's queue picked by department. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest extends HospitalTest {

    @Test
    public void myQueuesAndADepartmentsQueueAreShown() throws Exception {
        signIn("queue");
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = "H1";
        hos.fullName = "市第一人民医院";
        List<PMSelectHospitalVo> visited = new ArrayList<PMSelectHospitalVo>();
        visited.add(hos);
        // Seeds the visited hospital list before the page opens, so the name and id the page uses
        // come from here.
        LocalDataUtil.getInstance().setHasVisitHospital(visited, "0102");

        QueueOfHosActivity queues = open(QueueOfHosActivity.class, new Intent());
        assertEquals("市第一人民医院", ((TextView) queues.findViewById(R.id.tv_hospital_name)).getText().toString());
        ListView mine = (ListView) queues.findViewById(R.id.list);
        assertEquals(2, mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount());
        // The own-queue request is made for the seeded hospital H1.
        assertEquals("[\"H1\",0]", body("hcn.queue", "queryPatientQueues"));
        // With records present, the empty notice stays hidden.
        assertFalse(queues.findViewById(R.id.tv_empty).isShown());

        click(queues, R.id.tv_indicator2);
        ListView regDepts = (ListView) queues.findViewById(R.id.list_subdept);
        assertEquals(2, regDepts.getAdapter().getCount());
        // A department with no queue today only shows a notice.
        clickItem(regDepts, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The notice is dismissed before the next row is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        clickItem(regDepts, 0);
        QueueFormOtherActivity other = open(QueueFormOtherActivity.class, next(queues));
        ListView deptQueue = (ListView) other.findViewById(R.id.list);
        assertEquals(2, deptQueue.getAdapter().getCount() - deptQueue.getHeaderViewsCount() - deptQueue.getFooterViewsCount());
        // The other department's queue is requested by the registration department id of row 0.
        assertTrue(body("hcn.queue", "queryDeptQueues").contains("\"regDeptId\":\"R11\""));
    }

    @Test
    public void aRefreshAfterTheHospitalChangedReloadsTheHiddenPagesForTheNewOne() throws Exception {
        signIn("queue");
        PMSelectHospitalVo h1 = new PMSelectHospitalVo();
        h1.orgId = "H1";
        List<PMSelectHospitalVo> visited = new ArrayList<PMSelectHospitalVo>();
        visited.add(h1);
        LocalDataUtil.getInstance().setHasVisitHospital(visited, "0102");
        File services = new File(backend.dir(), "hcn.serviceOpen.getOrgServiceList.json");
        // Answers the service list call with two service codes before the page opens.
        Files.write(services.toPath(), "{\"code\":200,\"body\":[{\"serviceCode\":\"0102\"},{\"serviceCode\":\"0107\"}]}".getBytes("UTF-8"));
        QueueOfHosActivity queues = open(QueueOfHosActivity.class, new Intent());
        // The second tab is shown once and left again while H1 is still the hospital.
        click(queues, R.id.tv_indicator2);
        click(queues, R.id.tv_indicator1);
        // The services of the newly picked hospital can't be had, so the pages stay.
        services.delete();
        click(queues, R.id.rl_select_hospital);
        PMSelectHospitalVo h2 = new PMSelectHospitalVo();
        h2.orgId = "H2";
        h2.hasSign = true;
        // The hospital picker's result is delivered by hand, with H2 as the chosen hospital.
        shadowOf(queues).receiveResult(next(queues), Activity.RESULT_OK, new Intent().putExtra("vo", h2));
        idle();
        // After the refresh, opening the second and third tabs must log requests made for H2.
        click(queues, R.id.iv_refresh);
        click(queues, R.id.tv_indicator2);
        // The log holds a call's method name and its arguments on the next line, which these
        // contains checks match.
        assertTrue(backend.log().contains("getDeptList\n[\"H2\"]"));
        click(queues, R.id.tv_indicator3);
        assertTrue(backend.log().contains("regRecordList\n[\"H2\""));
        shadowOf(queues.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the refresh icon's turn ends
    }

    @Test
    public void hospitalsWithQueuesAreListed() throws Exception {
        signIn("queue");
        QueueActivity hospitals = open(QueueActivity.class, new Intent());
        ListView list = (ListView) hospitals.findViewById(R.id.waterDropListView);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        clickItem(list, list.getHeaderViewsCount());
        // The first hospital row opens that hospital's queue page.
        assertEquals(QueueOfHosActivity.class.getName(), next(hospitals).getComponent().getClassName());
    }

    @Test
    public void aDepartmentIsSearchedByTheKeyboardsAction() throws Exception {
        signIn("queue");
        HosVo hos = new HosVo();
        hos.orgId = "H1";
        final DeptSearchActivity search = open(DeptSearchActivity.class, new Intent().putExtra("vo", hos));
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("心");
        box.onEditorAction(box.getImeOptions()); // the action key that the field's keyboard shows
        final ListView found = (ListView) search.findViewById(R.id.listView);
        // Waits until the two departments matching the key are listed.
        settle(() -> found.getAdapter().getCount() == 2);
        // The hospital id and the typed key lead the request's arguments.
        assertEquals("[\"H1\",\"心\",\"-1\",1,50]", body("hcn.hospitalResourceManager", "searchBizDepartment"));
    }
}
