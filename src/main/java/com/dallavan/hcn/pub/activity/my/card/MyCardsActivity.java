/*
 * Shows the cards of one family member, or of the signed-in user when no member is passed, in a
 * pull-to-refresh list backed by MyCardAdapter. onCreate reads the member from the "familyVo"
 * extra and builds the views. It then starts GetDataTask, but only when the network is available,
 * and registers a receiver so that cards added or edited on other screens reach the adapter
 * without a reload. performDelete asks for confirmation and then runs DelTask against the card's
 * adapter position. onDestroy cancels both tasks and unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.MyCardAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的卡期
 */
public class MyCardsActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

	public LayoutInflater mLayoutInflater;

	// 网络获取数据
	GetDataTask getDataTask;
	/**
	 * Reassigned for each confirmed delete; onDestroy cancels only the instance started last.
	 */
	DelTask delTask;

	// 数据适配器
	MyCardAdapter adapter;
	// 进度条
	ProgressBar emptyProgress;
	/**
	 * Member whose cards are listed, or null when the activity opens without the extra. In that
	 * case GetDataTask falls back to the signed-in user's mpiId. The add action also forwards it
	 * to MyCardAddActivity.
	 */
	FamilyVo familyVo;
	// 拉动加载控件
	WaterDropListView waterDropListView;

	// 是否一次加载
	boolean firstLoad = false;

	Dialog builder;
	View viewDialog;

	/**
	 * Both actions carry a CardVo under the extra key "familyVo". An add broadcast appends the
	 * card to the adapter, and an edit broadcast hands it to changeData.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.mhealthp.my.card.add".equals(intent.getAction())) {
				CardVo card = (CardVo) intent.getSerializableExtra("familyVo");
				adapter.addData(card);
			} else if ("com.dallavan.mhealthp.my.card.edit".equals(intent.getAction())) {
				CardVo card = (CardVo) intent.getSerializableExtra("familyVo");
				adapter.changeData(card);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_nodriver);

		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		urlMap = new IndexUrlCache();

		familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");

		// findView must run before the data task, because GetDataTask's callbacks use adapter,
		// waterDropListView and the empty layout created there.
		findView();
		setClick();

		// 网络获取数据
		if (CommonUtil.isNetworkAvailable(this)) {
			getDataTask = new GetDataTask();
			// Without a network no request is made at start and the list stays empty. A pull to
			// refresh or the error button still starts the task, because neither checks the
			// network.
			getDataTask.execute();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.mhealthp.my.card.add");
		filter.addAction("com.dallavan.mhealthp.my.card.edit");
		// The receiver writes into adapter, which findView has already created by this point.
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 设置点击事件
	 */
	void setClick() {

	}

	/**
	 * 初始化视图
	 */
	@Override
	public void findView() {
		findActionBar();

		actionBar.setTitle("卡管理");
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
		// This screen is not started for a result, so it learns of the new card only through the
		// add broadcast handled above.
		actionBar.addAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext, MyCardAddActivity.class);
				intent.putExtra("familyVo", familyVo);
				startActivity(intent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.add_p;
			}
		});

		// 进度条
		emptyProgress = (ProgressBar) this.findViewById(R.id.emptyProgress);

		// 数据适配器
		adapter = new MyCardAdapter(this);

		// 拉动加载控件
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(WaterDropListView.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// 加载更多
		waterDropListView.setPullLoadEnable(false);
		// The error view's button is wired to mErrorClickListener, which reruns GetDataTask.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setEmptyMessage("暂无卡信息", R.id.textViewMessage);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	/**
	 * vo is used only for the card type name in the prompt. The id handed to DelTask is read from
	 * the adapter at position when the user confirms, so position must still point at the same
	 * card then.
	 */
	public void performDelete(final CardVo vo, final int position) {
		final String cardType = ModelCache.getInstance().getCardTypeStr(vo.cardType);
		showDialog("", "确定删除该" + cardType + "吗？", "确定", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delTask = new DelTask(position, adapter.getItem(position).id);
				delTask.execute();
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 重新加载的点击事件
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	};

	/**
	 * Each pull starts a fresh GetDataTask, and that task stops the refresh animation in
	 * onPostExecute.
	 */
	@Override
	public void onRefresh() {
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * broadcastReceiver is nulled after unregistering, so the null check stops a second unregister
	 * of the same receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(delTask);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * Request argument order: the mpiId of familyVo if present, else the signed-in user's. If
	 * neither exists, the list is sent empty.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			if (familyVo != null) {
				list.add(familyVo.mpiId);
			} else if (AppApplication.userInfoVo != null) {
				list.add(AppApplication.userInfoVo.mpiId);
			}
			return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "getCards", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
			super.onPostExecute(result);
			// Status 1 with a non-empty list fills the adapter. Status 1 with a null or empty list
			// shows the empty view. Any other status, or a null result, shows the error view. In
			// every case the refresh indicator is stopped at the end.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						List<CardVo> list = new ArrayList<CardVo>();

						for (int i = 0; i < result.list.size(); i++) {
							if (!result.list.get(i).cardType.equals("02")) {
								list.add(result.list.get(i));
							}
						}

						adapter.addData(result.list);
						firstLoad = true;
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			waterDropListView.stopRefresh();
		}
	}

	/**
	 * 删除
	 */
	private class DelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NullModel>>> {
		/**
		 * Adapter index of the card. doInBackground reads the card's number, source and type from
		 * it, and the same index is removed on success.
		 */
		int postion;
		String id;

		public DelTask(int postion, String id) {
			this.postion = postion;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<NullModel>> doInBackground(Void... params) {
			CardVo card = adapter.getItem(postion);
			ArrayList<Object> list = new ArrayList<Object>();
			// Unlike GetDataTask, this always sends the signed-in user's mpiId, never familyVo's,
			// followed by a map that identifies the card.
			list.add(AppApplication.userInfoVo.mpiId);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cardNo", card.cardNo);
			map.put("source", card.source);
			map.put("cardType", card.cardType);
			list.add(map);
			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "deleteCard", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<NullModel>> result) {
			// The title spinner is stopped first, so it ends on every outcome.
			actionBar.endTitleRefresh();
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
					adapter.remove(postion);
					// Deleting the last card switches to the empty view. For example, with one
					// card left, a successful delete makes getCount 0.
					if (adapter.getCount() == 0) {
						showEmptyView();
					}
				} else {
					// For a non-1 status, the message carried in the result is shown. A null
					// result means the request itself produced nothing, so a fixed failure toast
					// is shown instead.
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and page end reported here and in onPause must stay paired across the two
		// callbacks.
		MobclickAgent.onPageStart("MyCardsActivity"); // 统计页面
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCardsActivity");
		MobclickAgent.onPause(baseContext);
	}
}
