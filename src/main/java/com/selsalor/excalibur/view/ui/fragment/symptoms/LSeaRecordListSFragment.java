/*
 * Shows the symptom records as a list of date groups, with pull-to-refresh and load-more.
 * setFristData fills the first page from JSON that was already fetched. getData asks the
 * symptom-records URL, through LSeaLocalDataTask, for the page held in type. Both read "dataList"
 * entries, each a "date" with a "list" of strings, and take at most NUMBER items per response.
 * type and isLoad are shared by the swipe listeners and the task callbacks: type says which
 * spinner to stop, and isLoad says whether another page is fetched.
 */
package com.selsalor.excalibur.view.ui.fragment.symptoms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaRecordSAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [症状日记]主界面之一，当记录不为空时，显示记录列表
 */
public class LSeaRecordListSFragment extends BasisFragment {
	private SwipeToLoadLayout stll_1;
	private ListView lv_1;
	private LSeaRecordSAdapter adapter;
	private LSeaLocalDataTask task = null;
	/**
	 * Page number sent as "page": 1 means a refresh, and anything higher means a load-more.
	 */
	private int type = 1;
	private final int NUMBER = 20;// 每页最大记录数
	/**
	 * Categories shown so far; getData appends to it across pages and checks its last entry when
	 * merging dates.
	 */
	private List<LSeaCategory> fristList;// 默认显示第一页
	/**
	 * Set false once a response holds NUMBER or fewer items in total, so load-more stops asking.
	 */
	private boolean isLoad = false;

	@Override
	public View getAndInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsea_record_list_s, null);

		lv_1 = (ListView) view.findViewById(R.id.swipe_target);
		stll_1 = (SwipeToLoadLayout) view.findViewById(R.id.stll_1);

		return view;
	}

	@Override
	public void loadData() {
		// If setFristData ran first, its rows go in here; if not, setFristData pushes them itself
		// once the adapter exists.
		adapter = new LSeaRecordSAdapter(getContext());
		adapter.addListData((ArrayList<LSeaCategory>) fristList);
		lv_1.setAdapter(adapter);

		stll_1.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts again at page 1, and onStart then empties the adapter and the
				// list.
				type = 1;
				getData();
			}
		});
		stll_1.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// When isLoad is false, no request is made and the footer is closed at once with a
				// toast.
				if (isLoad) {
					type++;
					getData();
				} else {
					LSeaToastUtils.show(getContext(), "数据加载完毕！");
					stll_1.setLoadingMore(false);
				}
			}
		});
	}

	@Override
	public void resetData() {

	}

	/**
	 * Replaces the first page with the records in json; a missing "dataList", "list" or "date" key
	 * throws JSONException to the caller.
	 */
	public void setFristData(JSONObject json) throws JSONException {
		fristList = new ArrayList<>();
		isLoad = true;
		if (adapter != null) {
			adapter.clear();
			fristList.clear();
		}

		// count is the number of items taken so far, up to NUMBER; pages totals the items of every
		// entry in the response.
		int count = 0, pages = 0;
		JSONArray dataList = json.getJSONArray("dataList");
		for (int i = 0; i < dataList.length(); i++) {
			JSONObject obj = dataList.getJSONObject(i);
			JSONArray list = obj.getJSONArray("list");
			pages += list.length();
			LSeaCategory category = new LSeaCategory(obj.getString("date"));
			// Example: entries of 15 and 10 items add 15, then 5 before the break, which leaves
			// both categories and pages at 25, so isLoad stays true; a third entry would reach
			// this else branch and return with isLoad still true.
			if (count != NUMBER) {
				for (int j = 0; j < list.length(); j++) {
					category.addItem(list.getString(j));
					count++;
					if (count == NUMBER) {
						break;
					}
				}
				fristList.add(category);
			} else {
				// As at the end of the method, the rows are only pushed when the adapter (and with it
				// the view) exists.
				if (adapter != null) {
					adapter.addListData((ArrayList<LSeaCategory>) fristList);
					adapter.notifyDataSetChanged();
					if (type == 1) {
						stll_1.setRefreshing(false);
					} else {
						stll_1.setLoadingMore(false);
					}
				}
				return;
			}
		}

		// Example: two dates with 8 and 12 items give pages 20, so isLoad turns false and
		// load-more only shows the toast.
		if (pages <= NUMBER) {
			isLoad = false;
		} else {
			isLoad = true;
		}

		if (adapter != null) {
			adapter.addListData((ArrayList<LSeaCategory>) fristList);
			adapter.notifyDataSetChanged();
		}
	}

	private void getData() {
		isLoad = true;
		// onStart runs before the request; on page 1 it clears the rows so that the response
		// replaces them.
		task = new LSeaLocalDataTask("get", new LSeaNetListener() {
			@Override
			public void onStart() {
				if (type == 1) {
					adapter.clear();
					fristList.clear();
				}
			}

			@Override
			public void onSuccess(String urlId, String result) {
				try {
					// The records sit inside a "data" object; any parse error is only printed.
					JSONObject data = new JSONObject(result).getJSONObject("data");
					int count = 0, pages = 0;
					JSONArray dataList = data.getJSONArray("dataList");
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject obj = dataList.getJSONObject(i);
						JSONArray list = obj.getJSONArray("list");
						pages += list.length();

						// 与上一页最后一天相同的日期合并到同一分类
						LSeaCategory category;
						if (fristList.size() != 0) {
							if (fristList.get(fristList.size() - 1).getmCategoryName().equals(obj.getString("date"))) {
								category = fristList.get(fristList.size() - 1);
								// The merged category is taken off and then re-added after its new
								// items, so it stays last in fristList.
								fristList.remove(fristList.size() - 1);
							} else {
								category = new LSeaCategory(obj.getString("date"));
							}
						} else {
							category = new LSeaCategory(obj.getString("date"));
						}

						// Checked before any item is added, so once NUMBER items are taken, the
						// entries after that point are not read.
						if (count == NUMBER) {
							adapter.addListData((ArrayList<LSeaCategory>) fristList);
							adapter.notifyDataSetChanged();
							if (type == 1) {
								stll_1.setRefreshing(false);
							} else {
								stll_1.setLoadingMore(false);
							}
							return;
						}

						for (int j = 0; j < list.length(); j++) {
							category.addItem(list.getString(j));
							count++;
							if (count == NUMBER) {
								break;
							}
						}
						fristList.add(category);
					}

					// Same rule as in setFristData: a total of NUMBER or fewer items means there
					// is no further page.
					if (pages <= NUMBER) {
						isLoad = false;
					} else {
						isLoad = true;
					}

					adapter.addListData((ArrayList<LSeaCategory>) fristList);
					adapter.notifyDataSetChanged();
					if (type == 1) {
						stll_1.setRefreshing(false);
					} else {
						stll_1.setLoadingMore(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String urlId, String error) {
				if (type == 1) {
					stll_1.setRefreshing(false);
				} else {
					stll_1.setLoadingMore(false);
					// A failed load-more steps type back, so the next swipe asks for the same page
					// again.
					type--;
				}
			}
		});

		// The user id, page size and page number become JSON, encoded by LSeaDataUtils and sent as
		// the "data" parameter.
		Map<String, Object> map = new HashMap<>();
		map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		map.put("per_page", NUMBER);
		map.put("page", type);
		String netUrl = LSeaNetUrl.getInstance().getSymptomRecords() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map));
		task.execute(netUrl, null);
	}
}
