/*
 * Fragment that shows one line chart of readings. The reading kind comes from the host
 * BloodPressureActivity's type field, and mShowType is the task code passed to a GraphWork.
 * onViewCreated reads the type, creates the GraphWork, sets which panels are visible and then
 * loads the chart. reloadGraph can be called later to run the load again. The host must be a
 * BloodPressureActivity, or the cast throws.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.index.detect.BloodPressureActivity;
import com.dalroro.healthy.widget.chart.view.LineChartView;

/**
 * 血压，血糖图表
 */
public class GraphFragment extends BaseFragment{

	private IWork mIWork;
	LineChartView chart;
	public int mShowType;
	private int type;
	private TextView t1;
	public static final int DAY_COUNT = 7;


	public GraphFragment() {
		super();
	}

	/**
	 * mShowType doubles as the tag key, so showType 1 gives tag "1". The no-arg constructor leaves
	 * mShowType at 0 and sets no tag.
	 */
	@SuppressLint("ValidFragment")
	public GraphFragment(int showType){
		super();
		mShowType = showType;
		setTagKey(""+mShowType);
	}
	
	@Override
	public String getTagKey() {
		return super.getTagKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.ajk_fragment_bloodpressure_graph, container, false);

		return mainView;

	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		type= ((BloodPressureActivity)getActivity()).type;
		mIWork = new GraphWork(this, type);
		initUI();
		reloadGraph();
		
	}

	public void reloadGraph() {
		// mainView is set in onCreateView, just before onViewCreated creates mIWork, so this check
		// skips calls made before the view exists.
		if (mainView != null) 
		mIWork.Execute(mShowType, null);
	}
	 /**控件初始化**/
	private void initUI() {
		chart = (LineChartView) $(R.id.chart);
		// The chart, flags and background start hidden but keep their layout space.
		chart.setVisibility(View.INVISIBLE);
		$(R.id.flags_layout).setVisibility(View.INVISIBLE);
		$(R.id.chart_bg).setVisibility(View.INVISIBLE);
		// Types 0, 1, 2 and 4 each show their own panel and hide the other three. Type 5 only
		// shows rl_sugar, and any other value changes nothing.
		if(type==0)
		{
			VISIBLE(R.id.rl_pressure);
			GONE(R.id.chart_tiwen);	
			GONE(R.id.chart_xueyang);	
			GONE(R.id.chart_tizhong);
		}else if(type==1)
		{
			VISIBLE(R.id.chart_xueyang);
			GONE(R.id.rl_pressure);	
			GONE(R.id.chart_tiwen);	
			GONE(R.id.chart_tizhong);
		}else if(type==2)
		{
			VISIBLE(R.id.chart_tiwen);
			GONE(R.id.rl_pressure);
			GONE(R.id.chart_xueyang);	
			GONE(R.id.chart_tizhong);
		}else if(type==4)
		{
			VISIBLE(R.id.chart_tizhong);
			GONE(R.id.chart_tiwen);
			GONE(R.id.rl_pressure);	
			GONE(R.id.chart_xueyang);
		}else if(type==5)
		{
			VISIBLE(R.id.rl_sugar);
		}
		t1=(TextView)$(R.id.quxian_text);

		switch (((BloodPressureActivity)getActivity()).type) {
		case 0:
			t1.setText("");
			break;
		case 1:
			t1.setText("");
			break;
		case 2:
			t1.setText("");
			break;
		case 4:
			t1.setText("");
			break;
		case 5:
			t1.setText("");
			break;
		default:
			break;
		}

	}
}
