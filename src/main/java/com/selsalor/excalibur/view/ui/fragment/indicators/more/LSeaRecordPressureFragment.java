/*
 * Shows a paged, pull-to-refresh list of measurement records grouped under day headings, plus a
 * button that opens the add screen for a result. loadData builds the adapters and wires the
 * listeners, then calls loadRecord, which sends a "get" task with the user id, page size and page
 * number. Its callbacks fill the shared list and adapter. The page, isLoad and list fields are
 * shared by refresh, load-more and those callbacks: refresh sets page to 1, load-more raises it
 * only while isLoad is true, and a failed later page steps it back. An empty or failed first page
 * swaps in the empty adapter with a header sized to the list.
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
 * Description:Record血压
 *
 */

public class LSeaRecordPressureFragment extends BasisFragment {
    /**
     * Header shown above the empty-state adapter; it gets the list's height as its minimum so the
     * empty state fills the view, and it is removed once records arrive.
     */
    private View headView;

    private ImageView iv_measure;
    /**
     * Day categories built up across pages; the last one may be reopened when the next page
     * continues the same day.
     */
    private List<LSeaCategory> list;
    private ListView lv_1;
    private SwipeToLoadLayout stll_2;
    private LSeaMoreRecordIAdapter adapter;
    private final String INDEX_TAG = "1001";
    /**
     * Page size, sent as per_page and also the cap on records taken from one response.
     */
    private final int NUMBER = 20;
    private LSeaLocalDataTask task = null;
    /**
     * One-based page counter; a value of 1 means the load replaces the list instead of appending.
     */
    private int page = 1;
    /**
     * Set in onSuccess from whether the last response filled a whole page.
     */
    private boolean isLoad = false;
    private LSeaNullIAdapter nullIAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageStart("AI_more_BloodPressure");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_more_BloodPressure");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lsea_record_pressure, null);
        headView = View.inflate(getContext(), R.layout.include_record_more_i, null);
        iv_measure = (ImageView) v.findViewById(R.id.iv_measure);
        stll_2 = (SwipeToLoadLayout) v.findViewById(R.id.stll_2);
        // The list uses the swipe_target id, which SwipeToLoadLayout looks for as its scrolling
        // content.
        lv_1 = (ListView) v.findViewById(R.id.swipe_target);

