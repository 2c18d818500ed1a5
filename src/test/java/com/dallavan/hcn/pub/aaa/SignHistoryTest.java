/*
 * Drives the sign-history screens in order against the backend answers that SignTest starts: the
 * record list, one record's detail, the change form, the organisation picker and the team and
 * doctor picker. Each screen is built from the Intent the screen before it started, taken with
 * next(), so the steps only work in this order. body() then checks what each screen sent to the
 * backend. Every open, click and clickItem waits in idle() until background requests have posted
 * their results, so the views are filled when the assertions run.
 */
package com.dallavan.hcn.pub.aaa;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChangeOrgActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseDoctorActivity;
import com.dallavan.hcn.pub.aaa.activity.SignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign history: the records, one record's detail, and changing its organisation, team and doctor. */
@RunWith(RobolectricTestRunner.class)
public class SignHistoryTest extends SignTest {

    @Test
    public void recordDetailAndChangeOfOrganisation() throws Exception {
        // The list asks for the signed-in user's records, and the request body carries only the
        // mpiId that signIn() set.
        SignHistoryListActivity list = open(SignHistoryListActivity.class, new Intent());
        assertEquals("[\"m1\"]", body("fds.residentSignService", "querySignRecord"));
        ListView records = (ListView) list.findViewById(R.id.listview);
        assertEquals(2, records.getAdapter().getCount());

        clickItem(records, 1);
        // Row 1 is the second record in the backend answer, and its id is what the detail request
        // sends, so this body depends on the order of the records in that answer.
        SignHistoryDetailActivity detail = open(SignHistoryDetailActivity.class, next(list));
        assertEquals("[102]", body("fds.residentSignService", "getSignRecordDetail"));
        assertEquals("陈医生 长桥一队", ((TextView) detail.findViewById(R.id.tv_doctor)).getText().toString());
        TextView address = (TextView) detail.findViewById(R.id.tv_address);
        // Polls up to 300 times at 100 ms each, about 30 s, and stops as soon as the address view
        // has any text; if it stays empty the assertion below fails.
        for (int i = 0; i < 300 && address.length() == 0; i++) { // the street request runs on its own thread
            Thread.sleep(100);
            idle();
        }
        assertEquals("江苏省苏州市吴中区长桥街道人民路1号", address.getText().toString());

        click(detail.findViewById(R.id.bt_change)); // 修改签约
        SignDetailActivity form = open(SignDetailActivity.class, next(detail));
        // The change form opens already filled from the record, which the emergency-contact field
        // confirms.
        assertEquals("李小四", ((TextView) form.findViewById(R.id.et_emergency_contact)).getText().toString());

        click(form.findViewById(R.id.rl_organization));
        ChangeOrgActivity orgs = open(ChangeOrgActivity.class, next(form));
        ListView orgList = (ListView) orgs.findViewById(R.id.listview);
        assertEquals(2, orgList.getAdapter().getCount());
        // Picking row 1 closes the organisation list, writes the new organisation into the form,
        // clears the doctor shown there and opens the doctor chooser.
        clickItem(orgList, 1);
        ChooseDoctorActivity doctors = open(ChooseDoctorActivity.class, next(orgs));
        assertTrue(orgs.isFinishing());
        assertEquals("吴中区郭巷街道社区卫生服务中心", ((TextView) form.findViewById(R.id.tv_organization)).getText().toString());
        assertEquals("", ((TextView) form.findViewById(R.id.tv_doctor)).getText().toString());

        // The doctor chooser asks for the teams of the picked organisation. Picking team row 1
        // fills the doctor list, and picking doctor row 1 passes that doctor on as the serialized
        // DoctorModel extra of the next Intent.
        assertEquals("[\"org2\"]", body("pcn.teamService", "getOrgVOByOrgId"));
        ListView teams = (ListView) doctors.findViewById(R.id.listview_team);
        ListView teamDoctors = (ListView) doctors.findViewById(R.id.listview_doctor);
        assertEquals(2, teams.getAdapter().getCount());
        clickItem(teams, 1);
        assertEquals(2, teamDoctors.getAdapter().getCount());
        clickItem(teamDoctors, 1);
        assertEquals("d4", ((DoctorModel) next(doctors).getSerializableExtra("doctor")).getDocId());
    }
}
