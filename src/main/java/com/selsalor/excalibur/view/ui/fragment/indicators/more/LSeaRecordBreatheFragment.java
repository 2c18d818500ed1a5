/*
 * A fragment that lists breathing-rate records for index "1005", grouped by day, with
 * pull-to-refresh and load-more paging. loadData builds both adapters, wires the listeners and
 * starts the first load. loadRecord sends a "get" request whose query carries idPern, per_page 20
 * and the current page as encoded JSON. page, list and isLoad are shared by the callbacks: a
 * refresh sets page to 1, load-more raises it only while isLoad is true, and a failed later page
 * steps it back. An empty or failed first page shows headView, sized to the list, over the null
 * adapter.
 */
package com.selsalor.excalibur.view.ui.fragment.indicators.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.LSeaCategory;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaMoreIActivity;
import com.selsalor.excalibur.view.ui.adapter.indicators.LSeaMoreRecordIAdapter;
import com.selsalor.excalibur.view.ui.adapter.indicators.LSeaNullIAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 更多里的呼吸记录
 */
public class LSeaRecordBreatheFragment extends BasisFragment{

    /**
     * Passed to getIndexRecord to pick the record type in the request URL.
     */
    private final String INDEX_TAG = "1005";
    private ImageView iv_measure;

    /**
     * The most rows kept from one response; it matches the per_page 20 sent in the request.
     */
    private final int NUMBER = 20;
    private SwipeToLoadLayout stll_2;
    private ListView lv_1;
    private LSeaMoreRecordIAdapter adapter;
    private List<LSeaCategory> list;
    private LSeaLocalDataTask task = null;
    /**
     * Starts at 1. onStart clears rows only when page is 1, so later pages append.
     */
    private int page = 1;
    /**
     * Set after each successful response and read by load-more to decide whether another page may
     * exist.
     */
    private boolean isLoad = false;
    private View headView;
    private LSeaNullIAdapter nullIAdapter;


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_more_BreathingRate");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_more_BreathingRate");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_record_breathe, null);
        // Inflated apart from the main layout and attached to the list only as an empty-state
        // header.
        headView = View.inflate(getContext(),R.layout.include_record_more_i,null);
        iv_measure = (ImageView) view.findViewById(R.id.iv_measure);
        stll_2 = (SwipeToLoadLayout) view.findViewById(R.id.stll_2);
        lv_1 = (ListView) view.findViewById(R.id.swipe_target);

        return view;
    }

    @Override
    public void loadData() {
        list = new ArrayList<>();
        nullIAdapter = new LSeaNullIAdapter(getContext());
        // When the adapter calls nullData, the list changes to the empty state and load-more is
        // turned off.
        adapter = new LSeaMoreRecordIAdapter(getContext(),false, new LSeaMoreRecordIAdapter.nullOnClickListener() {
            @Override
            public void nullData() {
                headView.setMinimumHeight(lv_1.getHeight());
                lv_1.addHeaderView(headView);
                stll_2.setLoadMoreEnabled(false);
                lv_1.setAdapter(nullIAdapter);
            }
        });
        loadRecord();

        stll_2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadRecord();
            }
        });
        stll_2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last response had fewer rows than NUMBER, no request is made: a toast
                // shows and the load-more spinner stops.
                if(isLoad){
                    page++;
                    loadRecord();
                }else{
                    LSeaToastUtils.show(getContext(),"数据加载完毕！");
                    stll_2.setLoadingMore(false);
                }
            }
        });

        iv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("LSeaIndicatorsActivity", 3);

                // Turns off Umeng's default activity duration tracking before the event is logged
                // and the add screen opens with request code 3.
                MobclickAgent.openActivityDurationTrack(false);      //禁止默认的页面统计方式
                MobclickAgent.onEvent(getContext(), "mhealth_breath");
                ((LSeaActionBarActivity) getActivity())
                        .openActivityForResult(LSeaAddIActivity.class,
                                3, b);
            }
        });
        iv_measure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing dims the image to 0.25 and releasing sets it to 0.5. Returning false
                // lets the click listener still fire.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_measure.setAlpha((float) 0.25);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_measure.setAlpha((float) 0.5);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void resetData() {

    }

    /**
     * Reloads from the first page; onStart clears the current rows before the new ones arrive.
     */
    public void refresh(){
        page = 1;
        loadRecord();
    }

    /** 获取呼吸记录数据集合
     */
    private void loadRecord(){
        task = new LSeaLocalDataTask("get",
                new LSeaNetListener() {
                    @Override
                    public void onStart() {
                        // Clearing here makes page 1 replace the rows, while later pages append to
                        // them.
                        if (page == 1) {
                            adapter.clear();
                            list.clear();
                        }
                    }
                    @Override
                    public void onSuccess(String code, String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // The empty layout is installed only when nullIAdapter has no items.
                            // The header is removed before it is added again so it never appears
                            // twice.
                            if(page == 1&&jsonArray.length()==0){
                                if(nullIAdapter.getCount()==0){
                                    lv_1.removeHeaderView(headView);
                                    headView.setMinimumHeight(lv_1.getHeight());
                                    lv_1.addHeaderView(headView);
                                    lv_1.setAdapter(nullIAdapter);
                                }
                                stll_2.setRefreshing(false);
                                stll_2.setLoadMoreEnabled(false);
                            }else{
                                stll_2.setLoadMoreEnabled(true);
                                lv_1.removeHeaderView(headView);
                                lv_1.setAdapter(adapter);
                                // sum counts the rows kept from this response, up to NUMBER. xuhao
                                // counts every row returned.
                                int sum = 0,xuhao = 0;
                                for(int j = 0;j<jsonArray.length();j++) {
                                    // xuhao grows by the record count of each day group, so it ends
                                    // as the total number of records returned.
                                    xuhao = xuhao + jsonArray.getJSONObject(j).getJSONArray("dataList").length();
                                    LSeaCategory mItem = null;
                                    // If the last group on screen has the same name as this day
                                    // (dayWeek + dateDay, for example "Mon" + "03" gives "Mon03"),
                                    // it is taken off the list and reused. A day split across two
                                    // pages then stays one group, added back at the end.
                                    if(list.size()!=0&&list.get(list.size()-1).getmCategoryName()
                                            .equals(jsonArray.getJSONObject(j).
                                                    getString("dayWeek")+jsonArray.getJSONObject(j).getString("dateDay"))){
                                        mItem = list.get(list.size()-1);
                                        list.remove(list.size()-1);
                                    }else{
                                        mItem = new LSeaCategory(jsonArray.getJSONObject(j).getString("dayWeek")+jsonArray.getJSONObject(j).getString("dateDay"));
                                    }
                                    // Once NUMBER (20) rows have been collected, the remaining
                                    // days are dropped and isLoad is set so more can be loaded.
                                    // For example, one 20-row day followed by a second day ends
                                    // here without adding the second day.
                                    if(sum==NUMBER) {
                                        isLoad = true;
                                        // The cast holds because loadData creates list as an
                                        // ArrayList. The whole list built so far is passed each
                                        // time.
                                        adapter.addListData((ArrayList<LSeaCategory>) list);
                                        adapter.notifyDataSetChanged();
                                        if (page == 1) {
                                            stll_2.setRefreshing(false);
                                        } else {
                                            stll_2.setLoadingMore(false);
                                        }
                                        return;
                                    }
                                    JSONArray dataList = jsonArray.getJSONObject(j).getJSONArray("dataList");
                                    // Stops partway through a day once NUMBER rows are kept; the
                                    // rest of that day's rows are not shown.
                                    for(int i = 0;i<dataList.length();i++){
                                        mItem.addItem(String.valueOf(dataList.getJSONObject(i)));
                                        sum++;
                                        if(sum==NUMBER){
                                            break;
                                        }
                                    }
                                    list.add(mItem);
                                }
                                // A response with 15 rows sets isLoad false, so load-more only
                                // shows the "all loaded" toast. A response with 20 or more sets it
                                // true.
                                if(xuhao<NUMBER){
                                    isLoad = false;
                                }else{
                                    isLoad = true;
                                }
                                adapter.addListData((ArrayList<LSeaCategory>) list);
                                adapter.notifyDataSetChanged();
                                if (page == 1) {
                                    stll_2.setRefreshing(false);
                                } else {
                                    stll_2.setLoadingMore(false);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error is only printed; the list is left unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String code, String data) {
                        // A first-page failure shows the empty state. A later-page failure stops
                        // the spinner, steps the page back and leaves the loaded rows in place.
                        if (page == 1) {
                            adapter.clear();
                            list.clear();
                            stll_2.setRefreshing(false);
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            lv_1.setAdapter(nullIAdapter);
                        } else {
                            // Stepping back means the next load-more asks for the same page again.
                            page--;
                            stll_2.setLoadingMore(false);
                        }
                        adapter.notifyDataSetChanged();
                        // The context is checked because the fragment may be detached by the time
                        // the request fails. The cast assumes the host is LSeaMoreIActivity.
                        if (getContext() != null) {
                            ((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
                        }
                    }
                });
        // The map is turned into JSON, encoded, and appended as the "data" query parameter. No
        // request body is sent.
        Map map = new HashMap();
        map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        map.put("per_page", 20);
        map.put("page", page);

        task.execute(LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG) + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map)), null);
    }
}