        return v;
    }

    @Override
    public void loadData() {
        list = new ArrayList<>();
        nullIAdapter = new LSeaNullIAdapter(getContext());
        // When the record adapter reports no data, the list switches to the empty state and
        // load-more is turned off.
        adapter = new LSeaMoreRecordIAdapter(getContext(), true, new LSeaMoreRecordIAdapter.nullOnClickListener() {
            @Override
            public void nullData() {
                headView.setMinimumHeight(lv_1.getHeight());
                lv_1.addHeaderView(headView);
                stll_2.setLoadMoreEnabled(false);
                lv_1.setAdapter(nullIAdapter);
            }
        });
        // The first load runs with page 1 before the refresh and load-more listeners are attached.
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
                // Only asks for the next page when the previous response was full; otherwise the
                // toast tells the user everything is loaded and the spinner is stopped.
                if (isLoad) {
                    page++;
                    loadRecord();
                } else {
                    LSeaToastUtils.show(getContext(), "数据加载完毕！");
                    stll_2.setLoadingMore(false);
                }
            }
        });

        iv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The add screen gets 0 under this key and is started with request code 3.
                b.putInt("LSeaIndicatorsActivity", 0);
                MobclickAgent.onEvent(getContext(), "mhealth_blood");
                MobclickAgent.openActivityDurationTrack(false);
                ((LSeaActionBarActivity) getActivity()).openActivityForResult(LSeaAddIActivity.class, 3, b);
            }
        });

        // Dims the button while pressed; returning false leaves the event unconsumed so the click
        // listener still fires.
        iv_measure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_measure.setAlpha(0.25f);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_measure.setAlpha(0.5f);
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
     * Does the same as a pull-to-refresh, without the gesture.
     */
    public void refresh() {
        page = 1;
        loadRecord();
    }

    /**
     * 获取记录信息
     */
    private void loadRecord() {
        task = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {
                // Clearing on page 1 here, before any response, makes a refresh replace the old
                // rows instead of appending to them.
                if (page == 1) {
                    adapter.clear();
                    list.clear();
                }
            }

            @Override
            public void onSuccess(String code, String data) {
                try {
                    JSONArray dataList = new JSONObject(data).getJSONArray("data");
                    // An empty first page shows the empty state; removing the header before adding
                    // it keeps only one header on the list.
                    if (page == 1 && dataList.length() == 0) {
                        if (nullIAdapter.getCount() == 0) {
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            lv_1.setAdapter(nullIAdapter);
                        }
                        stll_2.setRefreshing(false);
                        stll_2.setLoadMoreEnabled(false);
                        return;
                    }
                    // Records arrived, so the header goes and the record adapter takes over the
                    // list.
                    stll_2.setLoadMoreEnabled(true);
                    lv_1.removeHeaderView(headView);
                    lv_1.setAdapter(adapter);
                    LSeaCategory indexVo = null;
                    int dataLength = 0;
                    for (int i = 0; i < dataList.length(); i++) {
                        if (list.size() != 0) {
                            // Days are keyed by dayWeek plus dateDay. If the last category has the
                            // same key, it is taken off the list and reused, so one day split
                            // across two pages stays under one heading. For example, a page ending
                            // with "Mon05" holding 3 items, followed by a page starting with
                            // "Mon05" holding 2 items, gives one category with 5 items; it is
                            // added back at the end of the loop.
                            if (list.get(list.size() - 1).getmCategoryName().equals(dataList.getJSONObject(i).getString("dayWeek") + dataList.getJSONObject(i).getString("dateDay"))) {
                                indexVo = list.get(list.size() - 1);
                                list.remove(list.size() - 1);
                            } else {
                                indexVo = new LSeaCategory(dataList.getJSONObject(i).getString("dayWeek") + dataList.getJSONObject(i).getString("dateDay"));
                            }
                        } else {
                            indexVo = new LSeaCategory(dataList.getJSONObject(i).getString("dayWeek") + dataList.getJSONObject(i).getString("dateDay"));
                        }
                        // Reaching this point with NUMBER records already counted means the page
                        // is full before this day, so the list is published with isLoad true and
                        // the loop ends early.
                        if (dataLength == NUMBER) {
                            isLoad = true;
                            adapter.addListData((ArrayList) list);
                            adapter.notifyDataSetChanged();
                            if (page == 1) {
                                stll_2.setRefreshing(false);
                            } else {
                                stll_2.setLoadingMore(false);
                            }
                            return;
                        }
                        JSONArray array = dataList.getJSONObject(i).getJSONArray("dataList");
                        // Each record's JSON text becomes one item; counting stops at NUMBER. With
                        // NUMBER 20 and days of 15 and 8 records, the first day adds 15 and the
                        // second adds 5 before the break.
                        for (int j = 0; j < array.length(); j++) {
                            indexVo.addItem(array.getJSONObject(j) + "");
                            dataLength++;
                            if (dataLength == NUMBER) {
                                break;
                            }
                        }
                        list.add(indexVo);
                    }
                    // isLoad decides whether pulling up requests the next page. A full page of
                    // NUMBER records means more may follow; fewer records mean loading stops.
                    if (dataLength < NUMBER) {
                        isLoad = false;
                    } else {
                        isLoad = true;
                    }
                    adapter.addListData((ArrayList) list);
                    adapter.notifyDataSetChanged();
                    // Stops whichever indicator started this request: refreshing for page 1,
                    // loading-more otherwise.
                    if (page == 1) {
                        stll_2.setRefreshing(false);
                    } else {
                        stll_2.setLoadingMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String data) {
                // A failed first page clears everything and shows the empty state; a failed later
                // page undoes the increment so the next pull-up asks for the same page again.
                if (page == 1) {
                    adapter.clear();
                    list.clear();
                    stll_2.setRefreshing(false);
                    lv_1.removeHeaderView(headView);
                    headView.setMinimumHeight(lv_1.getHeight());
                    lv_1.addHeaderView(headView);
                    lv_1.setAdapter(nullIAdapter);
                } else {
                    page--;
                    stll_2.setLoadingMore(false);
                }
                adapter.notifyDataSetChanged();
                // The context is null once the fragment is detached; otherwise the host is cast to
                // LSeaMoreIActivity to show the toast.
                if (getContext() != null) {
                    ((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
                }
            }
        });
        // The parameters are turned into JSON, encoded and appended as the data query value of the
        // record URL chosen by INDEX_TAG.
        Map<String, Object> map = new HashMap<>();
        map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        map.put("per_page", NUMBER);
        map.put("page", page);
        task.execute(new String[]{LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG) + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map)), null});
    }
}
