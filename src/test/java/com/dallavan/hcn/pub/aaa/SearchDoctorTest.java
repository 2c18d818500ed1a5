/*
 * Robolectric tests, built on SignTest's helpers and a fake Backend, for the doctor search screen
 * and the team-doctor list. A search types into the search box and fires the keyboard search
 * action, then the tests check the request body sent, the rows shown and the intent that a row
 * click starts. One test swaps the backend for an empty fixture mid-test to check that earlier
 * results stay usable. Another drives the team-doctor screen's lifecycle by hand to check that its
 * receiver is released.
 */
package com.dallavan.hcn.pub.aaa;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseSearchDoctorActivity;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SearchDoctorActivity;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorTeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching doctors, teams and organisations, and a team's doctors. */
@RunWith(RobolectricTestRunner.class)
public class SearchDoctorTest extends SignTest {

    @Test
    public void searchOpensTeamLeader() throws Exception {
        SearchDoctorActivity act = open(SearchDoctorActivity.class, new Intent());
        search(act, "长桥");
        // The search words go to the server as a one-element JSON array.
        assertEquals("[\"长桥\"]", body("pcn.searchOrgDeptTeamService", "searchOrgDeptTeam"));
        ListView teams = (ListView) act.findViewById(R.id.lv_team);
        // Both rows of each list show, though the lists stand in a scroll view.
        assertEquals(2, teams.getChildCount());
        assertEquals(2, ((ListView) act.findViewById(R.id.lv_doctor)).getChildCount());

        // Row 1 is the second team; its leader d3 and team t2 come from the fixture backend's
        // data.
        clickItem(teams, 1);
        Intent detail = next(act);
        assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d3", detail.getStringExtra("Key1"));
        assertEquals("t2", ((TeamModel) detail.getSerializableExtra("team")).getTeamId());
    }

    /** A later search that finds nothing keeps the shown results, which still open their own rows. */
    @Test
    public void emptySearchKeepsShownResults() throws Exception {
        SearchDoctorActivity act = open(SearchDoctorActivity.class, new Intent());
        search(act, "长桥");
        // Replaces the running fixture with one whose searches return nothing.
        backend.stop();
        backend = Backend.start("sign/empty");
        search(act, "无此人");
        assertEquals("搜索结果为空", toast());

        clickItem((ListView) act.findViewById(R.id.lv_team), 1);
        assertEquals("d3", next(act).getStringExtra("Key1"));
    }

    /** Types the words and sends them with the keyboard's search action. */
    private static void search(SearchDoctorActivity act, String words) throws InterruptedException {
        EditText edit = (EditText) act.findViewById(R.id.et_search);
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Only the team's leaders (member role 0) are listed. */
    @Test
    public void teamDoctors() throws Exception {
        SearchDoctorTeamModel team = new SearchDoctorTeamModel();
        team.setTeamId("t1");
        team.setTeamName("长桥一队");
        team.setTeamDocCounts("2");
        ChooseSearchDoctorActivity act = open(ChooseSearchDoctorActivity.class, new Intent().putExtra("team", team));
        // The query is scoped to the team passed in the intent.
        assertTrue(body("pcn.teamService", "queryTeamLeadersByTeamId").contains("\"teamId\":\"t1\""));
        assertEquals(2, ((ListView) act.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** Closing the team's doctors lets go of the screen's receiver. */
    @Test
    public void closedTeamDoctorsKeepNoReceiver() throws Exception {
        SearchDoctorTeamModel team = new SearchDoctorTeamModel();
        team.setTeamId("t1");
        // Built with a controller instead of the shared open helper so the test can pause, stop
        // and destroy the activity itself.
        ActivityController<ChooseSearchDoctorActivity> act = Robolectric.buildActivity(ChooseSearchDoctorActivity.class,
                new Intent().putExtra("team", team)).setup();
        idle();
        act.pause().stop().destroy();
        // No receiver left for the doctor-choice action means destroy unregistered it.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.dallavan.mhealthp.sign.choosedoctor")));
    }
}
