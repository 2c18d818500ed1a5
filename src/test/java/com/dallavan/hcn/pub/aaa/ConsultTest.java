/*
 * UI tests of the consultation screens and the health-indicators screen, built on the helpers of
 * SignTest as used here. open starts an activity with an intent, click taps a view, and next reads
 * the intent that a tap started. toast reads the last toast, and body reads what a request sent to
 * a service method. Where no earlier screen in the test starts a screen, it is opened directly
 * with a hand-made intent.
 */
package com.dallavan.hcn.pub.aaa;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.HealthIndicatorsActivity;
import com.dallavan.hcn.pub.aaa.activity.RecorderActivity;
import com.dallavan.hcn.pub.aaa.activity.consul.BeginConsulationActivity;
import com.dallavan.hcn.pub.aaa.activity.consul.ConsulationHistoryActivity;
import com.dallavan.hcn.pub.aaa.activity.consul.ConsullationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;

/** Consulting the doctor (begin, history, recorder) and a resident's health indicators. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest extends SignTest {

    @Test
    public void beginHistoryAndChat() throws Exception {
        BeginConsulationActivity begin = open(BeginConsulationActivity.class, new Intent());
        click(begin.findViewById(R.id.refreshTextView)); // 历史咨询
        ConsulationHistoryActivity history = open(ConsulationHistoryActivity.class, next(begin));
        assertEquals(0, ((ListView) history.findViewById(R.id.lv_open)).getAdapter().getCount()); // the first commit loads no history yet
        ConsullationActivity chat = open(ConsullationActivity.class, new Intent()); // nothing starts it nor loads it yet
        assertEquals("咨询回复", ((android.widget.TextView) chat.findViewById(R.id.actionbar_title)).getText().toString());
    }

    /** Nothing is uploaded before a recording; a recording that has no file to send is reported as not uploaded. */
    @Test
    public void recorderNeedsARecordingBeforeUpload() throws Exception {
        // The storage state is set before open, so the activity sees mounted storage from its
        // first lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecorderActivity recorder = open(RecorderActivity.class, new Intent());
        click(recorder.findViewById(R.id.submit));
        assertEquals("请先录音再上传", toast());

        // The same control toggles. The first click starts recording and shows the animated
        // status. The second click stops it, and the status text then reads 播放.
        click(recorder.findViewById(R.id.rl_record_stutas_control));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.gifstatus).getVisibility());
        click(recorder.findViewById(R.id.rl_record_stutas_control));
        assertEquals("播放", ((android.widget.TextView) recorder.findViewById(R.id.tv_status)).getText().toString());
        click(recorder.findViewById(R.id.submit));
        assertEquals("上传失败,请重新上传", toast());
    }

    @Test
    public void indicatorsOfAResident() throws Exception {
        HealthIndicatorsActivity act = open(HealthIndicatorsActivity.class, new Intent().putExtra("Key1", "m5"));
        // The Key1 extra becomes the single argument of residentHpiList, sent as a JSON array.
        assertEquals("[\"m5\"]", body("pcn.appPcnHpiService", "residentHpiList"));
        // Two header children and two detail children are expected from the backend's indicator
        // answer.
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.ll_head)).getChildCount());
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.detail)).getChildCount());
    }
}
