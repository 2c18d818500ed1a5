/*
 * Shows a paged, day-grouped list of body-temperature records inside a SwipeToLoadLayout that
 * supports pull-to-refresh and load-more, plus a button that opens the add-record screen. loadData
 * builds the adapters, requests page 1 and wires the listeners; refresh, pull-to-refresh and
 * load-more only set page before calling loadRecord. loadRecord sends idPern, per_page and page
 * through a LSeaLocalDataTask, whose callbacks clear, merge or roll back the shared list, page and
 * isLoad state. An empty or failed first page swaps in headView with nullIAdapter instead of the
 * record adapter.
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

public class LSeaRecordTemperatureFragment extends BasisFragment {

	/**
	 * Day groups gathered across pages; cleared when a page-1 request starts, and its last group
	 * can be reopened when the next page continues the same day.
	 */
	private List<LSeaCategory> list;
	private SwipeToLoadLayout stll_2;

	private LSeaMoreRecordIAdapter adapter;
	private LSeaNullIAdapter nullIAdapter;
	private ListView lv_1;

	/**
	 * Passed to getIndexRecord to build the request URL.
	 */
	private final String INDEX_TAG = "1002";
	/**
	 * Sent as per_page, and also the cap on items taken from one response.
	 */
	private final int NUMBER = 20;

	private View headView;
	private LSeaLocalDataTask task = null;
	/**
	 * Page number starting at 1; set back to 1 on refresh, raised by load-more, and lowered again
	 * when a later page fails.
	 */
	private int page = 1;

	private ImageView iv_measure;

	/**
	 * Starts false, so load-more before a full page has arrived only shows the end-of-data toast.
	 */
	private boolean isLoad = false;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_more_BodyTemperature");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_more_BodyTemperature");
	}

	@Override
	public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsea_record_temperature, null);
		// Inflated on its own so it can be added to and removed from the list as the empty-state
		// header.
		headView = View.inflate(getContext(), R.layout.include_record_more_i, null);

		stll_2 = (SwipeToLoadLayout) view.findViewById(R.id.stll_2);
		iv_measure = (ImageView) view.findViewById(R.id.iv_measure);
		lv_1 = (ListView) view.findViewById(R.id.swipe_target);

		return view;
	}

	@Override
	public void loadData() {
		list = new ArrayList<LSeaCategory>();
		nullIAdapter = new LSeaNullIAdapter(getContext());
		// The adapter calls nullData to switch to the empty view: the header fills the list height
		// and load-more is turned off.
		adapter = new LSeaMoreRecordIAdapter(getContext(), false, new LSeaMoreRecordIAdapter.nullOnClickListener() {

			@Override
			public void nullData() {
				headView.setMinimumHeight(lv_1.getHeight());
				lv_1.addHeaderView(headView);
				stll_2.setLoadMoreEnabled(false);
				lv_1.setAdapter(nullIAdapter);
			}
		});

		// The first request goes out with page still 1, before the swipe listeners are attached.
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
				if (isLoad) {
					page++;
					loadRecord();
				} else {
					LSeaToastUtils.show(getContext(), "数据加载完毕！");
					stll_2.setLoadingMore(false);
				}
			}
		});
		// 测量体温
		iv_measure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("LSeaIndicatorsActivity", 2);

				MobclickAgent.openActivityDurationTrack(false);
				MobclickAgent.onEvent(getContext(), "mhealth_temperature");
				((LSeaActionBarActivity) getActivity()).openActivityForResult(LSeaAddIActivity.class, 3, b);
			}
		});

		// Dims the button while pressed and partly restores it on release; returning false lets
		// the click listener still fire.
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
				default:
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
	 * Restarts from the first page, the same as a pull-to-refresh.
	 */
	public void refresh() {
		page = 1;
		loadRecord();
	}

	private void loadRecord() {
		task = new LSeaLocalDataTask("get", new LSeaNetListener() {

			@Override
			public void onStart() {
				// Clearing before the reply makes page 1 replace the rows, while later pages
				// append to them.
				if (page == 1) {
					adapter.clear();
					list.clear();
				}
			}

			@Override
			public void onSuccess(String _status, String _data) {
				try {
					JSONArray jsonArray = new JSONObject(_data).getJSONArray("data");
					// page为第一页，且加载的数据为空
					if (page == 1 && jsonArray.length() == 0) {
						// The header is removed before it is re-added, so the list never holds two
						// copies.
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

					stll_2.setLoadMoreEnabled(true);
					// Drops any empty-state header left from an earlier empty load before the
					// records are shown.
					lv_1.removeHeaderView(headView);
					lv_1.setAdapter(adapter);
					int iNumber = 0;
					int dataLength = 0;

					for (int i = 0; i < jsonArray.length(); i++) {
						// dataLength grows by the record count of each day group, so it ends as
						// the number of records on the page, and isLoad depends on that total.
						dataLength += jsonArray.getJSONObject(i).getJSONArray("dataList").length();
						LSeaCategory category = null;
						// The group name is dayWeek plus dateDay. If the last group already
						// matches it, that group is taken off and reused, so a day split across
						// pages stays whole; for example, 3 items from page 1 plus 2 more from
						// page 2 make one group of 5 when it is re-added below.
						if (list.size() != 0 && (list.get(list.size() - 1).getmCategoryName().equals(jsonArray.getJSONObject(i).getString("dayWeek") + jsonArray.getJSONObject(i).getString("dateDay")))) {
							category = list.get(list.size() - 1);
							list.remove(list.size() - 1);
						} else {
							category = new LSeaCategory(jsonArray.getJSONObject(i).getString("dayWeek") + jsonArray.getJSONObject(i).getString("dateDay"));
						}

						// Once NUMBER items have been added, the rest of the page is dropped, the
						// adapter is filled and the matching spinner stops; isLoad is set, since
						// more records remain.
						if (iNumber == NUMBER) {
							isLoad = true;
							adapter.addListData((ArrayList<LSeaCategory>) list);
							adapter.notifyDataSetChanged();
					
							if (page == 1)
								stll_2.setRefreshing(false);
							else
								stll_2.setLoadingMore(false);
							return;
						}

						JSONArray dataList = jsonArray.getJSONObject(i).getJSONArray("dataList");

						for (int j = 0; j < dataList.length(); j++) {
							category.addItem(String.valueOf(dataList.getJSONObject(j)));
							iNumber++;
							if (iNumber == NUMBER) {
								break;
							}
						}
						list.add(category);
					}

					// For example, 12 records gives false, so the next load-more only shows a
					// toast; 20 or more gives true.
					if (dataLength < NUMBER)
						isLoad = false;
					else
						isLoad = true;

					adapter.addListData((ArrayList<LSeaCategory>) list);
					adapter.notifyDataSetChanged();
				
					if (page == 1)
						stll_2.setRefreshing(false);
					else
						stll_2.setLoadingMore(false);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String _status, String _data) {
				// A failed first page swaps in the empty view; a failed later page stops the
				// load-more spinner, steps the page counter back and keeps the rows already shown.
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
				// getContext is null once the fragment is detached, so the toast is skipped; the
				// cast expects the host to be LSeaMoreIActivity.
				adapter.notifyDataSetChanged();
				if (getContext() != null) {
					((LSeaMoreIActivity) getContext()).showToast("获取数据失败，请检查网络连接！");
				}
			}
		});

		// The paging parameters mirror the state the callbacks read: page at send time and NUMBER
		// as the page size.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		map.put("per_page", NUMBER);
		map.put("page", page);
		// The map is turned into JSON, encoded, and appended as the data query parameter.
		task.execute(LSeaNetUrl.getInstance().getIndexRecord(INDEX_TAG) + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, Object>) map)), null);
	};
}
