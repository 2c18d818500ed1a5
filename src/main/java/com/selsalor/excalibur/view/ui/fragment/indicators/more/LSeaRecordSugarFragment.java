/*
 * Shows the user's paged records for index tag 1003 as a list grouped by day, inside a
 * SwipeToLoadLayout with pull-to-refresh and load-more. loadData builds the adapters and listeners
 * and starts the first loadRecord. refresh, onRefresh and onLoadMore all go through loadRecord,
 * which reads the shared page counter both when the request starts and when its response arrives.
 * Each successful response is merged into the shared list of LSeaCategory groups and handed to the
 * adapter, and it sets isLoad, which decides whether the next load-more sends a request. An empty
 * or failed first page swaps in LSeaNullIAdapter with headView stretched to the list's height.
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

public class LSeaRecordSugarFragment extends BasisFragment {

    private SwipeToLoadLayout stll_2;
    private ImageView iv_measure;

    private LSeaMoreRecordIAdapter adapter;
    private LSeaNullIAdapter nullIAdapter;

    private ListView lv_1;

    /**
     * Day groups built from every response since the last page-1 load; its last group may be
     * reopened when the next page continues the same day.
     */
    private List<LSeaCategory> list;

    private final String INDEX_TAG = "1003";
    /**
     * Sent as per_page, and also used as the cap on items kept from one response and as the
     * threshold for isLoad.
     */
    private final int NUMBER = 20;

    private LSeaLocalDataTask task = null;

    /**
     * Incremented before a load-more request and decremented again if that request fails.
     */
    private int page = 1;//当前页数

    /**
     * Only successful responses that show records set this flag; while it is false, load-more just
     * shows a toast and stops the spinner.
     */
    private boolean isLoad = false;//是否可以加载网络数据

    /**
     * Inflated without a parent and attached to lv_1 only as a header above the empty-state
     * adapter.
     */
    private View headView;

    @Override
    public void onResume() {
        super.onResume();
        // onPause ends the analytics page with the same name, so both strings must match.
        MobclickAgent.onPageStart("AI_more_BloodSugar");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_more_BloodSugar");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_record_sugar, null);
        headView = View.inflate(getContext(), R.layout.include_record_more_i, null);

        iv_measure = (ImageView) view.findViewById(R.id.iv_measure);

        stll_2 = (SwipeToLoadLayout) view.findViewById(R.id.stll_2);
        // SwipeToLoadLayout finds its content view by the swipe_target id.
        lv_1 = (ListView) view.findViewById(R.id.swipe_target);
        return view;
    }

    @Override
    public void loadData() {

        list = new ArrayList<>();
        nullIAdapter = new LSeaNullIAdapter(getContext());
        adapter = new LSeaMoreRecordIAdapter(getContext(), true, new LSeaMoreRecordIAdapter.nullOnClickListener() {
            @Override
            public void nullData() {
                // Stretching the header to the list's current height lets the empty placeholder
                // fill the list.
                headView.setMinimumHeight(lv_1.getHeight());
                lv_1.addHeaderView(headView);
                stll_2.setLoadMoreEnabled(false);
                lv_1.setAdapter(nullIAdapter);
            }
        });

        // This call must come after the adapters and list exist, because the load callbacks use
        // them.
        loadRecord();

        stll_2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes onStart clear the old data before the first page is
                // filled again.
                page = 1;
                loadRecord();
            }
        });

        stll_2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without this check, requests would still be sent for pages past the end.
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
                b.putInt("LSeaIndicatorsActivity", 1);

                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.onEvent(getContext(), "mhealth_bloodsugar");

                ((LSeaActionBarActivity) getActivity()).openActivityForResult(LSeaAddIActivity.class, 3, b);
            }
        });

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
                // Returning false passes the event on, so the click listener still fires after the
                // alpha change.
                return false;
            }
        });
    }

    @Override
    public void resetData() {

    }

    /**
     * Reloads from the first page, the same as a pull-to-refresh.
     */
    public void refresh() {
        page = 1;
        loadRecord();
    }

    private void loadRecord() {
        task = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {
                // Clearing here means a page-1 reload starts from an empty list instead of
                // appending to the old one.
                if (page == 1) {
                    adapter.clear();
                    list.clear();
                }
            }

            @Override
            public void onSuccess(String code, String data) {
                try {

                    JSONArray array = new JSONObject(data).getJSONArray("data");

                    // Only an empty first page counts as no data. For example, an empty page 2
                    // still enters this branch: count stays 0, isLoad becomes false, and later
                    // load-more attempts only show the finished toast.
                    if (!(page == 1 && array.length() == 0)) {
                        stll_2.setLoadMoreEnabled(true);
                        // Removes any empty-state header and adapter left by an earlier empty or
                        // failed load.
                        lv_1.removeHeaderView(headView);
                        lv_1.setAdapter(adapter);
                        LSeaCategory category;

                        int count = 0;
                        int size = 0;

                        for (int i = 0; i < array.length(); i++) {
                            // count grows by the records of each day, so after the loop it equals
                            // the number of records in the response.
                            count += array.getJSONObject(i).getJSONArray("dataList").length();
                            // Groups are keyed by dayWeek plus dateDay. When one day's records are
                            // split across two pages, the last group is taken off the end, filled
                            // with more items, and added back, so the day shows as one group.
                            if (list.size() != 0) {
                                if (list.get(list.size() - 1).getmCategoryName().equals(array.getJSONObject(i).getString("dayWeek") + array.getJSONObject(i).getString("dateDay"))) {
                                    category = list.get(list.size() - 1);
                                    list.remove(list.size() - 1);
                                } else {
                                    category = new LSeaCategory(array.getJSONObject(i).getString("dayWeek") + array.getJSONObject(i).getString("dateDay"));
                                }
                            } else {
                                category = new LSeaCategory(array.getJSONObject(i).getString("dayWeek") + array.getJSONObject(i).getString("dateDay"));
                            }

                            // Once NUMBER items have been collected the rest of the array is
                            // skipped; the list is handed to the adapter here and the method
                            // returns with isLoad set, since more records remain.
                            if (size == NUMBER) {
                                isLoad = true;

                                adapter.addListData((ArrayList<LSeaCategory>) list);
                                adapter.notifyDataSetChanged();

                                if (page == 1) {
                                    stll_2.setRefreshing(false);
                                } else {
                                    stll_2.setLoadingMore(false);
                                }
                                return;
                            }

                            JSONArray dataList = array.getJSONObject(i).getJSONArray("dataList");

                            for (int j = 0; j < dataList.length(); j++) {
                                // Each item is stored as its record's JSON text. For example, days
                                // of 12 and 15 records give size 12 after the first day and stop
                                // at 20 inside the second, leaving 7 records unread.
                                category.addItem(String.valueOf(dataList.getJSONObject(j)));

                                size++;
                                if (size == NUMBER) {
                                    break;
                                }
                            }

                            list.add(category);
                        }

                        // This uses the total in the response, not the number of items kept. For
                        // example, 17 records give false, and 27 records, of which 20 are kept,
                        // give true.
                        if (count < NUMBER) {
                            isLoad = false;
                        } else {
                            isLoad = true;
                        }
                        adapter.addListData((ArrayList<LSeaCategory>) list);
                        adapter.notifyDataSetChanged();
                        if (page == 1) {
                            stll_2.setRefreshing(false);
                        } else {
                            stll_2.setLoadingMore(false);
                        }
                    } else {
                        if (nullIAdapter.getCount() == 0) {
                            // The header is removed before it is added so that this branch does
                            // not attach it twice.
                            lv_1.removeHeaderView(headView);
                            headView.setMinimumHeight(lv_1.getHeight());
                            lv_1.addHeaderView(headView);
                            lv_1.setAdapter(nullIAdapter);

                        }
                        stll_2.setRefreshing(false);
                        stll_2.setLoadMoreEnabled(false);
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String data) {

                if (page == 1) {
                    adapter.clear();
                    list.clear();
                    stll_2.setRefreshing(false);
                    lv_1.removeHeaderView(headView);
                    headView.setMinimumHeight(lv_1.getHeight());
                    lv_1.addHeaderView(headView);
                    lv_1.setAdapter(nullIAdapter);
                } else {
                    // Rolls back the increment from onLoadMore so that the next load-more asks for
                    // the same page.
                    page--;
                    stll_2.setLoadingMore(false);
                }
                adapter.notifyDataSetChanged();
                // getContext is null once the fragment is detached. The cast needs the host to be
                // an LSeaMoreIActivity.
                if (getContext() != null) {
                    ((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
                }
            }
        });

        // The parameters become JSON, are encoded by LSeaDataUtils.getEncode, and are sent as the
        // data query value. page is read here, so the caller must update it first.
        Map<String, Object> map = new HashMap<>();
        map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        map.put("per_page", NUMBER);
        map.put("page", page);

        task.execute(LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG) + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, Object>) map)), null);
    }
}
