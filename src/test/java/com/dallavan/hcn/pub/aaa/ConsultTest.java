package com.dallavan.hcn.pub.aaa;

import android.content.Intent;
import android.widget.LinearLayout;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.HealthIndicatorsActivity;
import com.dallavan.hcn.pub.aaa.activity.RecorderActivity;
import com.dallavan.hcn.pub.aaa.activity.consul.BeginConsulationActivity;
import com.dallavan.hcn.pub.aaa.activity.consul.ConsulationHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Consulting the doctor (begin, history, recorder) and a resident's health indicators. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest extends SignTest {

    @Test
    public void beginOpensHistory() throws Exception {
        BeginConsulationActivity begin = open(BeginConsulationActivity.class, new Intent());
        click(begin.findViewById(R.id.refreshTextView)); // 历史咨询
        assertEquals(ConsulationHistoryActivity.class.getName(), next(begin).getComponent().getClassName());
    }

    @Test
    public void recorderNeedsARecordingBeforeUpload() throws Exception {
        RecorderActivity recorder = open(RecorderActivity.class, new Intent());
        click(recorder.findViewById(R.id.submit));
        assertEquals("请先录音再上传", toast());
    }

    @Test
    public void indicatorsOfAResident() throws Exception {
        HealthIndicatorsActivity act = open(HealthIndicatorsActivity.class, new Intent().putExtra("Key1", "m5"));
        assertEquals("[\"m5\"]", body("pcn.appPcnHpiService", "residentHpiList"));
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.ll_head)).getChildCount());
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.detail)).getChildCount());
    }
}
