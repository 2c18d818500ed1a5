/*
 * Shows the physical cards linked to the health card number passed in the "cardnum" extra.
 * initData sets up the adapter, starts GetRealCardTask and registers a receiver. The task queries
 * the card service with the user's certificate data and that number, replaces the list, drops
 * entries of type "1", and refreshes the adapter. Tapping a row opens CardInfoActivity with that
 * card. A "com.dallavan.mhealthp.my.cardlist" broadcast reruns the query, so another screen can
 * force a reload.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.RealCardAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.card.RealCardVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardListActivity extends BaseActivity{

	private RelativeLayout rl_card_result;
	private TextView tv_cardnumber;
	private ListView listView;
	private GetRealCardTask getRealCardTask;
	private RealCardAdapter adapter;
	/**
	 * Read by the click listener and handed to the adapter. onPostExecute swaps in a new list and
	 * filterData passes it to the adapter, so a clicked position indexes the list that is on
	 * screen.
	 */
	private List<RealCardVo> list=new ArrayList<>();
	private String cardnum;
	private MyBroadCastReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(getResources().getString(R.string.health_card_name_manager));
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
		tv_cardnumber=(TextView)findViewById(R.id.tv_cardnumber);
		listView=(ListView)findViewById(R.id.listView);
		rl_card_result=(RelativeLayout)findViewById(R.id.rl_card_result);
	}

	private void initData(){
		cardnum=getIntent().getStringExtra("cardnum");
		tv_cardnumber.setText(cardnum);
		adapter=new RealCardAdapter(baseContext,list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(baseContext,CardInfoActivity.class);
				intent.putExtra("vo",list.get(position));
				startActivity(intent);
			}
		});
		getRealCardTask = new GetRealCardTask();
		getRealCardTask.execute();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.mhealthp.my.cardlist");
		receiver = new MyBroadCastReceiver();
		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// the activity.
		registerReceiver(receiver, filter);
	}


	/**
	 * Removes every entry whose type is "1", then refreshes the adapter. For types ["1","2","1"],
	 * the loop removes index 2, keeps index 1 and removes index 0, leaving one card.
	 */
	public void filterData() {
		// walk backwards so removals don't skip the following entry
		for(int i=list.size()-1;i>=0;i--){
			if (list.get(i).type.equals("1")){
				list.remove(i);
			}
		}
		adapter.refresh(list);
	}

	class GetRealCardTask extends AsyncTask<String, Void, ResultModel<List<RealCardVo>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<RealCardVo>> doInBackground(String... arg0) {
			List<Object> param = new ArrayList<Object>();
			Map<String,String> map=new HashMap<>();
			map.put("nationality", AppApplication.userInfoVo.certificate.source);
			map.put("docuType", AppApplication.userInfoVo.certificate.certificateType);
			map.put("docuId", AppApplication.userInfoVo.certificate.certificateNo);
			map.put("healthCardId", cardnum);
			param.add(map);
			return HttpApi.parserArray(RealCardVo.class,
					"*.jsonRequest", "hcn.healthpaycardService",
					"queryIcCards", param);
		}

		@Override
		protected void onPostExecute(ResultModel<List<RealCardVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if(result.statue==1){
				// On success with a null list, a toast is shown and the previous list stays on
				// screen. Any other status shows the server's message through showToast.
				if(result.list!=null){
					list=result.list;
					filterData();
				}
				else{
					Toast.makeText(baseContext, "暂无实体卡", Toast.LENGTH_SHORT).show();
				}
			}else{
				result.showToast(baseContext);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the most recent task is referenced here, because each broadcast overwrites
		// getRealCardTask.
		AsyncTaskUtil.cancelTask(getRealCardTask);
		unregisterReceiver(receiver);
	}

	@Override
 	protected void onResume() {
 		super.onResume();
 		// The page start/end and resume/pause calls are paired under the same page name for Umeng
 		// analytics timing.
 		MobclickAgent.onPageStart("CardListActivity");	
 		MobclickAgent.onResume(baseContext); 		
 	}
 	
    @Override
 	protected void onPause() {
 		super.onPause();
 		MobclickAgent.onPageEnd("CardListActivity");
 		MobclickAgent.onPause(baseContext);
 	}

	class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action must equal the one CardLostReleaseActivity sends after a successful
			// operation. A match starts a fresh GetRealCardTask.
			if (intent.getAction().equals("com.dallavan.mhealthp.my.cardlist")){
				getRealCardTask = new GetRealCardTask();
				getRealCardTask.execute();
			}
		}
	}
}
