/*
 * Shows a line chart for one health reading type inside BloodPressureActivity, together with the
 * target range text for that type. The fragment argument key1 sets mShowType, which serves as both
 * the fragment's tag key and the task code given to a GraphWork built with the activity's type.
 * initUI hides the chart and flag legend, shows the panel for the type and writes the target text
 * from StandardValueUtils. reloadGraph repeats that step and then asks GraphWork to load, once the
 * activity reports that its item types are ready.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.widget.chart.view.LineChartView;

public class GraphFragment extends BaseFragment {
    private IWork mIWork;
    LineChartView chart;
    private TextView t1;
    private int type;
    /**
     * Read from the key1 argument and used both as the tag key and as the GraphWork task code.
     */
    public int mShowType;
    public static final int DAY_COUNT = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_bloodpressure_graph, container, false);
        // The fragment must be created with arguments; if key1 is missing, it reads as 0.
        mShowType = getArguments().getInt("key1");
        setTagKey("" + mShowType);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // type is read once here, and initUI and the target text depend on it for the life of this
        // view.
        type = (((BloodPressureActivity)getActivity()).type);
        mIWork = new GraphWork(this,type);
        initUI();
        reloadGraph();
    }

    /**
     * Can be called again to redraw: initUI first hides the chart and rewrites the target text.
     * The work then starts only when the view exists and either the fragment has no activity or
     * the activity already has its item types. Under any other activity class, nothing loads.
     */
    public void reloadGraph(){
        initUI();
        if (getActivity() == null) {
            if (mainView != null) {
                mIWork.Execute(mShowType, null);
            }
        } else if (getActivity() instanceof BloodPressureActivity) {
            if (((BloodPressureActivity)(getActivity())).isAlreadyGetItemType && mainView != null) {
                mIWork.Execute(mShowType, null);
            }
        }
    }

    private void initUI() {
        chart = (LineChartView) $(R.id.chart);
        // The chart and flags are hidden on every initUI call, including each reload, before any
        // data loads.
        chart.setVisibility(View.INVISIBLE);
        $(R.id.flags_layout).setVisibility(View.INVISIBLE);

        // Only the panel for this type is made visible, and type 1 also hides jkjc_upper. A type
        // outside these cases leaves every panel as inflated.
        if(type == 0){
            VISIBLE(R.id.rl_pressure);
            GONE(R.id.chart_tiwen);
            GONE(R.id.chart_xueyang);
            GONE(R.id.chart_tizhong);
        }else if(type == 1){
            VISIBLE(R.id.chart_xueyang);
            GONE(R.id.rl_pressure);
            GONE(R.id.chart_tiwen);
            GONE(R.id.chart_tizhong);
            GONE(R.id.jkjc_upper);
        }else if(type == 2){
            VISIBLE(R.id.chart_tiwen);
            GONE(R.id.rl_pressure);
            GONE(R.id.chart_xueyang);
            GONE(R.id.chart_tizhong);
        }else if(type == 4){
            VISIBLE(R.id.chart_tizhong);
            GONE(R.id.chart_tiwen);
            GONE(R.id.rl_pressure);
            GONE(R.id.chart_xueyang);
        }else if(type == 5) {
            VISIBLE(R.id.rl_sugar);
            GONE(R.id.chart_tiwen);
            GONE(R.id.rl_pressure);
            GONE(R.id.chart_xueyang);
        }

        t1 = (TextView) $(R.id.quxian_text);

        String s1 = "目标指标:";

        // This uses the type read in onViewCreated, so it does not need the activity.
        switch (type) {
            case 0:
                s1 += "\n收缩压 " + StandardValueUtils.getStandardSystolicLower(context)  + "-" + StandardValueUtils.getStandardSystolicUpper(context) + "mmHg" + "\n舒张压 " +StandardValueUtils.getStandardDiastolicLower(context) + "-" + StandardValueUtils.getStandardDiastolicUpper(context) + "mmHg";
                t1.setText(s1);
                break;
            case 1:
                // The oxygen lower bound is multiplied by 100 to show a percentage; for example, a
                // bound of 0.95 appears as >95.0%.
                s1 += ">" + StandardValueUtils.getStandardOxygenLower(context)*100.0F + "%";
                t1.setText(s1);
                break;
            case 2:
                s1 += StandardValueUtils.getStandardTemperatureLower(context) + "-" + StandardValueUtils.getStandardTemperatureUpper(context) + "℃";
                t1.setText(s1);
                t1.setText(s1);
                break;
            case 4:
                s1 += StandardValueUtils.getStandardWeightLower(context) + "-" + StandardValueUtils.getStandardWeightUpper(context) + "kg";
                t1.setText(s1);
                break;
            case 5:
                s1 += "\n餐前 " + StandardValueUtils.getStandardFastingBloodLower(context) + "-" + StandardValueUtils.getStandardFastingBloodUpper(context) + "mmol/L" + "\n餐后 " + StandardValueUtils.getStandardPostprandialBloodLower(context) + "-" + StandardValueUtils.getStandardPostprandialBloodUpper(context) + "mmol/L";
                t1.setText(s1);
                t1.setText(s1);
                break;
        }

    }

    @Override
    public String getTagKey() {
        return super.getTagKey();
    }
}
