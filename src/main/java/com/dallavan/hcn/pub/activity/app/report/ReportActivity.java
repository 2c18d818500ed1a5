/*
 * Shows a paged list of the user's reports, fetched from the "hcn.report" queryList service with
 * filters (id card, org, date range, jctype) taken from the launching intent. It also has a
 * keyword search overlay and a drop-down filter popup. onCreate reads the extras and starts
 * GetDataSecTask. Pull-to-refresh, load-more, the error button and a filter change all cancel and
 * restart that task, and pageNo and isLoadMore decide whether its result replaces or extends the
 * list. SearchTask fills a separate adapter shown inside the search box. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, marks reports as read.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.report.ReportAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;
import com.dallavan.hcn.pub.view.guide.component.report.SeniorQueryComponent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
	WaterDropListView waterDropListView;
	ReportAdapter adapter;
	ProgressBar emptyProgress;
	AlertDialog dialog;
	/**
	 * Passed to the main adapter's constructor and scanned by the read receiver when a report is
	 * marked read.
	 */
	List<ReportListVo> datas = new ArrayList<>();
	/**
	 * One-based page sent to the service: onRefresh resets it to 1 and onLoadMore increments it.
	 */
	int pageNo = 1;
	int pageSize = 50;
	/**
	 * True only after a page came back full, which makes the next result append instead of replace
	 * and keeps pull-to-load enabled. With pageSize 50, a page of 50 rows sets it true and a page
	 * of 20 sets it false.
	 */
	boolean isLoadMore = false;
	GetDataTask task;
	GetDataSecTask getDataSecTask;
	FamilyVo familyVo;
	SearchBox searchBox;
	ReportAdapter searchAdapter;
	List<ReportListVo> searchDatas = new ArrayList<>();
	SearchTask searchTask;
	LinearLayout ll_search;
	private View arrow;
	FilterAdapter filterAdater;
	GridView grid_filter;
	View layoutView;
	private PopupWindow mPopView;
	/**
	 * Set only after registration succeeds, so onDestroy never unregisters a receiver that was not
	 * registered.
	 */
	boolean registerReceiver = false;
	LayoutInflater mLayoutInflater;
	String reportSource = "00";    //报告来源:00全部,01门诊报告,04住院报告
	/**
	 * These filter fields are overwritten from intent extras in onCreate, and the two dates may be
	 * completed in place by GetDataSecTask.
	 */
	private String mIdCard = "";
	private String mOrgId = "";
	private String mBeginDate = "";
	private String mEndDate = "";
	private String mJctype = "";

	/**
	 * On the read action with a non-empty id, every list entry whose odsId matches gets readFlag
	 * "1", duplicates included, and the list is redrawn once.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.mhealthp.app.report.read".equals(intent.getAction())) {
				String id = intent.getStringExtra("id");
				if (!StringUtil.isEmpty(id) && datas != null && datas.size() > 0) {
					for (ReportListVo reportListVo : datas) {
						if (id.equals(reportListVo.odsId)) {
							reportListVo.readFlag = "1";
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Views are built first, then the extras are read, and only then is the fetch started, because
	 * the background task reads the filter fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_searchbar);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		findView();


		mIdCard = getIntent().getStringExtra("idcard");
		mOrgId = getIntent().getStringExtra("orgId");
		mBeginDate = getIntent().getStringExtra("beginDate");
		mEndDate = getIntent().getStringExtra("endDate");
		mJctype = getIntent().getStringExtra("jctype");
		familyVo = (FamilyVo) getIntent().getSerializableExtra("mFamilyVo");

		getDataSecTask = new GetDataSecTask();
		getDataSecTask.execute();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.mhealthp.app.report.read");
		registerReceiver(broadcastReceiver, filter);
		registerReceiver = true;


	}

	@Override
	public void findView() {
		initActionBar();
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		adapter = new ReportAdapter(baseContext, datas, 1);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Loading more stays off until a full page has arrived.
		waterDropListView.setPullLoadEnable(false);

		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);

		searchAdapter = new ReportAdapter(baseContext, searchDatas, 1);
		searchBox.setSearchAdapter(searchAdapter);

		// The empty/error layout wraps the list, and its error button restarts the fetch through
		// mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setEmptyMessage("暂无您的报告信息", R.id.textViewMessage);
		layoutView = findViewById(R.id.layoutView);

		// Passing false only builds the filter popup and its grid without showing it, so mPopView
		// is non-null before any filter click.
		showPopupWindow(false);

		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setVisibility(View.VISIBLE);
		((TextView) ll_search.findViewById(R.id.tv_search_hint)).setText("输入报告关键字搜索");
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});

		// The guide overlay runs when the "guide_report" preference is anything other than "1",
		// and it waits for the first layout so its target view has a position.
		if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("guide_report")) || !"1".equals(TPreferences.getInstance().getStringData("guide_report"))) {
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							// The listener removes itself on the first call, so the guide is shown
							// at most once per creation. The removal method was renamed in API 16,
							// hence the version branch.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							showSeniorQueryView();
						}
					});
		}
	}

	// 指引页面
	public void showSeniorQueryView() {
		TextView refreshTextView = (TextView) actionBar.findViewById(R.id.refreshTextView);
		if (refreshTextView != null) {
			GuideBuilder builder = new GuideBuilder();
			builder.setTargetView(refreshTextView).setAlpha(150)
					.setHighTargetGraphStyle(0).setOverlayTarget(false)
					.setOutsideTouchable(false);
			builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
				@Override
				public void onShown() {
				}

				@Override
				public void onDismiss() {
					Intent intent = new Intent(baseContext, HistoryReportActivity.class);
					startActivity(intent);
				}
			});
			builder.addComponent(new SeniorQueryComponent());
			Guide guide = builder.createGuide();
			guide.setShouldCheckLocInWindow(true);
			guide.show(ReportActivity.this);
		}
	}


	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		findActionBar();
		actionBar.setTitle("全部报告");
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
		// Reads BsoftActionBar's private "arrow" view by reflection for the filter rotation
		// animation. If this fails, the trace is printed and this.arrow stays null.
		try { // 反射获取view
			Field arrow = BsoftActionBar.class.getDeclaredField("arrow");
			arrow.setAccessible(true);
			this.arrow = (View) arrow.get(actionBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}






	/**
	 * Page 1 with isLoadMore false makes the next result replace the list. Any running fetch is
	 * cancelled first so an older response cannot land afterwards.
	 */
	@Override
	public void onRefresh() {
		pageNo = 1;
		isLoadMore = false;
		AsyncTaskUtil.cancelTask(getDataSecTask);
		getDataSecTask = new GetDataSecTask();
		getDataSecTask.execute();
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		AsyncTaskUtil.cancelTask(getDataSecTask);
		getDataSecTask = new GetDataSecTask();
		getDataSecTask.execute();
	}

	/**
	 * Queries by the selected family member's or the user's mpiId instead of the intent filters,
	 * and handles its result the same way GetDataSecTask does.
	 */
	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<ReportListVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<ReportListVo>> doInBackground(String... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			HashMap<String, Object> map = new HashMap<>();
			// The selected family member's mpiId is preferred, with the logged-in user's as the
			// fallback. If both are null, no mpiId is sent.
			if (AppApplication.selectFamilyVo != null) {
				map.put("mpiId", AppApplication.selectFamilyVo.mpiId);
			} else {
				if (AppApplication.userInfoVo != null) {
					map.put("mpiId", AppApplication.userInfoVo.mpiId);
				}
			}
			map.put("pageNo", pageNo);
			map.put("pageSize", pageSize);
			if (!"00".equals(reportSource)) {
				// Unless the filter is "00", the caller must pass the source code as params[0].
				map.put("reportSource", params[0]);
			}
			list.add(map);
			return HttpApi.parserArray(ReportListVo.class, "*.jsonRequest", "hcn.report", "queryList",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportListVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext).build(false, getDialogWidth())
							.message(StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!"
									: result.message).color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				} else if (result.statue == 1) {
					if (!isLoadMore) {
						adapter.clearData();
					}
					if (result.list != null && result.list.size() > 0) {
						adapter.addData(result.list);
						isLoadMore = result.list.size() == pageSize;
					} else {
						if (isLoadMore) {
							isLoadMore = false;
							Toast.makeText(baseContext, "没有更多报告啦", Toast.LENGTH_SHORT).show();
						} else {
							showEmptyView();
						}
					}
					waterDropListView.setPullLoadEnable(isLoadMore);
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			waterDropListView.stopRefresh();
			waterDropListView.stopLoadMore();
		}
	}

	/**
	 * Requests one page using the filters read from the intent, then replaces or extends the main
	 * list depending on isLoadMore.
	 */
	private class GetDataSecTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<ReportListVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<ReportListVo>> doInBackground(String... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			HashMap<String, Object> map = new HashMap<>();
			map.put("pageNo", pageNo);
			map.put("pageSize", pageSize);

			// A date that does not parse as a full timestamp gets a midnight time appended. The
			// fields are rewritten in place, so SearchTask sends the completed values once this
			// has run.
			if (!JudgeDate.isDate(mEndDate, "yyyy-MM-dd HH:mm:ss")) {
				mEndDate = mEndDate + " 00:00:00";
			}
			if (!JudgeDate.isDate(mBeginDate, "yyyy-MM-dd HH:mm:ss")) {
				mBeginDate = mBeginDate + " 00:00:00";
			}

			map.put("endDate", mEndDate);
			map.put("beginDate", mBeginDate);
			map.put("orgId", mOrgId);
			map.put("idCard", mIdCard);
			map.put("jctype", mJctype);

			list.add(map);
			return HttpApi.parserArray(ReportListVo.class, "*.jsonRequest", "hcn.report", "queryList",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportListVo>> result) {
			super.onPostExecute(result);
			// A null result or any status other than -6 or 1 shows the error view. Status -6 shows
			// a non-cancelable dialog with the server message or a default text, and its button
			// closes the activity.
			if (result != null) {
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext).build(false, getDialogWidth())
							.message(StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!"
									: result.message).color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				} else if (result.statue == 1) {
					// A refresh clears the list before new rows arrive, while a load-more keeps
					// the rows already shown.
					if (!isLoadMore) {
						adapter.clearData();
					}
					if (result.list != null && result.list.size() > 0) {
						adapter.addData(result.list);
						// Further loading is enabled only when the page was full, because a short
						// page is taken as the last one.
						isLoadMore = result.list.size() == pageSize;
					} else {
						// An empty page while appending turns loading off and shows a toast. An
						// empty first page shows the empty view instead.
						if (isLoadMore) {
							isLoadMore = false;
							Toast.makeText(baseContext, "没有更多报告啦", Toast.LENGTH_SHORT).show();
						} else {
							showEmptyView();
						}
					}
					waterDropListView.setPullLoadEnable(isLoadMore);
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Both indicators are stopped on every outcome, so a pull gesture never stays spinning
			// after a failure.
			waterDropListView.stopRefresh();
			waterDropListView.stopLoadMore();
		}
	}

	/**
	 * Reruns the main query with the current pageNo and isLoadMore, cancelling any task still
	 * running.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AsyncTaskUtil.cancelTask(getDataSecTask);
			getDataSecTask = new GetDataSecTask();
			getDataSecTask.execute();
		}
	};

	void hideInput() {
		searchBox.hideInput();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataSecTask);
		AsyncTaskUtil.cancelTask(searchTask);
		// The receiver is nulled after unregistering, so a repeated destroy does not unregister it
		// twice.
		if (broadcastReceiver != null && registerReceiver) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * Runs a keyword query and shows the matches in the search box's own adapter, leaving the main
	 * list untouched.
	 */
	private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<ReportListVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ResultModel<ArrayList<ReportListVo>> doInBackground(String... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			HashMap<String, Object> map = new HashMap<>();
			// Search always asks for the first page, using the page size of the main list and the same
			// intent filters, with the keywords added.
			map.put("pageNo", 1);
			map.put("pageSize", pageSize);

			map.put("endDate", mEndDate);
			map.put("beginDate", mBeginDate);
			map.put("orgId", mOrgId);
			map.put("idCard", mIdCard);
			// The caller passes the keyword text as params[0].
			map.put("keyWords", params[0]);

			list.add(map);
			return HttpApi.parserArray(ReportListVo.class, "*.jsonRequest", "hcn.report", "queryList",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportListVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext).build(false, getDialogWidth())
							.message(StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!"
									: result.message).color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				} else if (result.statue == 1) {
					// Only a non-empty result replaces the earlier matches. An empty one keeps
					// them and shows a "no data found" toast.
					if (result.list != null && result.list.size() > 0) {
						searchAdapter.clearData();
						searchAdapter.addData(result.list);
					} else {
						Toast.makeText(baseContext, "未搜索到相关数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Other statuses let the result show its own toast, and a null result shows a
					// generic load-failure toast.
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			searchBox.showLoading(false);
		}
	}

	/**
	 * Reveals the search box from the action bar and registers fresh listeners on each open. A
	 * search reads the box's current text rather than the callback argument.
	 */
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, ReportActivity.this);
		searchBox.setMenuListener(new SearchBox.MenuListener() {
			@Override
			public void onMenuClick() {
				Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
			}
		});

		searchBox.setSearchListener(new SearchBox.SearchListener() {
			@Override
			public void onSearchOpened() {
			}

			@Override
			public void onSearchClosed() {
				closeSearch();
			}

			@Override
			public void onSearchTermChanged() {
			}

			@Override
			public void onSearch(String searchTerm) {
				searchTask = new SearchTask();
				searchTask.execute(searchBox.getSearchText());
			}

			@Override
			public void onSearchCleared() {

			}
		});
	}

	/**
	 * Matches are cleared before hiding, so the next opening starts with an empty result list.
	 */
	protected void closeSearch() {
		searchAdapter.clearData();
		searchBox.hideCircularly(ReportActivity.this);
	}

	/**
	 * Back closes an open search box instead of leaving the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Any filter change reloads from page 1 through onRefresh.
	 */
	private void filterReports(String title) {
		onRefresh();
	}

	/**
	 * The popup is created lazily on first use. Showing it hides the soft keyboard if a focused
	 * window exists, turns the arrow, and drops the popup below the action bar.
	 */
	private void showPopupWindow(boolean show) {
		if (mPopView == null) {
			mPopView = createPopWindow();
		}
		if (show) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}

			arrowAnim(show);
			mPopView.showAsDropDown(actionBar);
		}
	}

	/**
	 * Opening rotates the arrow from 0 to 180 degrees and, once that ends, shows layoutView at
	 * half opacity as a dim overlay. Closing rotates it back.
	 */
	private void arrowAnim(boolean show) {
		if (show) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 180f);
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					ViewHelper.setAlpha(layoutView, 0.5f);
					layoutView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			anim.start();
		} else {
			ObjectAnimator.ofFloat(arrow, "rotation", 180f, 0f).start();
		}
	}

	/**
	 * The popup is focusable and dismissed by outside touches. Its dismiss listener undoes the
	 * arrow rotation and hides the dim overlay, so every way of closing it restores the action
	 * bar.
	 */
	public PopupWindow createPopWindow() {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_report_filter,
				null);
		initView(view);
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popAnims);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowAnim(false);
				layoutView.setVisibility(View.GONE);
			}
		});
		return popupWindow;
	}

	/**
	 * Fills the filter grid with three labels, with the first one selected. Tapping the selected
	 * label only closes the popup. Any other label sets reportSource by position (for example,
	 * position 2 gives "04"), updates the highlight and title, closes the popup and reloads.
	 */
	private void initView(View view) {
		String[] s = {"全部报告", "门诊报告", "住院报告"};
		final List<String> filters = Arrays.asList(s);
		grid_filter = (GridView) view.findViewById(R.id.grid);
		filterAdater = new FilterAdapter(baseContext, filters, 2);
		filterAdater.setCurrentFilter("全部报告");
		grid_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filter = filters.get(position);
				String lastTag = filterAdater.getCurrentFilter();
				if (lastTag.equals(filter)) {
					mPopView.dismiss();
				} else {
					switch (position) {
						case 0:
							reportSource = "00";
							break;
						case 1:
							reportSource = "01";
							break;
						case 2:
							reportSource = "04";
							break;
						case 3:
							reportSource = "05";
							break;
					}
					filterAdater.setCurrentFilter(filter);
					filterAdater.notifyDataSetChanged();
					actionBar.setTitle(filter);
					mPopView.dismiss();
					filterReports(filter);
				}
			}
		});
		grid_filter.setAdapter(filterAdater);
	}
	/**
	 * Page tracking starts and stops in onResume and onPause under the name "ReportActivity", and
	 * onPause also calls hidekybroad.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReportActivity");
		MobclickAgent.onResume(baseContext);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReportActivity");
		MobclickAgent.onPause(baseContext);
		hidekybroad();
	}
}
