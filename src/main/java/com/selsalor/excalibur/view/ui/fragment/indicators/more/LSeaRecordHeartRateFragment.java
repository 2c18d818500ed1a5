/*
 * Shows a user's heart-rate records as day groups in a swipe list, fetching them one page of
 * NUMBER records at a time. loadData wires the listeners and starts the first fetch. loadRecord
 * builds the request from page and the user id, and its callback folds the returned day groups
 * into the shared list before handing that list to the adapter. page and isLoad are shared by the
 * refresh, load-more and callback paths: refresh resets page to 1, load-more advances it only when
 * isLoad is set, and a failed later page steps it back. An empty or failed first page swaps the
 * list to the empty-state adapter behind a header sized to the list.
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
 * 心率记录列表界面，按日期分组分页加载心率记录。
 */
public class LSeaRecordHeartRateFragment extends BasisFragment {

    /**
     * Record type code passed to LSeaNetUrl.getIndexRecord to build the request URL.
     */
    private final String INDEX_TAG = "1004";

    /**
     * Page size: sent as per_page, and also the most records the callback adds from one response.
     */
    private final int NUMBER = 20;

    private ImageView iv_measure;
    private SwipeToLoadLayout stll_2;


    private LSeaMoreRecordIAdapter adapter;
    private LSeaNullIAdapter nullIAdapter;
    /**
     * Day groups built so far; kept across load-more pages so a day spanning two pages can be
     * merged into one group, and cleared only when page 1 starts loading.
     */
    private List<LSeaCategory> list;
    private LSeaLocalDataTask task = null;

    private ListView lv_1;
    private View headView;

    /**
     * 1-based page number of the request in flight or last loaded.
     */
    private int page = 1;
    /**
     * Set by the callback when the last response held at least NUMBER records, meaning another
     * page may exist; load-more checks it before advancing page.
     */
    private boolean isLoad = false;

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
        View view = inflater.inflate(R.layout.fragment_lsea_record_heart_rate, null);
        // Header used only with the empty-state adapter; its minimum height is set to the list
        // height each time it is shown so the empty view fills the list.
        headView = View.inflate(getContext(), R.layout.include_record_more_i, null);
        stll_2 = (SwipeToLoadLayout)view.findViewById(R.id.stll_2);

