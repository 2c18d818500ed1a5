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
        assertEquals(1, add.getIntExtra("LSeaIndicatorsActivity", -1));
    }

    /** Blood pressure, sugar, temperature, breathing rate and heart rate are each sent with their index code. */
    @Test
    public void eachIndicatorIsAddedWithItsCode() throws Exception {
        String[] codes = {"1001", "1003", "1002", "1005", "1004"};
        for (int type = 0; type < 5; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LSeaAddIActivity.class).putExtra("LSeaIndicatorsActivity", type);
            LSeaAddIActivity activity = open(LSeaAddIActivity.class, intent);
            click(activity, R.id.iv_add);
            click(activity, R.id.tv_button);
            assertTrue(shadowOf(activity).getResultCode() == Activity.RESULT_OK && activity.isFinishing());
        }
        String log = backend.log();
        for (String code : codes) {
            assertTrue(code, log.contains("\"cdIndex\":\"" + code + "\""));
        }
        assertTrue(log, log.contains("PUT /myh/v1/eharchiv/U1/hrcd"));
    }

    @Test
    public void moreRecordsListGroupsRecordsByDay() throws Exception {
        LSeaMoreIActivity activity = open(LSeaMoreIActivity.class, new Intent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_1);
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.swipe_target);
        assertEquals(2, list.getAdapter().getCount());   // the day's header and its record
        assertTrue(backend.log().contains("GET /myh/v1/eharchiv/U1/hrcd/1001"));
    }
}
