/*
 * Runs a keyword search screen whose launch intent picks, through "type", the search hint, the RPC
 * service and method, and a local keyword-history slot. If the intent also carries a "key", a
 * search starts at once; otherwise the stored history list is shown. search() records the keyword,
 * resets paging and starts GetDataTask, which posts the keyword, pageNo and pageSize through
 * HttpApi.parserData. onPostExecute passes the response to showResult, which appends its
 * categories to searchList. Pull-to-refresh and load-more reuse the shared key and pageNo fields,
 * and the history list and result list are switched on and off against each other.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSearchAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.CycloBaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class CycloSearchItemActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_search;
	private List<CycloBaseVo> searchList = new ArrayList<>();
	private WaterDropListView lv_search;
	private ListView lv_history;
	/**
	 * Updated on every text edit, so refresh and load-more resend whatever is in the box, even if
	 * it was never submitted.
	 */
	private String key;
	/**
	 * Types 1, 2, 3, 5 and 6 map to history slots 3, 4, 5, 6 and 7; any other value gets no hint,
	 * no server target and no history.
	 */
	private int type;
	private CycloSearchAdapter searchAdapter;
	private ImageView iv_back;
	private ImageView iv_clear;
	/**
	 * Holds the last page returned; it is replaced with an empty instance when the box is cleared.
	 */
	public CycloSearchVo searchVo;
	public String serverId;
	public String serverMethod;
	/**
	 * 1-based page index sent with each request, reset to 1 by search(), refresh and the clear
	 * button.
	 */
	public int pageNo = 1;
	/**
	 * Sent as the page size and also compared with the item count of each page to decide whether
	 * load-more stays enabled.
	 */
	public int pageSize = 15;
	/**
	 * Only the most recently started task is kept, so onDestroy can cancel just that one.
	 */
	private GetDataTask task;
	ProgressDialog dialog;
	FilterAdapter stringAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyclo_search_item);
		findView();
		initData();
	}

	@Override
	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_history = (ListView) findViewById(R.id.lv_history);
		lv_search = (WaterDropListView) findViewById(R.id.waterDropListView);
		setListener();
	}

	private void initData() {
		// type is read first because the adapter, setType and every history call depend on it.
		type = getIntent().getIntExtra("type", 0);
		searchAdapter = new CycloSearchAdapter(baseContext, searchList, type);
		lv_search.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {

			@Override
			public void onRefresh() {
				// Page 1 replaces the list, so it is emptied before the request and the response
				// is appended to a clean list.
				pageNo = 1;
				searchList.clear();
				task = new GetDataTask();
				task.execute(key);
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the request, and showResult appends that page
				// after the rows already shown.
				pageNo++;
				task = new GetDataTask();
				task.execute(key);
			}
		});
		lv_search.setAdapter(searchAdapter);
		stringAdapter = new FilterAdapter(baseContext, null, 0);
		lv_history.setFooterDividersEnabled(false);
		lv_history.setAdapter(stringAdapter);
		dialog = new ProgressDialog(baseContext);
		// setType must run before search(key) below, because the task reads serverId and
		// serverMethod.
		setType(type);
		key = getIntent().getStringExtra("key");
		if (key == null || key.equals("")) {
			showKeyHistory();
		} else {
			et_search.setText(key);
			et_search.setSelection(et_search.length());
			search(key);
		}
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				key = s.toString();
				// Emptying the box shows the history, drops the old response and clears the rows;
				// showResult then adds nothing and disables load-more, since 0 is below pageSize.
				if (s.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
					showKeyHistory();
					searchVo = new CycloSearchVo();
					searchList.clear();
					showResult();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action with non-empty text starts a query; returning
				// false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& !et_search.getText().toString().equals("")) {
					search(et_search.getText().toString());
				}
				return false;
			}
		});

	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String keyString = (String) stringAdapter.getItem(position);
				// Setting the text also fires onTextChanged, which updates key to the chosen
				// keyword.
				et_search.setText(keyString);
				et_search.setSelection(keyString.length());
				et_search.requestFocus();
				et_search.requestFocusFromTouch();
				hideKeyHistory();
				// The search runs 200 ms later on the UI thread, after the text, focus and list
				// visibility changes above have been applied.
				lv_history.postDelayed(new Runnable() {

					@Override
					public void run() {
						search(keyString);
					}
				}, 200);

			}
		});
	}

	private void search(String str) {
		hideKeyHistory();
		// Types without a case here still search but save no history.
		switch (type) {
		case 1:
			LocalDataUtil.getInstance().addToKeyHistory(str, baseContext, 3);
			break;
		case 2:
			LocalDataUtil.getInstance().addToKeyHistory(str, baseContext, 4);
			break;
		case 3:
			LocalDataUtil.getInstance().addToKeyHistory(str, baseContext, 5);
			break;
		case 5:
			LocalDataUtil.getInstance().addToKeyHistory(str, baseContext, 6);
			break;
		case 6:
			LocalDataUtil.getInstance().addToKeyHistory(str, baseContext, 7);
			break;
		}

		// Paging is reset and the adapter is emptied before the request, so old rows vanish while
		// the new page loads.
		pageNo = 1;
		searchList.clear();
		searchAdapter.refresh(searchList);
		task = new GetDataTask();
		task.execute(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			hidekybroad();
			finish();
			break;
		case R.id.iv_clear:
			// Clearing the text triggers onTextChanged's empty branch, which shows the history and
			// resets the results as well.
			et_search.setText("");
			searchVo = new CycloSearchVo();
			searchList.clear();
			pageNo = 1;
			break;

		default:
			break;
		}
	}

	private TextView tv_footerView;

	public void showKeyHistory() {
		// Results are hidden first; if the slot has no keys the method returns, and the history
		// list keeps whatever visibility it had.
		lv_search.setVisibility(View.GONE);
		List<String> keys = new ArrayList<>();
		switch (type) {
		case 1:
			keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 3);
			break;
		case 2:
			keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 4);
			break;
		case 3:
			keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 5);
			break;
		case 5:
			keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 6);
			break;
		case 6:
			keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 7);
			break;
		}
		if (keys.size() == 0) {
			return;
		}
		// The footer is built and added once, then reused on later calls.
		if (tv_footerView == null) {
			tv_footerView = new TextView(baseContext);
			LinearLayout layout = new LinearLayout(baseContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			tv_footerView.setLayoutParams(params);
			tv_footerView.setTextSize(14);
			tv_footerView.setText("清空历史纪录");
			int pad = baseContext.getResources().getDimensionPixelSize(
					R.dimen.padding10);
			tv_footerView.setPadding(pad, pad, pad, pad);
			tv_footerView.setSingleLine(true);
			tv_footerView.setGravity(Gravity.CENTER);
			tv_footerView.setTextColor(baseContext.getResources().getColor(
					R.color.blue));
			tv_footerView.setBackgroundResource(R.drawable.dialog_select);
			tv_footerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the keyword slot that matches the current type, then hides the
					// history panel.
					switch (type) {
					case 1:
						LocalDataUtil.getInstance().removeAllKeys(3);
						break;
					case 2:
						LocalDataUtil.getInstance().removeAllKeys(4);
						break;
					case 3:
						LocalDataUtil.getInstance().removeAllKeys(5);
						break;
					case 5:
						LocalDataUtil.getInstance().removeAllKeys(6);
						break;
					case 6:
						LocalDataUtil.getInstance().removeAllKeys(7);
						break;
					}
					hideKeyHistory();
				}
			});
			lv_history.addFooterView(tv_footerView);
		}

		// The adapter contents are replaced rather than appended, so repeated calls don't
		// duplicate keys.
		stringAdapter.clear();
		stringAdapter.addData(keys);
		tv_footerView.setVisibility(View.VISIBLE);
		lv_history.setVisibility(View.VISIBLE);
	}

	private void hideKeyHistory() {
		lv_search.setVisibility(View.VISIBLE);
		// Load-more stays off until showResult receives a full page.
		lv_search.setPullLoadEnable(false);
		stringAdapter.clear();
		if (tv_footerView != null) {
			tv_footerView.setVisibility(View.GONE);
		}
		lv_history.setVisibility(View.GONE);
	}

	class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<CycloSearchVo> doInBackground(String... params) {
			// The server receives its arguments in this order: keyword, page number, page size.
			ArrayList<Object> list = new ArrayList<>();
			list.add(params[0]);
			list.add(pageNo);
			list.add(pageSize);
			return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest",
					serverId, serverMethod, list);
		}

		@Override
		protected void onPostExecute(ResultModel<CycloSearchVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// The results are shown only when statue is 1 and data is present; every other outcome
			// shows the same "no results" toast and returns focus to the box.
			if (result.statue == 1) {
				if (result.data != null) {
					searchVo = result.data;
					showResult();
				} else {
					et_search.requestFocus();
					et_search.setSelection(et_search.getText().length());
					Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				et_search.requestFocus();
				et_search.setSelection(et_search.getText().length());
				Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT)
						.show();
			}
			// Both pull indicators are stopped on every outcome, so a failed refresh or load-more
			// doesn't leave its spinner running.
			lv_search.stopRefresh();
			lv_search.stopLoadMore();
		}
	}

	private void showResult() {
		// mList collects only the current page, combining the categories in a fixed order before
		// they are appended to searchList.
		List<CycloBaseVo> mList = new ArrayList<>();
		if (searchVo != null) {
			if (hasData(searchVo.medications)) {
				mList.addAll(searchVo.medications);
			}
			if (hasData(searchVo.diseaseEntitys)) {
				mList.addAll(searchVo.diseaseEntitys);
			}
			if (hasData(searchVo.examines)) {
				mList.addAll(searchVo.examines);
			}
			if (hasData(searchVo.examineApplys)) {
			}
			if (hasData(searchVo.inspections)) {
				mList.addAll(searchVo.inspections);
			}
			if (hasData(searchVo.clinicalPaths)) {
				mList.addAll(searchVo.clinicalPaths);
			}
			searchList.addAll(mList);
			searchAdapter.refresh(searchList);
			// The count covers all categories combined: 15 rows enables load-more, while 7 rows
			// means the last page was reached.
			if (mList.size() < pageSize) {
				lv_search.setPullLoadEnable(false);
			} else {
				lv_search.setPullLoadEnable(true);
			}
		}
	}

	public boolean hasData(List<? extends CycloBaseVo> list) {
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Types 2 and 6 call the same service id with different methods.
	 */
	public void setType(int type) {
		switch (type) {
		case 1:
			et_search.setHint("搜索药品");
			serverId = "ckb.medicationRpcServer";
			serverMethod = "queryMedicationsByKey";
			break;
		case 2:
			et_search.setHint("搜索疾病");
			serverId = "ckb.diseaseRpcServer";
			serverMethod = "queryDiseaseEntitiesByKey";
			break;
		case 3:
			et_search.setHint("搜索检验项目");
			serverId = "ckb.examineRpcServer";
			serverMethod = "queryReportByKey";
			break;
		case 5:
			et_search.setHint("搜索检查项目");
			serverId = "ckb.inspectionRpcServer";
			serverMethod = "queryItemByKey";
			break;
		case 6:
			et_search.setHint("搜索临床路径");
			serverId = "ckb.diseaseRpcServer";
			serverMethod = "queryClinicalPathByKey";
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the last started task so its onPostExecute does not touch views after the screen
		// is gone.
		AsyncTaskUtil.cancelTask(task);
	}
}
