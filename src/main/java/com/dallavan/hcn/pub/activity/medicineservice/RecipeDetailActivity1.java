/*
 * Opens the receipt detail layout and keeps a reference to its RecyclerView. It declares a
 * background task that requests a list of MessageVo from hcn.notification's
 * getAllNotificationCount, showing the server's message as a toast when the status is not 1. It
 * also declares an item-click listener typed for AppointIndexVo whose callbacks take no action on
 * the item.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.appoint.AppointIndexVo;
import com.dallavan.hcn.pub.model.message.MessageVo;

import java.util.ArrayList;
import java.util.List;

public class RecipeDetailActivity1 extends BaseActivity {
	LayoutInflater mLayoutInflater;

	private RecyclerView recyclerview;
	protected static final int FIRST_PAGE = 1;
	protected int pageNo = FIRST_PAGE;
	protected int pageSize = 20;
	private LoadMoreView loadView;
	private LoadMoreWrapper mLoadMoreWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_detail);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
	}

	@Override
	public void findView() {
		// Only the RecyclerView is looked up; the paging fields and the load-more view keep their
		// initial values in this class.
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
			
		}

		@Override
		protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
			// The call passes null in place of an argument list and parses the response as an
			// array.
			return HttpApi.parserArray(MessageVo.class, "*.jsonRequest", "hcn.notification", "getAllNotificationCount", null);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
			super.onPostExecute(result);
			if (null != result) {
				// Status 1 with a non-empty list reaches an empty block, so success leaves the
				// screen unchanged; another status shows the server message, and a null result
				// does nothing.
				if (result.statue == 1) {
					if (null != result.list && result.list.size() > 0) {
					}
				} else {
					showToast(result.message);
				}
			}
			
		}
	}

	// 适配器监听
	MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<AppointIndexVo>() {

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AppointIndexVo> datas, int position) {
			// The tapped AppointIndexVo is read by position, and none of the three callbacks act
			// on it; long clicks return false.
			AppointIndexVo vo = datas.get(position);
		}

		@Override
		public void onItemViewClick(View view, ViewHolder holder, AppointIndexVo item, int position, int tPos) {
			
		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AppointIndexVo> datas, int position) {
			return false;
		}
	};
}