        iv_measure = (ImageView)view.findViewById(R.id.iv_measure);
        lv_1 = (ListView)view.findViewById(R.id.swipe_target);
        return view;
    }

    @Override
    public void loadData() {
        list = new ArrayList<>();
        nullIAdapter = new LSeaNullIAdapter(getContext());
        // The adapter calls nullData when it has nothing to show; the list then switches to the
        // empty-state header and adapter, and load-more is turned off.
        adapter = new LSeaMoreRecordIAdapter(getContext(), false, new LSeaMoreRecordIAdapter.nullOnClickListener() {
            @Override
            public void nullData() {
                headView.setMinimumHeight(lv_1.getHeight());
                stll_2.setLoadMoreEnabled(false);
                lv_1.addHeaderView(headView);
                lv_1.setAdapter(nullIAdapter);
            }
        });
        // The first fetch uses page 1, set by the field initializer.
        loadRecord();
        stll_2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page; onStart then clears the list and
                // adapter.
                page = 1;
                loadRecord();
            }
        });
        //上拉加载更多
        stll_2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When false, the spinner is stopped at once and no request is sent, so page stays
                // unchanged.
                if(isLoad) {
                    page++;
                    loadRecord();
                }else{
                    LSeaToastUtils.show(getContext(), "数据加载完毕！");
                    stll_2.setLoadingMore(false);
                }

            }
        });

        iv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //应用内统计，测量心率(mhealth_heartrate)
                Bundle bundle = new Bundle();
                // Tells the measuring screen which indicator to open; 3 is the request code the
                // hosting activity gets back with the result.
                bundle.putInt("LSeaIndicatorsActivity", 4);
                // Automatic activity duration tracking is turned off before the event is logged.
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.onEvent(getContext(), "mhealth_heartrate");
                ((LSeaActionBarActivity)getActivity()).openActivityForResult(LSeaAddIActivity.class, 3, bundle);
            }
        });

        iv_measure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        iv_measure.setAlpha(0.25f);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_measure.setAlpha(0.5f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the alpha feedback.
                return false;
            }
        });
    }

    @Override
    public void resetData() {

    }

    /**
     * Public entry for other code to reload from page 1, the same as a pull-to-refresh.
     */
    public void refresh() {
        page = 1;
        loadRecord();
    }

    /**
     * 加载数据
     */
    private void loadRecord() {
        // Each call makes a new task; the callbacks read page when they run, so page must be set
        // before this method is called.
        task = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {
                // Clearing happens only for page 1; later pages append to list.
                if(page == 1) {
                    adapter.clear();
                    list.clear();
                }
            }

            @Override
            public void onSuccess(String responseCode, String object) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(object);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // The empty-state adapter is attached only when it is empty, and the header is
                    // removed before being added so it appears once.
                    if(page == 1 && jsonArray.length() == 0){
                        if(nullIAdapter.getCount() == 0) {
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            lv_1.setAdapter(nullIAdapter);
                        }
                        stll_2.setRefreshing(false);
                        stll_2.setLoadMoreEnabled(false);
                        return;
                    }

                    // With data present, load-more is re-enabled and the empty-state header
                    // removed before the record adapter is set back.
                    stll_2.setLoadMoreEnabled(true);
                    lv_1.removeHeaderView(headView);
                    lv_1.setAdapter(adapter);
                    LSeaCategory category;
                    // 已加入的记录条数
                    int size = 0;
                    int total = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // total grows by the number of records in each day group, so it ends as
                        // the record count of this response.
                        total += jsonArray.getJSONObject(i).getJSONArray("dataList").length();
                        if(list.size() != 0) {
                            // The group name is dayWeek followed by dateDay. If it equals the name
                            // of the last held group, that group is taken off the end of list,
                            // refilled and added back at the end, so a day split across pages
                            // stays one group.
                            if (list.get(list.size() - 1).getmCategoryName().equals((jsonArray.getJSONObject(i).getString("dayWeek") + jsonArray.getJSONObject(i).getString("dateDay")))) {
                                category = list.get(list.size() - 1);
                                list.remove(list.size() - 1);
                            } else {
                                category = new LSeaCategory(jsonArray.getJSONObject(i).getString("dayWeek") + jsonArray.getJSONObject(i).getString("dateDay"));
                            }
                        }else {
                            category = new LSeaCategory(jsonArray.getJSONObject(i).getString("dayWeek") + jsonArray.getJSONObject(i).getString("dateDay"));
                        }
                        // Once NUMBER records have been added, the list built so far is pushed to
                        // the adapter and the refresh or load-more spinner is stopped before
                        // returning, with isLoad set, since more records remain.
                        if (size == NUMBER) {
                            // Example: groups of 12, 10 and 5 records give size 12, then 20,
                            // because the second group's inner loop stops after 8. The third pass
                            // therefore returns here with isLoad true, and the third group is left
                            // out.
                            isLoad = true;
                            adapter.addListData((ArrayList) list);
                            adapter.notifyDataSetChanged();
                            if(page == 1) {
                                stll_2.setRefreshing(false);
                            }else {
                                stll_2.setLoadingMore(false);
                            }
                            return;
                        }
                        JSONArray array = jsonArray.getJSONObject(i).getJSONArray("dataList");
                        for (int j = 0; j < array.length(); j++) {
                            category.addItem(String.valueOf(array.getJSONObject(j)));
                            size ++;
                            // Stops mid-group when the cap is reached; the partial group is still
                            // added to list below.
                            if(size == NUMBER){
                                break;
                            }
                        }
                        list.add(category);
                    }

                    // total counts every record in the response, including any not added, so 20 or
                    // more leaves load-more possible; fewer means the last page was reached.
                    if(total < NUMBER){
                        isLoad = false;
                    }else{
                        isLoad = true;
                    }
                    adapter.addListData((ArrayList) list);
                    adapter.notifyDataSetChanged();
                    if(page == 1) {
                        stll_2.setRefreshing(false);
                    }else {
                        stll_2.setLoadingMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String responseCode, String object) {
                // A failed first page empties the data and shows the empty-state view.
                if(page == 1) {
                    adapter.clear();
                    list.clear();
                    stll_2.setRefreshing(false);
                    lv_1.removeHeaderView(headView);
                    headView.setMinimumHeight(lv_1.getHeight());
                    lv_1.addHeaderView(headView);
                    lv_1.setAdapter(nullIAdapter);
                }else {
                    // Steps page back so the next load-more asks again for the page that failed.
                    page--;
                    stll_2.setLoadingMore(false);
                }
                adapter.notifyDataSetChanged();
                // getContext returns null once the fragment is detached; the toast is then
                // skipped.
                if (getContext() != null) {
                    ((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
                }
            }
        });

        // The parameters are turned into JSON, encoded by LSeaDataUtils.getEncode and appended as
        // the data query value of the URL from getIndexRecord.
        Map<String, Object> params = new HashMap<>();
        params.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        params.put("per_page", NUMBER);
        // 页码，1为第一页
        params.put("page", page);
        task.execute(LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG) + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap)params)), null);
    }

}
