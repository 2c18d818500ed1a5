/*
 * Loads one category of health monitoring readings for a day, week or month window and draws them
 * as an animated line chart inside the owning fragment. Execute hands the window id to initData,
 * which works out the date range and the number of days, sends the request, and passes the
 * returned list to initGraph from the callback. initGraph builds the X axis through createXAis and
 * the Y ticks for the category. It then adds one line (two for category 0), with every point
 * placed at a small fixed height, and after a delay animates each point to its measured value.
 * mMonitorDataBean.category, set once in the constructor, chooses the request filter, tick labels,
 * line count, colours and viewport top.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.dalroro.healthy.widget.chart.gesture.ZoomType;
import com.dalroro.healthy.widget.chart.model.Axis;
import com.dalroro.healthy.widget.chart.model.AxisValue;
import com.dalroro.healthy.widget.chart.model.Line;
import com.dalroro.healthy.widget.chart.model.LineChartData;
import com.dalroro.healthy.widget.chart.model.PointValue;
import com.dalroro.healthy.widget.chart.model.Viewport;
import com.dalroro.healthy.widget.chart.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GraphWork extends IWork {

	/**
	 * These ids are the work ids Execute accepts and the step that createXAis reads. The colours
	 * below also act as keys: the delayed animation finds each line's real values by its colour,
	 * so colours given to lines must differ from one another.
	 */
	public static final int	SHOW_DAY_GRAPH = 0;
	public static final int	SHOW_WEEK_GRAPH = 1;
	public static final int	SHOW_MONTH_GRAPH = 2;
	/**空腹血糖**/
	public static final int BLOOD_SUGAR_FAST = Color.parseColor("#8179EF");
	/**餐后血糖**/
	public static final int BLOOD_SUGAR_MEAL = Color.parseColor("#01A3FE");
	/**收缩压**/
	public static final int BLOOD_PRESSURES_SYSTOLIC = Color.parseColor("#8179ED");
	/**舒张压**/
	public static final int BLOOD_PRESSURES_DIASTOLIC = Color.parseColor("#01A3FD");
	/**心率**/
	@Deprecated
	public static final int BLOOD_PRESSURES_HEART = Color.parseColor("#01A3FE");
	/**心率**/
	public static final int HEART_RATE = Color.parseColor("#01A3FF");
	/**体脂**/
	public static final int BODY_FAT = Color.parseColor("#01A3FC");

	/**正常**/
	public static final int NORMAL_COLOR = Color.parseColor("#01A3FB");
	/**血氧**/
	public static final int XUEYANG_COLOR = Color.parseColor("#01A3F1");
	/**体温**/
	public static final int TIWEN_COLOR = Color.parseColor("#01A3F2");


	/**
	 * The category is used both as the request filter and to choose how the graph is styled;
	 * meter_type is always 10. The field initializer for mMonitorDataBean has already run when
	 * this body executes.
	 */
	public GraphWork(BaseFragment mBaseActivity,int type) {
		super(mBaseActivity);
		mMonitorDataBean.category = type;
		mMonitorDataBean.meter_type = 10;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T Execute(int workId, IWorkResult iWorkResult, Object... obj) {
		switch (workId){
            case SHOW_DAY_GRAPH:
            case SHOW_WEEK_GRAPH:
            case SHOW_MONTH_GRAPH:
				initData(workId);
                break;

		}
		return null;
	}


	/**
	 * Picks a date range and a day count for the window, and passes the end date on so that points
	 * can be placed relative to it.
	 */
	private void initData(int workId) {

        String startDate = "";
        String endDate = "";
        Date endData = null;
        int countData = 0;

        switch (workId) {
            case SHOW_DAY_GRAPH: {
                // Day window: start and end are both today's date, endData is now and countData is
                // 1.
                long time = System.currentTimeMillis();
                startDate = DateFormatUtils.formatDate(time,"yyyy-MM-dd");
                endDate = DateFormatUtils.formatDate(time,"yyyy-MM-dd");
                endData = new Date();
				countData = 1;
                break;
            }
            case SHOW_WEEK_GRAPH: {
                countData = 6;
                Calendar calendar = Calendar.getInstance();
                // Week and month windows end tomorrow. For example, if today is the 10th, the week
                // ends on the 11th and starts on the 5th, which is six days earlier.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                endData = calendar.getTime();
                Date start = DateFormatUtils.addDate(endData, -countData);
                endDate = DateFormatUtils.formatDate(endData);
                startDate = DateFormatUtils.formatDate(start);
                break;
            }
            case SHOW_MONTH_GRAPH:{
                countData = 28;
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                endData = calendar.getTime();
                Date start = DateFormatUtils.addDate(endData, -countData);
                endDate = DateFormatUtils.formatDate(endData);
                startDate = DateFormatUtils.formatDate(start);
                break;
            }
        }

		initData(startDate,endDate,countData,endData,workId);
	}

	/**
	 * getData registers the callback and returns the client, which then sends the query with the
	 * category, the stored identity fields and the range.
	 */
	private  void initData(String startDate,String endDate,final int countData ,final Date endData,final int workId ){

		getFragment().getData(new BaseActivity.OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient baseHttpClient,
								 HttpRequestPath path, String bodyFlag,
								 ALDResult aldResult, String errorMessage) {
				List<MonitorDataBean> dataBeans = (List<MonitorDataBean>) aldResult.getObj();
				// When StringUtils.isEmpty reports the list empty, an empty list replaces it, so
				// initGraph still draws the axes, just with no points.
				if(StringUtils.isEmpty(dataBeans)){
					dataBeans = new ArrayList<MonitorDataBean>();
				}
				initGraph(dataBeans,endData,countData,workId);
			}},IndexHttpClient.HttpGetHealthyMonitorData, IndexHttpClient.class).HttpGetHealthyMonitor
				(mMonitorDataBean.category,
						 DetectingGridActivity.idcard
						,startDate, endDate,DetectingGridActivity.secret_id,
						DetectingGridActivity.secret_key);

	}

	/**
	 * zoom is shared with the click listener set up in initGraph and goes back to 4 each time a
	 * graph is drawn.
	 */
	float zoom;
	int pageNo = 0;
    /**
     * Builds the whole chart from the readings. endData and countData must be the values initData
     * computed for this same workId, or the points will not line up with the axis ticks.
     */
    private void initGraph(List<MonitorDataBean> dataBeans,final Date endData,final int countData,int workId){
		final LineChartView chart = (LineChartView)getFragment().$(R.id.chart);
		chart.setVisibility(View.VISIBLE);
		getFragment().$(R.id.flags_layout).setVisibility(View.VISIBLE);
		getFragment().$(R.id.chart_bg).setVisibility(View.VISIBLE);

		final SparseArray<List<PointValue>> sparseArray = new SparseArray<List<PointValue>>();
		// Breaks each reading's timestamp into fields. The hour and minute are later used for X
		// placement. If parsing fails, the bean keeps whatever fields it already had.
		for(MonitorDataBean healthyDataBean : dataBeans)
		{
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				Date today = sdf.parse(healthyDataBean.date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(today);
				healthyDataBean.day = calendar.get(Calendar.DAY_OF_MONTH);
				healthyDataBean.hour = calendar.get(Calendar.HOUR_OF_DAY);
				healthyDataBean.month = calendar.get(Calendar.MONTH) + 1;
				healthyDataBean.year = calendar.get(Calendar.YEAR);
				healthyDataBean.minute = calendar.get(Calendar.MINUTE);
				healthyDataBean.second = calendar.get(Calendar.SECOND);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}


		final List<MonitorDataBean> xList =  createXAis(endData, countData, workId);
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		// Each X tick sits at index i. Day ticks are labelled with hours 0, 6, 12, 18 and 24. Week
		// and month ticks show month and day at the two ends and only the day number in between.
		for (int i =0 ;i<xList.size() ;i ++ ){
			MonitorDataBean bean = xList.get(i);
			if(workId == 0){
				axisValues.add(new AxisValue(i).setLabel(bean.hour+""));
			}else if (workId == 1 || workId == 2){
				if(i == 0 || i == xList.size() - 1){
					axisValues.add(new AxisValue(i).setLabel( bean.month+"月"+bean.day+"日"));
				}else{
					axisValues.add(new AxisValue(i).setLabel(bean.day + ""));
				}
			}else{
				String s = bean.hour == 0 ? bean.day+"/"+bean.month  : bean.hour+"";
				axisValues.add(new AxisValue(i).setLabel(s));
			}
		}

		/**血压**/
		String[] blood = {"20","50","80","110","140","170","200"};
		/**血氧**/
		String[] xueya = {"75","80","85","90","95","100"};
		/**体温**/
		String[] tiwen = {"34","35","36","37","38","39","40","41"};
		/**体重**/
		String[] tizhong = {"0","20","40","60","80","100","120"};
		/**血糖**/
		String[] xuetang = {"0 ","5 ","10 ","15 ","20 ","25 ","30 "};

		//y轴刻度
		String[] numbers = null;
		int lineC = 0;

		// Category 0 has two series, systolic and diastolic, and every other category listed has
		// one. The tick list chosen here also fixes the viewport top set further down.
		if(mMonitorDataBean.category == 0){
			numbers = blood;
			lineC = 2;
		}else if(mMonitorDataBean.category == 1){
			numbers = xueya;
			lineC = 1;
		}else if(mMonitorDataBean.category == 2){
			numbers = tiwen;
			lineC = 1;
		}else if(mMonitorDataBean.category == 4){
			numbers = tizhong;
			lineC = 1;
		}else if(mMonitorDataBean.category == 5){
			numbers = xuetang;
			lineC = 1;
		}

		List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
		for (int i =0 ;i<numbers.length ;i ++ ){
			axisValuesY.add(new AxisValue(i).setLabel(numbers[i]));
		}
		List<Line> lines = new ArrayList<Line>();
		
		for(int n = 0; n < lineC; n++)
		{
			List<PointValue> values = new ArrayList<PointValue>();
			List<PointValue> pointsReal = new ArrayList<PointValue>();
			for(int j = 0; j < dataBeans.size(); j++)
			{
				MonitorDataBean bean = dataBeans.get(j);
						PointValue pointValue = new PointValue();
						Date nowDate = DateFormatUtils.formatStrToDate(bean.date, "yyyy-MM-dd HH:mm:ss");
						long days = DateFormatUtils.getDaySub(nowDate,endData);
						// Example for the day graph: if getDaySub gives 0, a reading at 14:30
						// gives 14 + 0.5 = 14.5, and dividing by 6 gives about 2.42, which lies
						// between the ticks for 12 and 18. The week graph uses countData - days +
						// hour/24, so days=2 puts a point just after tick 4. The month graph uses
						// (countData - days)/7, so days=14 gives tick 2.
						float xIndex = (int) (countData - days - 1) * 24 + bean.hour;
					    xIndex += Float.parseFloat(""+bean.minute) / 60;
						if(workId == SHOW_DAY_GRAPH){
							xIndex = xIndex / 6;
						}else if(workId == SHOW_WEEK_GRAPH){
							xIndex = countData - days + Float.parseFloat(""+bean.hour) / 24;
						}else if(workId == SHOW_MONTH_GRAPH){
							xIndex =  Float.parseFloat(""+(countData - days ) ) / 7;
						}

						// testY is the starting height of the displayed point. It stays 0, except
						// for category 0, where it is 1 for systolic and 2 for diastolic.
						float testY = 0;
						float yData = 0;

						if (mMonitorDataBean.category == 0)
						{
							testY = 0;

						} else if (mMonitorDataBean.category == 1)
						{
							testY =0;

						} else if (mMonitorDataBean.category == 2)
						{
							testY =0;

						} else if (mMonitorDataBean.category == 4)
						{
							testY =0;

						} else if (mMonitorDataBean.category == 5)
						{
							testY =0;
						}



						// For category 0, series n reads the systolic value when n is 0 and the
						// diastolic value when n is 1. Other categories read value, and an empty
						// value leaves the height at 0.
						if (mMonitorDataBean.category == 0)
						{

							if (n == 0)
							{
								yData = Float.parseFloat(bean.systolic);
								testY =  1;
							} else if (n == 1) {
								yData = Float.parseFloat(bean.diastolic);
								testY =  2;
							}

						} else if (mMonitorDataBean.category == 1)
						{

							if (!TextUtils.isEmpty(bean.value)){
								yData = Float.parseFloat(bean.value);
							}


						} else if (mMonitorDataBean.category == 2)
						{

							if (!TextUtils.isEmpty(bean.value)){
								yData = Float.parseFloat(bean.value);
							}

						} else if (mMonitorDataBean.category == 4)
						{

							if (!TextUtils.isEmpty(bean.value)) {
								yData = Float.parseFloat(bean.value);
							}
						} else if (mMonitorDataBean.category == 5)
						{

							if (!TextUtils.isEmpty(bean.value)){
								yData = Float.parseFloat(bean.value);
							}

						}
						// Each reading produces two points at the same X. The real one goes into
						// pointsReal, and the one at the starting height goes into the line that
						// is drawn.
						pointValue.set(xIndex,  yData);
						PointValue pointValue1 = new PointValue(xIndex,testY);
						values.add(pointValue1);
						pointsReal.add(pointValue);
					}
			// Real points are stored under the series index, in the same order as the line's
			// values. The animation depends on this to pair them by position.
			sparseArray.put(n,pointsReal);

			Line line =  new Line(values);
			// Series 0 takes the colour of its category, and series 1 (category 0 only) takes the
			// diastolic colour.
			if(n == 0)
			{
				if(mMonitorDataBean.category == 0)
				{
					line.setColor(BLOOD_PRESSURES_SYSTOLIC);
				} else if (mMonitorDataBean.category == 1)
				{
					line.setColor(XUEYANG_COLOR);
				} else if (mMonitorDataBean.category == 2)
				{
					line.setColor(TIWEN_COLOR);
				} else if (mMonitorDataBean.category == 4)
				{
					line.setColor(NORMAL_COLOR);
				} else if (mMonitorDataBean.category == 5)
				{
					line.setColor(BLOOD_SUGAR_FAST);
				}
			}else if(n == 1)
			{
				if(mMonitorDataBean.category == 0)
				{
					line.setColor(BLOOD_PRESSURES_DIASTOLIC);
				}
			}


			line.setHasLabelsOnlyForSelected(true);
			line.setPointRadius(3); //设置圆点的大小
			line.setStrokeWidth(1);
			lines.add(line);
		}

		final LineChartData data = new LineChartData(lines);
		Axis axisX = new Axis(axisValues).setHasLines(true).setLineColor(Color.TRANSPARENT).setHasSeparationLine(false);
		axisX.setTextColor(Color.parseColor("#999999"));
		Axis axisY = new Axis(axisValuesY).setHasLines(true).setLineColor(Color.parseColor("#cccccc")).setHasSeparationLine(false);
		axisY.setTextColor(Color.parseColor("#999999"));
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);


		chart.setLineChartData(data);
		// Automatic viewport calculation is turned off, so these bounds are the ones used. The top
		// matches the largest tick label of the category (200, 100, 41, 120, 30), and right equals
		// the tick count: 5 for day, 7 for week, 5 for month.
		chart.setViewportCalculationEnabled(false);
		chart.setScrollEnabled(false);
		Viewport v = new Viewport(chart.getMaximumViewport());
		v.bottom = 0;
		if(mMonitorDataBean.category == 0){
			v.top = 200;
		}else if(mMonitorDataBean.category == 1){
			v.top = 100;
		}else if(mMonitorDataBean.category == 2){
			v.top = 41;
		}else if(mMonitorDataBean.category == 4){
			v.top = 120;
		}else if(mMonitorDataBean.category == 5){
			v.top = 30;
		}
		v.left = 0;
		v.right = xList.size();
		chart.setMaximumViewport(v);
		chart.setCurrentViewport(v);
		chart.setZoomType(ZoomType.HORIZONTAL);

		// The zoom level is the tick count divided by a factor for each window. For example, the
		// day graph gives 5/4 = 1.25, the week 7/6.45 ≈ 1.09 and the month 5/4.25 ≈ 1.18. The same
		// value is set as the maximum zoom.
		float count =  Float.valueOf(""+xList.size()) / 6.5f ;
		if(workId == 0){
			count =  Float.valueOf(""+xList.size()) / 4.0f ;
		}else if(workId == 1){
			count =  Float.valueOf(""+xList.size()) / 6.45f ;
		}else if(workId == 2){
			count =  Float.valueOf(""+xList.size()) / 4.25f ;
		}
		zoom = 4;
		// Each tap raises zoom by 0.1, so the applied level, which is the tick count divided by
		// zoom, gets smaller. For example, the first tap on the day graph gives 5/4.1 ≈ 1.22.
		// After a tap, zooming stays enabled.
		getFragment().$(R.id.quxian_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom = zoom + 0.1f;
				float zoomFloat =  Float.valueOf(""+xList.size()) / zoom ;
				chart.setZoomEnabled(true);
				chart.setZoomType(ZoomType.HORIZONTAL);
				chart.setZoomLevel(1.5f, 0f, zoomFloat);
			}
		});
		float c = count;
		chart.setMaxZoom(count);
		// The week graph centres its initial zoom at x 1.5, and the others zoom from the left
		// edge.
		if(workId == 1){
			chart.setZoomLevel(1.5f, 0f, c);
		}else{
			chart.setZoomLevel(0f, 0f, c);
		}
		// After 500 ms, zooming is turned off and each line whose colour is a known series colour
		// gets the real Y values of its series as targets. The line then animates from its
		// starting heights to those values over one second. Lines with any other colour are left
		// as they are.
		chart.postDelayed(new Runnable() {
			@Override
			public void run() {
				chart.setZoomEnabled(false);
				for (Line line :data.getLines() ){
					List<PointValue> linesData;
					int size = line.getValues().size();
					if(line.getColor() == BLOOD_PRESSURES_SYSTOLIC
							|| line.getColor() == XUEYANG_COLOR
							|| line.getColor() == BLOOD_SUGAR_FAST
							|| line.getColor() == TIWEN_COLOR
							|| line.getColor() == NORMAL_COLOR){
						linesData = sparseArray.get(0);
					}else if (line.getColor() == BLOOD_PRESSURES_DIASTOLIC){
						linesData = sparseArray.get(1);
					}else{
						continue;
					}

					// Index i refers to the same reading in both lists, because both were filled
					// in the same pass over dataBeans.
					for (int i = 0; i < size; ++i) {
						PointValue value = line.getValues().get(i);
						value.setTarget(value.getX(), linesData.get(i).getY());
					}

				}
				chart.startDataAnimation(1 * 1000);
			}
		},500);
		chart.setValueSelectionEnabled(true);
		chart.setZoomEnabled(false);

	}


	/**
	 * Two beans match when they fall in the same calendar hour. Minutes and seconds are ignored.
	 */
	public boolean compare(MonitorDataBean bean1,MonitorDataBean bean2){
		return bean1.year == bean2.year && bean1.month == bean2.month &&
				bean1.day == bean2.day && bean1.hour == bean2.hour;
	}

	/**
	 * Produces one bean for each X tick by walking hour offsets from 0 to countData*24 inclusive
	 * and keeping every 6th, 24th or 168th hour. That gives 5 ticks for the day graph, 7 for the
	 * week and 5 for the month.
	 */
	public List<MonitorDataBean> createXAis(Date endData,int countData,int step){
		List<MonitorDataBean> xList = new ArrayList<MonitorDataBean>();

		int  hours =  countData * 24;
		for (int p =0 ; p <= hours ; p++){
			if(step == SHOW_DAY_GRAPH){
				if(p % 6 != 0){
					continue;
				}
			}else if(step == SHOW_WEEK_GRAPH){
				if(p % 24 != 0){
					continue;
				}
			}else if(step == SHOW_MONTH_GRAPH){
				if(p % 168 != 0){
					continue;
				}
			}
			MonitorDataBean bean = new MonitorDataBean();
			if(step == SHOW_DAY_GRAPH){
				// p is never more than 24 here, so the value stored is p itself, which gives the
				// labels 0, 6, 12, 18 and 24.
				bean.hour = (p % 666);
			}else {
				bean.hour = (p % 24);
			}
			// The day offset is counted from endData. In the day graph, p=24 gives d=2 and days=1,
			// so the last tick is dated one day after endData. In the week graph, d runs from 0 to
			// 6 and days from -6 to 0. In the month graph, d takes the values 0, 7, 14, 21 and 28.
			int d = p / 24 +1;
			if(step == SHOW_WEEK_GRAPH || step ==  SHOW_MONTH_GRAPH){
				d--;
			}
			long days = d - countData;
			try {
				Date date = DateFormatUtils.addDate(endData,days);
				String s =  DateFormatUtils.formatDate(date);
				bean.date = s;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				bean.day = calendar.get(Calendar.DAY_OF_MONTH);
				bean.month = calendar.get(Calendar.MONTH) + 1;
				bean.year = calendar.get(Calendar.YEAR);
			} catch (Exception e) {
				e.printStackTrace();
			}
			xList.add(bean);
		}
		return xList;
	}

	/**
	 * Holds the category and meter type. The constructor sets them, the request reads them and
	 * every styling branch in initGraph does too.
	 */
	private MonitorDataBean mMonitorDataBean = new MonitorDataBean();
}
