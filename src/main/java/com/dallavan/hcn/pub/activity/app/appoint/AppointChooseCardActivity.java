/*
 * Lets the user pick a card for an appointment. onCreate reads the patient id, identity
 * certificate, area code, organisation id and preselected card from the launching intent, then
 * starts GetDataTask. GetDataTask fetches the patient's cards in the background, filters them by
 * area and organisation, and puts a card built from the identity certificate at the head of the
 * list. Pull-to-refresh and the error button each start a new task, and onDestroy cancels the one
 * held in getDataTask. setResult hands the chosen card back to the caller and closes the screen.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointCardAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.my.CardVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约卡选择
 */
public class AppointChooseCardActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

	String mpiId;
	public LayoutInflater mLayoutInflater;
	public List<CardVo> dataList;
	/**
	 * Built from the "identity" extra; stays null when that extra is absent.
	 */
	CardVo indentityCard;

	WaterDropListView waterDropListView;
	AppointCardAdapter adapter;
	GetDataTask getDataTask;

	CertificateVo identity;
	String currentCityCode;
	ProgressBar emptyProgress;
	boolean firstLoad = false;
	
	/**
	 * Preselected card from the "data" extra; when present it is marked current instead of the
	 * identity card.
	 */
	CardVo Card;
	
	String orgId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_nodriver);

		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mpiId = getIntent().getStringExtra("mpiId");
		identity = (CertificateVo) getIntent().getSerializableExtra("identity");
		currentCityCode = getIntent().getStringExtra("area");
		orgId = getIntent().getStringExtra("orgId");
		if (identity != null) {
			indentityCard = new CardVo();
			indentityCard.cardNo = identity.certificateNo;
			// The card type text comes from ModelCache, looked up by the certificate type.
			indentityCard.cardTypeText = ModelCache.getInstance().getMyCardTypeStr1(identity.certificateType);
		}
		
		Card = (CardVo) getIntent().getSerializableExtra("data");
		
		findView();

		setClick();
		// findView must run before this, because onPostExecute uses the list view, dataList and
		// adapter that findView creates.
		getDataTask = new GetDataTask();
		getDataTask.execute();
		

	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	};
	void setClick() {

	}

	@Override
	public void findView() {
		// 标题
		findActionBar();
		actionBar.setTitle("预约卡选择");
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
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		// The adapter holds this same list, so the task clears and refills it in place rather than
		// replacing it.
		dataList = new ArrayList<CardVo>();
		adapter = new AppointCardAdapter(baseContext, dataList);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Only pull-to-refresh is used, and onLoadMore does nothing.
		waterDropListView.setPullLoadEnable(false);
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mEmptyLayout.setEmptyMessage("暂无卡信息");
	}

	@Override
	public void onRefresh() {
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the task currently held in getDataTask is cancelled.
		AsyncTaskUtil.cancelTask(getDataTask);
	}

	public void setResult(CardVo vo){
		// The card goes back under the key "Cardresult" with RESULT_OK, then the activity
		// finishes.
		Intent intent = new Intent();
		intent.putExtra("Cardresult", vo);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 拼接科室和机构名称
	 */
	private List<String> dealwithData(ArrayList<DeptModelVo> list) {
		List<String> strings = new ArrayList<String>(list.size());
		for (DeptModelVo vo : list) {
			StringBuilder s = new StringBuilder();
			if (!StringUtil.isEmpty(vo.regDeptName)) {
				s.append(vo.regDeptName);
			}
			if (!StringUtil.isEmpty(vo.orgName)) {
				// The dash goes only before orgName, so "A" and "B" give "A-B", a lone orgName "B"
				// gives "-B", and two empty names give "".
				s.append("-" + vo.orgName);
			}
			strings.add(s.toString());
		}
		return strings;
	}
	
	/**
	 * Keeps every card except a type "03" card whose source differs from the area code, when one
	 * is set, and a type "04" card whose source differs from orgId, when one is set. For example,
	 * with area "X", a type "03" card with source "Y" is dropped, while a type "01" card is always
	 * kept.
	 */
	private List<CardVo> dealData(ArrayList<CardVo> list) {
		List<CardVo> result = new ArrayList<CardVo>();
		for (CardVo vo : list) {
			if (!StringUtil.isEmpty(currentCityCode)) {
				if ("03".equals(vo.cardType)) {
					// A type "03" card with a null source does not match and is dropped.
					if (!currentCityCode.equals(vo.source)) {
						continue;
					}
				}
			}
			if (!StringUtil.isEmpty(orgId)) {
				if ("04".equals(vo.cardType)) {
					if (!orgId.equals(vo.source)) {
						continue;
					}
				}
			}
			result.add(vo);
		}
		return result;
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(mpiId);
			// mpiId is the only argument sent to the getCards method of hcn.person.
			return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "getCards", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
			super.onPostExecute(result);
			waterDropListView.stopRefresh();
			// The list is cleared before the result is checked, so a failed or empty response
			// leaves only the identity entry.
			dataList.clear();
			// A statue of 1 is taken as success.
			if (result != null && result.statue == 1 && result.list!=null&&result.list.size()>0) {
				dataList.addAll(dealData(result.list));
			} 
			// The identity entry is inserted after filtering, so dealData never removes it and it
			// always sits at index 0.
			dataList.add(0, indentityCard);
			
			if(Card!=null){
				adapter.setCurrentIndex(Card);
			}else{
				adapter.setCurrentIndex(indentityCard);
			}
			
		}
	}
	
	
	private void setView(ArrayList<CardVo> list) {
		
	}
}
