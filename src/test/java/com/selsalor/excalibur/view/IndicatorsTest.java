/*
 * Covers the health-indicator screens, signed in on records/main. The cases are the latest-values
 * list, adding each of the five indicator kinds, and the per-day history with paging. Add screens
 * are opened by kind through the LSeaIndicatorsActivity extra, and each save is found afterwards
 * in the backend log by its cdIndex. The paging case replaces the history fixture with a full page
 * before the screen opens, so the first load already reads it.
 */
package com.selsalor.excalibur.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.RecordsTest;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaMoreIActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaRecordIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest extends RecordsTest {

    /**
     * Every test here starts signed in on the same fixture.
     */
    @Before
    public void setUp() throws Exception {
        signIn("records/main");
    }

    @Test
    public void recordsListShowsLatestIndicatorsAndOpensTheAddScreen() throws Exception {
        LSeaRecordIActivity activity = open(LSeaRecordIActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.lv_indicators_all);
        assertEquals(2, list.getAdapter().getCount());
        click(activity, R.id.ll_3);
        Intent add = next(activity);
        assertEquals(LSeaAddIActivity.class.getName(), add.getComponent().getClassName());
        // Tapping ll_3 opens the add screen for kind 1.
        assertEquals(1, add.getIntExtra("LSeaIndicatorsActivity", -1));
    }

    /** Blood pressure, sugar, temperature, breathing rate and heart rate are each sent with their index code. */
    @Test
    public void eachIndicatorIsAddedWithItsCode() throws Exception {
        // Indexed by kind: kind 0 is sent as 1001, 1 as 1003, 2 as 1002, 3 as 1005 and 4 as 1004.
        String[] codes = {"1001", "1003", "1002", "1005", "1004"};
        for (int type = 0; type < 5; type++) {
            // The explicit component makes the intent name LSeaAddIActivity, and kind runs from 0
            // to 4.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LSeaAddIActivity.class).putExtra("LSeaIndicatorsActivity", type);
            LSeaAddIActivity activity = open(LSeaAddIActivity.class, intent);
            click(activity, R.id.iv_add);
            click(activity, R.id.tv_button);
            // Every kind must both set RESULT_OK and finish the screen.
            assertTrue(shadowOf(activity).getResultCode() == Activity.RESULT_OK && activity.isFinishing());
        }
        String log = backend.log();
        for (String code : codes) {
            assertTrue(code, log.contains("\"cdIndex\":\"" + code + "\""));
        }
        // All five saves go to the same route, told apart only by cdIndex.
        assertTrue(log, log.contains("PUT /myh/v1/eharchiv/U1/hrcd"));
    }

    @Test
    public void moreRecordsListGroupsRecordsByDay() throws Exception {
        LSeaMoreIActivity activity = open(LSeaMoreIActivity.class, new Intent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_1);
        // The first pager page holds the list whose history route ends in 1001.
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.swipe_target);
        assertEquals(2, list.getAdapter().getCount());   // the day's header and its record
        assertTrue(backend.log().contains("GET /myh/v1/eharchiv/U1/hrcd/1001"));
    }

    /** A full page of 20 records over four days lets pulling up ask for the next page. */
    @Test
    public void fullPageOfRecordsLoadsTheNextPage() throws Exception {
        StringBuilder days = new StringBuilder();
        for (int d = 1; d <= 4; d++) {
            // Builds four days of five records each, with dayWeek and dateDay counting from 1 and
            // record ids from E10 to E44.
            days.append(d > 1 ? "," : "").append("{\"dayWeek\":\"周").append(d).append("\",\"dateDay\":\"12-0").append(d).append("\",\"dataList\":[");
            for (int r = 0; r < 5; r++) {
                days.append(r > 0 ? "," : "").append("{\"idMyent\":\"E").append(d).append(r).append("\",\"nmIndex\":\"血压\",\"quanIndex\":\"80/120\",\"unitIndex\":\"mmHg\",\"cdResult\":\"0\"}");
            }
            days.append("]}");
        }
        // Written before open, so the first fetch returns 20 records, a full page, which is what
        // allows loading more.
        java.nio.file.Files.write(new java.io.File(backend.dir(), "myh_v1_eharchiv_U1_hrcd_1001.json").toPath(),
                ("{\"head\":{\"errcode\":\"0\",\"errmsg\":\"\"},\"data\":[" + days + "]}").getBytes("UTF-8"));
        LSeaMoreIActivity activity = open(LSeaMoreIActivity.class, new Intent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_1);
        ((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) pager.getChildAt(0).findViewById(R.id.stll_2)).setLoadingMore(true);
        testing.Waits.idle();
        // split gives one piece more than the route's count in the log, so 3 pieces means two
        // GETs: the first load and the page that pulling up asks for.
        assertEquals(3, backend.log().split("GET /myh/v1/eharchiv/U1/hrcd/1001").length);   // pages 1 and 2
    }
}
