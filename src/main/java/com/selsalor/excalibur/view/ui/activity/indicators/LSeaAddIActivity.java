/*
 * Shows the form for adding one health indicator reading. The intent extra picks which of five
 * entry fragments fills R.id.fl_1 and which title is shown, and two rows let the user pick a date
 * and a time through dialogs. The chosen date and time are kept only as text in tv_1 and tv_2;
 * logicData fills them with the current time and the public getters return them trimmed. findViews
 * must run before addListener and logicData, because both use the views it looks up.
 */
package com.selsalor.excalibur.view.ui.activity.indicators;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaTimeUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaTimeDialog;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaBloodPressureFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaBloodSugarFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaBodyTemperatureFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaBreathingRateFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaHeartRateFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加指标(新增)
 */
public class LSeaAddIActivity extends LSeaActionBarActivity {

    /**
     * Indicator code from the launching intent: 0 blood pressure, 1 blood sugar, 2 body
     * temperature, 3 breathing rate, 4 heart rate, and -1 when the extra is absent.
     */
    private int indicatorType;

    private RelativeLayout rl_1;
    private RelativeLayout rl_2;

    private TextView tv_1;
    private TextView tv_2;

    /**
     * At most one of these five is created, the one matching indicatorType; the others stay null,
     * and all five stay null for an unknown code.
     */
    private LSeaBloodPressureFragment bloodPressureFragment = null;
    private LSeaBloodSugarFragment bloodSugarFragment = null;
    private LSeaBodyTemperatureFragment bodyTemperatureFragment = null;
    private LSeaBreathingRateFragment breathingRateFragment = null;
    private LSeaHeartRateFragment heartRateFragment = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the session to Umeng analytics, paired with the call in onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_add_i);
        // The extra is read under the key "LSeaIndicatorsActivity"; when it is missing the value
        // is -1, which later falls to the default branch and shows no fragment.
        indicatorType = getIntent().getIntExtra("LSeaIndicatorsActivity", -1);
    }

    @Override
    protected void findViews() {
        rl_1 = findViewById(R.id.rl_1);
        rl_2 = findViewById(R.id.rl_2);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
    }

    /**
     * Returns whatever tv_1 shows, trimmed: the initial text from LSeaTimeUtils.getCurrentTime2,
     * or the dialog's year, month and day joined by hyphens, with no parsing or checking.
     */
    public String getDate(){
        return tv_1.getText().toString().trim();
    }

    /**
     * Returns tv_2's text, trimmed: the initial text from getCurrentTime3, or the dialog's hour
     * and minutes joined by a colon.
     */
    public String getTime(){
        return tv_2.getText().toString().trim();
    }

    @Override
    protected void addListener() {
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaDateDialog dialog = new LSeaDateDialog(baseContext);
                dialog.setDateListener(new LSeaDateDialog.OnDateListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // The dialog's strings are joined exactly as given, so any zero padding
                        // depends on the dialog.
                        tv_1.setText(year + "-" + month + "-" + day);
                    }
                });
                dialog.show();
            }
        });
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaTimeDialog dialog = new LSeaTimeDialog(baseContext);
                dialog.setTimeListener(new LSeaTimeDialog.OnTimeListener() {
                    @Override
                    public void onClick(String hour, String minutes) {
                        tv_2.setText(hour + ":" + minutes);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void logicData() {
        // Fills both rows with the current date and time, so a reading can be entered without
        // opening either dialog.
        tv_1.setText(LSeaTimeUtils.getCurrentTime2());
        tv_2.setText(LSeaTimeUtils.getCurrentTime3());
        switch (indicatorType) {
            case 0:
                tv_title_center.setText("血压指标");
                bloodPressureFragment = new LSeaBloodPressureFragment();
                smartFragmentReplace(R.id.fl_1, bloodPressureFragment);
                break;
            case 1:
                tv_title_center.setText("血糖指标");
                bloodSugarFragment = new LSeaBloodSugarFragment();
                smartFragmentReplace(R.id.fl_1,bloodSugarFragment);
                break;
            case 2:
                tv_title_center.setText("体温指标");
                bodyTemperatureFragment = new LSeaBodyTemperatureFragment();
                smartFragmentReplace(R.id.fl_1, bodyTemperatureFragment);
                break;
            case 3:
                tv_title_center.setText("呼吸频率");
                breathingRateFragment = new LSeaBreathingRateFragment();
                smartFragmentReplace(R.id.fl_1, breathingRateFragment);
                break;
            case 4:
                tv_title_center.setText("心率指标");
                heartRateFragment = new LSeaHeartRateFragment();
                smartFragmentReplace(R.id.fl_1, heartRateFragment);
                break;
            // An unknown code leaves the title unchanged and fl_1 empty.
            default:
                break;
        }
    }
}
