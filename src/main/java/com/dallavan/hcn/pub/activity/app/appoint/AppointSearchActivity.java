/*
 * A keyword search screen for doctors, departments and hospitals in the city passed in the "area"
 * extra. The type field switches between two lists: saved search keywords (0) and paged server
 * results (1). It also decides which empty/error layout the show*View overrides drive. Submitting
 * the keyboard action or tapping a saved keyword sets keyString and calls goDocotorSearch, which
 * runs GetDoctorDataTask. Its onPostExecute fills the result adapter and moves the pageNo/hasNext
 * paging state forward. Editing the text or pressing back while results are shown calls
 * toggleView, which returns to the keyword list and resets that state.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.app.tanklib.waterdroplistview.WaterDropListView.IWaterDropListViewListener;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DeptActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.appoint.AppointSearchAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointSearchVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointSearchActivity extends BaseActivity implements
		OnTouchListener {
	private ImageView iv_back, iv_clear;
	private EditText edt_appoint_search;
	private WaterDropListView waterlist_doctor_result;
	AppointSearchAdapter doctotResultadapter;
	private ListView list_string_result;
	FilterAdapter stringAdapter;

	/**
	 * Read from the intent. Its regionCode is the first search parameter; an empty string is sent
	 * when the extra is absent.
	 */
	BaseRegionVo currentCity;
	/**
	 * Keyword sent by every search task. toggleView resets it to "" when leaving the result list.
	 */
	String keyString = "";
	// 当前view
	int type = 0;// 0搜索分类列表，1医生结果列表
	private TextView tv_footerView;
	InputMethodManager imm;
	/**
	 * pageNo is 1-based and advances only when a full page comes back. With pageSize 15, a 15-row
	 * reply moves page 1 to 2 and sets hasNext; a 9-row reply clears hasNext.
	 */
	int pageNo = 1, pageSize = 15;
	boolean hasNext;
	/**
	 * Status layout over the keyword list; the inherited mEmptyLayout covers the result list.
	 */
	EmptyLayout stringEmptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_search);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
		findView();
		setClick();
		// Fills the keyword list from storage before the keyboard is requested for the search box.
		showKeyHistory();
		imm.showSoftInput(edt_appoint_search, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 设置点击事件
	 */
	private void setClick() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		edt_appoint_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit while results are shown first switches back to the keyword list and
				// clears results, keyword and paging, so the next search restarts at page 1.
				if (type == 1) {
					toggleView();
				}
				// Non-empty text shows the clear icon and removes status overlays; clearing the
				// text brings the saved keywords back.
				if (s.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
					hideView();
				} else {
					iv_clear.setVisibility(View.GONE);
					showKeyHistory();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		iv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting "" triggers onTextChanged with length 0, which already calls
				// showKeyHistory before this explicit call.
				edt_appoint_search.setText("");
				showKeyHistory();
			}
		});

		edt_appoint_search
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Handles every editor action and consumes it. An empty box only hides the
						// keyboard and leaves the result list. Otherwise the keyword is stored in
						// history group 0 before searching.
						hidekybroad();
						String key = edt_appoint_search.getText().toString();
						if (type == 1) {
							toggleView();
						}
						if (!TextUtils.isEmpty(key)) {
							LocalDataUtil.getInstance().addToKeyHistory(key,
									baseContext, 0);
							keyString = key;
							goDocotorSearch(false);
						}
						return true;
					}
				});
		list_string_result.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText here fires the text watcher, which may toggle views and clear overlays.
				// The search itself is posted 200 ms later on the list's queue, so it runs after
				// that handling.
				keyString = (String) stringAdapter.getItem(position);
				edt_appoint_search.setText(keyString);
				edt_appoint_search.setSelection(keyString.length());
				edt_appoint_search.requestFocus();
				edt_appoint_search.requestFocusFromTouch();
				list_string_result.postDelayed(new Runnable() {
					@Override
					public void run() {
						goDocotorSearch(false);
					}
				}, 200L);
			}
		});
		// Touching either list hides the keyboard; onTouch returns false so scrolling and item
		// clicks still happen.
		list_string_result.setOnTouchListener(this);
		waterlist_doctor_result.setOnTouchListener(this);
		waterlist_doctor_result.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// bizType picks the target screen: "01" opens the doctor, "02" the department with
				// its hospital, "04" the hospital. Any other code does nothing.
				AppointSearchVo info = (AppointSearchVo) parent.getAdapter()
						.getItem(position);
				// 医生
				if (info.bizType.equals("01")) {
					Intent intent = new Intent(baseContext,
							DoctorActivity.class);
					HotDoctorVo hotDoctorVo = new HotDoctorVo();
					hotDoctorVo.doctorId = info.doctorId;
					hotDoctorVo.doctorName = info.doctorName;
					hotDoctorVo.hospitalName = info.hospitalName;
					intent.putExtra("departmentId", info.departmentId);
					intent.putExtra("vo", hotDoctorVo);
					startActivity(intent);
				} else if (info.bizType.equals("02")) {
					Intent intent = new Intent(baseContext, DeptActivity.class);
					DeptModelVo deptVo = new DeptModelVo();
					deptVo.deptId = info.departmentId;
					deptVo.name = info.departmentName;
					deptVo.orgId = info.hospitalId;
					deptVo.isSearch = true;// 属于来自搜索页的标记
					intent.putExtra("vo", deptVo);
					HotHospitalVo hotHospitalVo = new HotHospitalVo();
					hotHospitalVo.orgId = info.hospitalId;
					hotHospitalVo.fullName = info.hospitalName;
					intent.putExtra("hotHospitalVo", hotHospitalVo);
					startActivity(intent);
				} else if (info.bizType.equals("04")) {
					HotHospitalVo hosVo = new HotHospitalVo();
					hosVo.orgId = info.hospitalId;
					hosVo.fullName = info.hospitalName;
					Intent intent = new Intent(baseContext,
							HospitalActivity.class);
					intent.putExtra("vo", hosVo);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);

		edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
		// Gives the keyboard a search key, which the editor action listener handles.
		edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		waterlist_doctor_result = (WaterDropListView) findViewById(R.id.waterlist_doctor_result);
		waterlist_doctor_result.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterlist_doctor_result
				.setWaterDropListViewListener(new IWaterDropListViewListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh restarts at page 1 and disables load-more until a full
						// page arrives again.
						pageNo = 1;
						waterlist_doctor_result.setPullLoadEnable(false);
						goDocotorSearch(false);
					}

					@Override
					public void onLoadMore() {
						// Load-more only requests when the last page was full; otherwise it just
						// shows a toast.
						if (!hasNext) {
							Toast.makeText(baseContext, "没有更多结果啦",
									Toast.LENGTH_SHORT).show();
						} else {
							goDocotorSearch(true);
						}
					}
				});
		waterlist_doctor_result.setPullLoadEnable(false);
		// Starts with no data; showKeyHistory fills it.
		stringAdapter = new FilterAdapter(baseContext, null, 0);
		list_string_result = (ListView) findViewById(R.id.list_string_result);
		list_string_result.setFooterDividersEnabled(false);
		list_string_result.setAdapter(stringAdapter);
		stringEmptyLayout = new EmptyLayout(baseContext, list_string_result);
		stringEmptyLayout.setEmptyMessage("未搜索到相关结果");
		stringEmptyLayout.setErrorButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goStringSearch();
			}
		});

		doctotResultadapter = new AppointSearchAdapter(baseContext, null);
		waterlist_doctor_result.setAdapter(doctotResultadapter);
		mEmptyLayout = new EmptyLayout(baseContext, waterlist_doctor_result);
		mEmptyLayout.setEmptyMessage("未搜索到相关结果");
		mEmptyLayout.setErrorButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry on the result list reuses hasNext as the load-more flag.
				goDocotorSearch(hasNext);
			}
		});
	}

	/**
	 * Loads stored keywords of group 0. With none stored nothing changes, including the current
	 * list contents. The footer is built and added once, then reused. Tapping it deletes all
	 * stored keywords and empties the list.
	 */
	public void showKeyHistory() {
		List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(
				baseContext, 0);
		if (keys != null && keys.size() != 0) {
			if (tv_footerView == null) {
				tv_footerView = new TextView(baseContext);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				tv_footerView.setLayoutParams(params);
				tv_footerView.setTextSize(14f);
				tv_footerView.setText("清空历史纪录");
				int pad = baseContext.getResources().getDimensionPixelSize(
						R.dimen.padding10);
				tv_footerView.setPadding(pad, pad, pad, pad);
				tv_footerView.setSingleLine(true);
				tv_footerView.setGravity(Gravity.CENTER);
				tv_footerView.setTextColor(baseContext.getResources().getColor(
						R.color.blue));
				tv_footerView.setBackgroundResource(R.drawable.dialog_select);
				tv_footerView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LocalDataUtil.getInstance().removeAllKeys(0);
						hideKeyHistory();
					}
				});
				list_string_result.addFooterView(tv_footerView);
			}
			// Clears both status overlays before replacing the list with the stored keywords.
			hideView();
			stringAdapter.clear();
			stringAdapter.addData(keys);
			tv_footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empties the keyword list and hides the footer; stored keywords are not touched.
	 */
	private void hideKeyHistory() {
		stringAdapter.clear();
		if (tv_footerView != null) {
			tv_footerView.setVisibility(View.GONE);
		}
	}

	/**
	 * 转到关键字搜索列表
	 */
	private void goStringSearch() {
		// type is set to 0 but goDocotorSearch immediately sets it to 1 and shows the result list.
		type = 0;
		waterlist_doctor_result.setVisibility(View.GONE);
		list_string_result.setVisibility(View.VISIBLE);
		goDocotorSearch(false);
	}

	/**
	 * 转到医生搜索列表
	 */
	private void goDocotorSearch(boolean isLoadMore) {
		// Each call creates a new task and overwrites doctorDataTask, so onDestroy cancels only
		// the most recent one.
		type = 1;
		waterlist_doctor_result.setVisibility(View.VISIBLE);
		list_string_result.setVisibility(View.GONE);
		doctorDataTask = new GetDoctorDataTask(isLoadMore);
		doctorDataTask.execute(keyString);
	}

	/**
	 * 接口请求失败时显示的方法
	 */
	public void showErrorView() {
		// With type 0 these overrides clear the keyword list and drive stringEmptyLayout; with
		// type 1 they defer to BaseActivity for the result list.
		if (type == 0) {
			hideKeyHistory();
			stringEmptyLayout.showError("加载失败，点击重试");
		} else {
			super.showErrorView();
		}
	}

	public void showErrorView(String error) {
		if (type == 0) {
			hideKeyHistory();
			stringEmptyLayout.showError(error);
		} else {
			super.showErrorView(error);
		}
	}

	/**
	 * 接口请求成功但结果为空时显示的方法
	 */
	public void showEmptyView() {
		if (type == 0) {
			hideKeyHistory();
			stringEmptyLayout.showEmpty();
		} else {
			super.showEmptyView();
		}
	}

	public void showLoadingView() {
		if (type == 0) {
			hideKeyHistory();
			stringEmptyLayout.showLoading();
		} else {
			super.showLoadingView();
		}
	}

	/**
	 * 隐藏状态页面
	 */
	public void hideView() {
		// Resets the keyword-list overlay and the inherited one together.
		stringEmptyLayout.showNoror();
		super.hideView();
	}

	/**
	 * 搜索医生任务
	 */
	GetDoctorDataTask doctorDataTask;
	GetDoctorDataTask getDoctorDataTask;

	private class GetDoctorDataTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<AppointSearchVo>>> {
		/**
		 * True appends rows and suppresses empty/error overlays; false replaces the adapter
		 * contents.
		 */
		boolean isLoadMore;

		public GetDoctorDataTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<AppointSearchVo>> doInBackground(
				String... params) {
			// Parameter order is city code, keyword, page number, page size. pageNo is read here
			// on the background thread.
			List<Object> list = new ArrayList<>();
			String cityCode = "";
			if (currentCity != null) {
				cityCode = currentCity.regionCode;
			}
			list.add(cityCode);
			list.add(params[0]);
			list.add(pageNo);
			list.add(pageSize);
			return HttpApi.parserArray(AppointSearchVo.class, "*.jsonRequest",
					"hcn.hospitalResourceManager", "search", list);
		}

		@Override
		protected void onPostExecute(
				ResultModel<ArrayList<AppointSearchVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			hidekybroad();
			// A null result shows a toast, and statue 1 means success. Any other status shows the
			// result's own message. On failure the error overlay appears only when this is not a
			// load-more.
			if (result != null) {
				if (result.statue == 1) {
					if ((result.list != null && result.list.size() > 0)) {
						if (!isLoadMore) {
							doctotResultadapter.clear();
						}
						// A full page is taken to mean more may exist; a short page disables
						// load-more.
						if (result.list.size() == pageSize) {
							pageNo++;
							hasNext = true;
							waterlist_doctor_result.setPullLoadEnable(true);
						} else {
							hasNext = false;
							waterlist_doctor_result.setPullLoadEnable(false);
						}
						doctotResultadapter.addData(result.list);
						hideView();
					} else {
						// An empty load-more page keeps the existing rows and leaves hasNext and
						// the load-more setting unchanged.
						if (!isLoadMore) {
							showEmptyView();
						}
					}
				} else {
					result.showToast(baseContext);
					if (!isLoadMore) {
						showErrorView();
					}
				}

			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
				if (!isLoadMore) {
					showErrorView();
				}
			}
			// Runs on every branch so the refresh and load-more indicators always stop.
			waterlist_doctor_result.stopRefresh();
			waterlist_doctor_result.stopLoadMore();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hidekybroad();
		return false;
	}

	@Override
	public void onDestroy() {
		// Cancels pending search tasks so none reports back after the screen is gone.
		super.onDestroy();
		// Both task fields are cancelled here; searches are started through doctorDataTask.
		AsyncTaskUtil.cancelTask(getDoctorDataTask);
		AsyncTaskUtil.cancelTask(doctorDataTask);
	}

	/**
	 * 状态切换（相互切换）：0搜索分类列表，1医生结果列表
	 */
	public void toggleView() {
		// From 0 it only swaps visibility. From 1 it also clears results, keyword and paging, so
		// the keyword list starts fresh.
		if (type == 0) {
			type = 1;
			waterlist_doctor_result.setVisibility(View.VISIBLE);
			list_string_result.setVisibility(View.GONE);
		} else {
			type = 0;
			doctotResultadapter.clear();
			keyString = "";
			pageNo = 1;
			hasNext = false;
			waterlist_doctor_result.setPullLoadEnable(false);
			waterlist_doctor_result.setVisibility(View.GONE);
			list_string_result.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back from results returns to the keyword list; only from the keyword list does it leave
		// the screen.
		if (type == 1) {
			toggleView();
		} else {
			hidekybroad();
			super.onBackPressed();
		}
	}
}
