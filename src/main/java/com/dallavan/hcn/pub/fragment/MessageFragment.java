/*
 * Shows the user's message categories from the server as a pull-to-refresh list, with a
 * confirmation dialog that deletes every message of one category. GetDataTask does the loading. It
 * is started by onRefresh, by two app broadcasts, by the error-view retry button, by startHint and
 * after a successful delete. Its result is sorted newest first, and the summed unread count is
 * broadcast to the host before the list goes to the adapter. DeleteOneMessageTask deletes one
 * category and then reloads. Task fields are kept so the lifecycle callbacks can cancel them, and
 * the receiver registered in onActivityCreated is unregistered in onDestroy.
 */
package com.dallavan.hcn.pub.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.TipsView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.MessageAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.FlingWaterDropListView;
import com.dallavan.hcn.pub.view.OutlineRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener {

	MessageAdapter adapter;
	boolean firstLoad = false;
	GetDataTask getDataTask;
	private DeleteOneMessageTask deleteOneMessageTask;
	FlingWaterDropListView waterDropListView;
	TipsView tipsView;
	private Dialog builder;
	private LayoutInflater inflate;
	ProgressBar emptyProgress;
	private RelativeLayout rl_listView;
	private OutlineRelativeLayout rl_outline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets the inherited mainView, which findView reads every child view from. A null root
		// means the container's layout params are not applied here.
		mainView = inflater.inflate(R.layout.fragment_message, null);
		inflate = inflater;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.mhealthp.push.message");
		filter.addAction("com.dallavan.mhealthp.message.home");
		// Registered on the host activity, so it must be unregistered in onDestroy or the activity
		// keeps a reference to this fragment.
		getActivity().registerReceiver(broadcastReceiver, filter);
		// The first load goes through onRefresh, so it is skipped when there is no network. In
		// that case only the refresh indicator is stopped.
		onRefresh();
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("消息");
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A true "key1" argument hides the action bar.
			boolean hideActionBar = bundle.getBoolean("key1", false);
			if (hideActionBar) {
				GONE(actionBar);
			}
		}
		emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
		rl_listView = (RelativeLayout) mainView.findViewById(R.id.rl_listView);
		rl_outline = (OutlineRelativeLayout) mainView.findViewById(R.id.rl_outline);
		waterDropListView = (FlingWaterDropListView) mainView.findViewById(R.id.waterDropListView);
		adapter = new MessageAdapter(baseContext, this, waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Load-more stays off, which matches the empty onLoadMore.
		waterDropListView.setPullLoadEnable(false);
		// The inherited mEmptyLayout wraps the list and backs the loading, empty and error views
		// used by both tasks.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setEmptyViewRes(R.layout.my_new_view_empty);
		mEmptyLayout.setEmptyMessage("暂无新消息",R.id.textViewMessage);

        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

		adapter.setDeleClick(new MessageAdapter.DeleClick() {
			@Override
			public void deleClick(MessageVo messageVo) {
				showIfDele(messageVo);
			}
		});
		// Touches on the outline layout are passed on to the list view, so gestures that start
		// there still drive the list.
		rl_outline.setOnTouch(new OutlineRelativeLayout.OnTouch() {
			@Override
			public void onTouch(MotionEvent event) {
				waterDropListView.onTouchEvent(event);
			}
		});
	}

	/**
	 * A new dialog replaces the builder field on every call. Confirming deletes all messages of
	 * the item's businessType, not just the tapped row.
	 */
	private void showIfDele(final MessageVo messageVo) {
		builder = new Dialog(baseContext, R.style.dialog_fullscreen);
		builder.show();
		View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_message_if_dele, null);
		// The dialog content is sized to the full screen width in pixels, with its height wrapping
		// the content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
		viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		viewDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteOneMessageTask = new DeleteOneMessageTask();
				deleteOneMessageTask.execute(messageVo.businessType);
				builder.dismiss();
			}
		});
		((TextView)viewDialog.findViewById(R.id.tv_message_type)).setText("确定要删除所有" + messageVo.businessName + "相关消息提示吗？");
		// The content view is set after show(), once the dialog window already exists.
		builder.setContentView(viewDialog, lp);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike onRefresh, this reload does not check the network first.
			if (intent.getAction().equals("com.dallavan.mhealthp.message.home")
					|| intent.getAction().equals("com.dallavan.mhealthp.push.message")) {
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		}
	};

	@Override
	public void onRefresh() {
		if (CommonUtil.isNetworkAvailable(AppApplication.getAppContext())) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
		} else if (waterDropListView != null) {
			waterDropListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Resets the list container to MATCH_PARENT height before the empty or error view is shown.
	 */
	private void reCaculateHeight() {
		if (rl_listView != null && rl_listView.getLayoutParams() != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_listView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			rl_listView.setLayoutParams(lp);
		}
	}

	/**
	 * Retry from the error view starts a fresh load with no network check.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	};

	/**
	 * Sums the count field of every entry. For example, counts 2, 0 and 5 give 7, and an empty
	 * list gives 0.
	 */
	private int caculateMsgCount(List<MessageVo> resultMsgModel) {
		int count = 0;
		for (int i = 0; i < resultMsgModel.size(); i++) {
			count += resultMsgModel.get(i).count;
		}
		return count;
	}

	// 按最后一条消息的发送时间倒序排列
	private void sortTime(List<MessageVo> resultMsgModel) {
		// Each position i is swapped with any later entry that has a newer sendTime. For example,
		// times 1, 3, 2 become 3, 1, 2 and then 3, 2, 1. The sort is in place and takes quadratic
		// time.
		for (int i = 0; i < resultMsgModel.size() - 1; i++) {
			for (int j = i + 1; j < resultMsgModel.size(); j++) {
				Date date1 = new Date(DateUtil.getTimeByString(resultMsgModel.get(i).lastNotification.sendTime));
				Date date2 = new Date(DateUtil.getTimeByString(resultMsgModel.get(j).lastNotification.sendTime));
				if (date1.compareTo(date2) < 0) {
					MessageVo temp = resultMsgModel.get(j);
					resultMsgModel.set(j, resultMsgModel.get(i));
					resultMsgModel.set(i, temp);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
		// The field is set to null after unregistering, so a repeated onDestroy does not
		// unregister twice.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
	public void setTipsView(TipsView tipsView) {
		this.tipsView = tipsView;
		// The adapter is null until findView runs, so a call made earlier only stores the view.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	public TipsView getTipsView() {
		return this.tipsView;
	}
	public ListView getListView() {
		return waterDropListView;
	}
	@Override
	public void startHint() {
		// The inherited isLoaded flag makes startHint trigger at most one load.
		if (!isLoaded) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
			isLoaded = true;
		}
	}

	@Override
	public void endHint() {

	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
			// Asks the hcn.notification service for per-category notification counts, sending no
			// arguments.
			return HttpApi.parserArray(MessageVo.class, "*.jsonRequest", "hcn.notification", "getAllNotificationCount", null);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MessageVo>> resultMsgModel) {
			super.onPostExecute(resultMsgModel);
			if (resultMsgModel != null) {
				// Only statue 1 counts as success. Any other value, or a null result, shows the
				// error view.
				if (resultMsgModel.statue == 1) {
					if (resultMsgModel.list != null && resultMsgModel.list.size() > 0) {
						Intent intent = new Intent();
						// The total unread count goes to the host under "message_count" with the
						// homecount action.
						intent.putExtra("message_count", caculateMsgCount(resultMsgModel.list));
						intent.setAction("com.dallavan.mhealthp.message.homecount");
						// After the fragment detaches, getActivity() is null and the broadcast is
						// skipped.
						if (getActivity() != null) {
							getActivity().sendBroadcast(intent);
						}
						firstLoad = true;
						sortTime(resultMsgModel.list);
						if (adapter != null) {
							adapter.addData(resultMsgModel.list);
						}
						hideView();
					} else {
						// The empty or null list is still passed to the adapter before the empty
						// view is shown.
						if (adapter != null) {
							adapter.addData(resultMsgModel.list);
						}
						reCaculateHeight();
						showEmptyView();
					}
				} else {
					reCaculateHeight();
					showErrorView();
				}
			} else {
				reCaculateHeight();
				showErrorView();
			}
			// The refresh indicator is stopped on every outcome.
			if(waterDropListView != null){
				waterDropListView.stopRefresh();
			}
		}
	}
	private void getDataFromServer(){
		// Any running load is cancelled before a new one starts, so two result callbacks do not
		// race.
		if (getDataTask!=null){
			AsyncTaskUtil.cancelTask(getDataTask);
		}
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both tasks are cancelled here so their callbacks do not update views that no longer
		// exist.
		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(deleteOneMessageTask);
	}

	class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			List<Object> list = new ArrayList<Object>();
			// Only the first parameter, the businessType, is sent as the single request argument.
			list.add(params[0]);
			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteAllNotifications", list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> resultModel) {
			super.onPostExecute(resultModel);
			if (resultModel != null){
				if (resultModel.statue == 1){
					hideView();
					// After a successful delete, the list is reloaded from the server instead of
					// being edited locally.
					getDataFromServer();
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-view tracking for this fragment, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MessageFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageFragment");
	}
}
