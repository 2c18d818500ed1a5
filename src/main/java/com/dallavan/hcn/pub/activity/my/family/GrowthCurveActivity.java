/*
 * Draws a child growth chart: seven reference curves read from GrowCache, an overlay of the
 * child's own measurements fetched from the server, and development and guidance text. onCreate
 * reads the record id and sex; it finishes at once when sex is 0, otherwise findView builds the
 * chart with type-1 reference curves and GetDataTask fetches a GrowModel. When the fetch succeeds,
 * onPostExecute stores growModel and calls setMyData, which adds the "me" data set and fills the
 * two text views. The popup menu changes type to 1, 2 or 3, and changeChart rebuilds the curves
 * and overlay for that type. The fields sex, type and growModel are shared by every chart-building
 * method and together pick both the cache tables and the measurement values used.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.GrowCache;
import com.dallavan.hcn.pub.model.my.GrowModel;
import com.dallavan.hcn.pub.model.my.GrowValueModel;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @function 儿童生长曲线
 */
public class GrowthCurveActivity extends BaseActivity {
    /**
     * Record id from the "id" intent extra; it is the only parameter sent to getGrowthStatus.
     */
    String mpiId;
    /**
     * 1 and 2 select the X1/1 and X2/2 cache tables in getX and getY; any other non-zero value
     * yields empty axes and curves.
     */
    int sex;
    LinearLayout typeView;
    TextView tType;
    TextView develop;
    TextView guide;
    /**
     * Selected chart: 1 weight/age, 2 height/age, 3 weight/height, as the labels set in showWindow
     * show. It starts at 1, so the first chart is weight/age.
     */
    int type = 1;
    PopupWindow popupWindow;
    GetDataTask task;
    LayoutInflater mLayoutInflater;
    LineChart mChart;
    /**
     * Stays null until GetDataTask gets a successful result, so setMyData does nothing before
     * then.
     */
    GrowModel growModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_curve);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mpiId = getIntent().getStringExtra("id");
        sex = getIntent().getIntExtra("sex", 0);
        // A missing "sex" extra defaults to 0, and the screen is closed before any view or chart
        // is set up.
        if (sex == 0) {
            finish();
        } else {
            findView();
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("儿童生成曲线");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        typeView = (LinearLayout) findViewById(R.id.typeView);
        tType = (TextView) findViewById(R.id.type);
        typeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
        develop = (TextView) findViewById(R.id.develop);
        guide = (TextView) findViewById(R.id.guide);
        createChart();
    }

    private void showWindow(View parent) {

        // The popup view and its listeners are built once and reused; each listener reads the
        // enclosing view to recolour all three entries.
        if (popupWindow == null) {
            View view = mLayoutInflater.inflate(R.layout.grown_popup, null);
            ((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(
                    R.color.gray_text));
            view.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Choosing the entry that is already selected only dismisses the popup. A new
                    // choice greys that entry, whitens the other two, updates the label and
                    // rebuilds the chart.
                    if (1 != type) {
                        type = 1;
                        ((TextView) view.findViewById(R.id.text1)).setTextColor(getResources()
                                .getColor(R.color.gray_text));
                        ((TextView) view.findViewById(R.id.text2)).setTextColor(getResources()
                                .getColor(R.color.white));
                        ((TextView) view.findViewById(R.id.text3)).setTextColor(getResources()
                                .getColor(R.color.white));
                        tType.setText("体重/年龄  ");
                        changeChart();
                    }
                    popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (2 != type) {
                        type = 2;
                        ((TextView) view.findViewById(R.id.text1)).setTextColor(getResources()
                                .getColor(R.color.white));
                        ((TextView) view.findViewById(R.id.text2)).setTextColor(getResources()
                                .getColor(R.color.gray_text));
                        ((TextView) view.findViewById(R.id.text3)).setTextColor(getResources()
                                .getColor(R.color.white));
                        tType.setText("身高/年龄  ");
                        changeChart();
                    }
                    popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.text3).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (3 != type) {
                        type = 3;
                        ((TextView) view.findViewById(R.id.text1)).setTextColor(getResources()
                                .getColor(R.color.white));
                        ((TextView) view.findViewById(R.id.text2)).setTextColor(getResources()
                                .getColor(R.color.white));
                        ((TextView) view.findViewById(R.id.text3)).setTextColor(getResources()
                                .getColor(R.color.gray_text));
                        tType.setText("体重/身高  ");
                        changeChart();
                    }
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        // These settings and the dismiss listener are applied again on every show, even when the
        // popup is reused.
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A transparent background drawable is set so that, together with outside-touchable, a tap
        // outside the popup closes it.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.showAsDropDown(parent);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<GrowModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<GrowModel> doInBackground(Void... params) {
            try {
                // The request is delayed by one second on the background thread before it starts.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            List<Object> param = new ArrayList<Object>();
            param.add(mpiId);
            return HttpApi.parserData(GrowModel.class, "*.jsonRequest", "hcn.growthCurve",
                    "getGrowthStatus", param);
        }

        @Override
        protected void onPostExecute(ResultModel<GrowModel> result) {
            super.onPostExecute(result);
            // Only a status of 1 with non-null data updates growModel; the refresh indicator
            // started in onPreExecute is stopped in every case.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    growModel = result.data;
                    setMyData();
                }
            }
            actionBar.endTitleRefresh();
        }

    }

    /**
     * Sets up the chart once from findView. Its first data set is the reference curves for the
     * current type, and growModel is still null at this point.
     */
    void createChart() {
        mChart = (LineChart) findViewById(R.id.chart);
        mChart.setDrawUnitsInChart(true);
        mChart.setStartAtZero(false);
        mChart.setDrawYValues(false);
        mChart.setDrawBorder(true);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{
                BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});
        XLabels xl = mChart.getXLabels();
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        mChart.setDescription("");// 数据描述
        mChart.setNoDataTextDescription("无数据！");
        mChart.setDrawGridBackground(false); // 是否显示表格颜色
        mChart.setDrawVerticalGrid(false);
        mChart.setHighlightEnabled(false);
        mChart.setTouchEnabled(true);// 设置是否可以触摸
        mChart.setDragEnabled(true);// 是否可以拖拽
        mChart.setScaleEnabled(true);// 是否可以缩放
        mChart.setPinchZoom(true);
        mChart.setHighlightIndicatorEnabled(false);
        mChart.setData(getLineDate());
        mChart.animateX(2000);
    }

    /**
     * Replacing the data drops the previous "me" set, so setMyData is called afterwards to add one
     * built for the new type and to refresh the texts.
     */
    void changeChart() {
        mChart.setData(getLineDate());
        mChart.animateX(2000);
        setMyData();
    }

    public LineData getLineDate() {
        // The x labels and all seven curves come from the same sex/type tables, so curve entries
        // index into these labels.
        return new LineData(getX(), getDataSets());
    }

    public ArrayList<LineDataSet> getDataSets() {
        // Curves are added from -3 SD up to +3 SD; each name is both the key into the cache map
        // and the key for getColor.
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(getLineDateSets("SD3neg"));
        dataSets.add(getLineDateSets("SD2neg"));
        dataSets.add(getLineDateSets("SD1neg"));
        dataSets.add(getLineDateSets("SD0"));
        dataSets.add(getLineDateSets("SD1"));
        dataSets.add(getLineDateSets("SD2"));
        dataSets.add(getLineDateSets("SD3"));
        return dataSets;
    }

    public LineDataSet getLineDateSets(String name) {
        // The name is also the data set's legend label.
        LineDataSet set = new LineDataSet(getY(name), name);
        set.setColor(getColor(name));
        set.setDrawCircles(false); // 不显示每个圆钮
        set.setLineWidth(1f);// 设置线宽
        return set;
    }

    /**
     * Both steps need growModel: the overlay is added only when its list is non-empty, and the
     * text only when guide is present. It runs after every successful fetch and after every type
     * change.
     */
    public void setMyData() {
        if (growModel != null && growModel.list != null && growModel.list.size() > 0) {
            mChart.getData().addDataSet(getMyLineDateSets("me"));
            mChart.invalidate();
        }
        if (growModel != null && growModel.guide != null) {
            // Each type has its own development and guide fields; an empty development falls back
            // to "正常" and an empty guide to "建议：无".
            switch (type) {
                case 1:
                    if (!StringUtil.isEmpty(growModel.guide.weightDevelopment)) {
                        develop.setText("生长发育情况：" + growModel.guide.weightDevelopment);
                    } else {
                        develop.setText("生长发育情况：正常");
                    }
                    if (!StringUtil.isEmpty(growModel.guide.weightGuide)) {
                        guide.setText("建议：" + growModel.guide.weightGuide);
                    } else {
                        guide.setText("建议：无");
                    }
                    break;
                case 2:
                    if (!StringUtil.isEmpty(growModel.guide.heightDevelopment)) {
                        develop.setText("生长发育情况：" + growModel.guide.heightDevelopment);
                    } else {
                        develop.setText("生长发育情况：正常");
                    }
                    if (!StringUtil.isEmpty(growModel.guide.heightGuide)) {
                        guide.setText("建议：" + growModel.guide.heightGuide);
                    } else {
                        guide.setText("建议：无");
                    }
                    break;
                case 3:
                    if (!StringUtil.isEmpty(growModel.guide.bmiDevelopment)) {
                        develop.setText("生长发育情况：" + growModel.guide.bmiDevelopment);
                    } else {
                        develop.setText("生长发育情况：正常");
                    }
                    if (!StringUtil.isEmpty(growModel.guide.bmiGuide)) {
                        guide.setText("建议：" + growModel.guide.bmiGuide);
                    } else {
                        guide.setText("建议：无");
                    }
                    break;
            }
        }
    }

    /**
     * Converts each measurement into an Entry whose x is the position of a matching string in the
     * current x labels. Measurements with no matching label are left out instead of being placed
     * on the chart.
     */
    public LineDataSet getMyLineDateSets(String name) {
        ArrayList<Entry> list = new ArrayList<Entry>();
        switch (type) {
            case 1:
                for (GrowValueModel vo : growModel.list) {
                    // For age charts the month is matched as its plain string form, for example
                    // month 6 matches the label "6".
                    int index = getX().indexOf(String.valueOf(vo.month));
                    if (index != -1) {
                        list.add(new Entry(vo.getWfa(), index));
                    }
                }
                break;
            case 2:
                for (GrowValueModel vo : growModel.list) {
                    int index = getX().indexOf(String.valueOf(vo.month));
                    if (index != -1) {
                        list.add(new Entry(vo.getHfa(), index));
                    }
                }
                break;
            case 3:
                // For weight/height the x position comes from the height, formatted with one
                // decimal, for example 72 becomes "72.0"; the pattern has no required integer
                // digit, so 0.5 would become ".5".
                DecimalFormat df = new DecimalFormat("#.0");
                for (GrowValueModel vo : growModel.list) {
                    int index = getX().indexOf(df.format(vo.height));
                    if (index != -1) {
                        list.add(new Entry(vo.getWfh(), index));
                    }
                }
                break;
        }
        LineDataSet set = new LineDataSet(list, name);
        // The child's line uses the action bar colour for its line, circles and fill, which sets
        // it apart from the reference curves.
        set.setColor(getResources().getColor(R.color.actionbar_bg));
        set.setCircleColor(getResources().getColor(R.color.actionbar_bg));
        set.setLineWidth(1f);// 设置线宽
        set.setCircleSize(2f);// 设置小圆的大小
        set.setFillAlpha(65);
        set.setFillColor(getResources().getColor(R.color.actionbar_bg));
        return set;
    }

    /**
     * Returns the x-axis labels for the current sex and type, and a new empty list when either is
     * outside the handled values. getMyLineDateSets calls it once per measurement.
     */
    public ArrayList<String> getX() {
        ArrayList<String> list;
        if (sex == 1) {
            switch (type) {
                case 1:
                    list = GrowCache.getInstanse().getWfaX1();
                    break;
                case 2:
                    list = GrowCache.getInstanse().getHfaX1();
                    break;
                case 3:
                    list = GrowCache.getInstanse().getWfhX1();
                    break;
                default:
                    list = new ArrayList<String>();
                    break;
            }
        } else if (sex == 2) {
            switch (type) {
                case 1:
                    list = GrowCache.getInstanse().getWfaX2();
                    break;
                case 2:
                    list = GrowCache.getInstanse().getHfaX2();
                    break;
                case 3:
                    list = GrowCache.getInstanse().getWfhX2();
                    break;
                default:
                    list = new ArrayList<String>();
                    break;
            }
        } else {
            list = new ArrayList<String>();
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Entry> getY(String name) {
        ArrayList<Entry> list;
        if (sex == 1) {
            switch (type) {
                case 1:
                    list = (ArrayList<Entry>) GrowCache.getInstanse().getWfa1().get(name);
                    break;
                case 2:
                    list = (ArrayList<Entry>) GrowCache.getInstanse().getHfa1().get(name);
                    break;
                case 3:
                    list = (ArrayList<Entry>) GrowCache.getInstanse().getWfh1().get(name);
                    break;
                default:
                    list = new ArrayList<Entry>();
                    break;
            }
        } else if (sex == 2) {
            switch (type) {
                case 1:
                    list = (ArrayList<Entry>) GrowCache.getInstanse().getWfa2().get(name);
                    break;
                case 2:
                    list = (ArrayList<Entry>) GrowCache.getInstanse().getHfa2().get(name);
                    break;
                case 3:
                    list = (ArrayList<Entry>) GrowCache.getInstanse().getWfh2().get(name);
                    break;
                default:
                    list = new ArrayList<Entry>();
                    break;
            }
        } else {
            list = new ArrayList<Entry>();
        }
        return list;
    }

    /**
     * Matching -n and +n SD curves get similar colours: dark grey for ±3, red for ±2, orange for
     * ±1, and green for the median. Any other name gives 0, a fully transparent colour.
     */
    public int getColor(String name) {
        return "SD3neg".equals(name) ? Color.parseColor("#52524F") : "SD2neg".equals(name) ? Color
                .parseColor("#F20000") : "SD1neg".equals(name) ? Color.parseColor("#FF9B26")
                : "SD0".equals(name) ? Color.parseColor("#00BC3D")
                        : "SD1".equals(name) ? Color.parseColor("#FF9E2D") : "SD2".equals(name) ? Color
                                .parseColor("#F00000") : "SD3".equals(name) ? Color
                                .parseColor("#4D4C4A") : 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so the two calls stay paired across the
        // activity's visible lifetime.
        MobclickAgent.onPageStart("GrowthCurveActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page span opened in onResume.
        MobclickAgent.onPageEnd("GrowthCurveActivity");
        MobclickAgent.onPause(baseContext);
    }

}
