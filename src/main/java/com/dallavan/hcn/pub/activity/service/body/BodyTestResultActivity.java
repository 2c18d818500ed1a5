/*
 * Shows the result rows of one constitution test, taking them from one of two sources chosen by
 * the intent extra "type". For FROM_HISTORY it reads "recordId", binds the adapter to an empty
 * list and fetches the rows in GetDataTask, refreshing the adapter on success. For FROM_TEST it
 * binds the adapter directly to the serialized list passed in the "list" extra. Any other type
 * sets no adapter. onDestroy cancels the task.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.BodyTestResultAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestResultVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 中医体质测试结果页面
 *
 */
public class BodyTestResultActivity extends BaseActivity{
	
	/**
	 * 历史数据
	 */
	public static final int FROM_HISTORY = 1;
	/**
	 * 测试数据
	 */
	public static final int FROM_TEST = 2;
	
	/**
	 * 数据来源标记
	 */
	public int type;
	
	/**
	 * listview
	 */
	private ListView lv_result;
	
	/**
	 * listView适配器
	 */
	private BodyTestResultAdapter adapter;
	
	/**
	 * 数据源
	 */
	private List<BodyTestResultVo> list = new ArrayList<BodyTestResultVo>();
	
	/***
	 * 历史数据recordId
	 */
	private String recordId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test_result);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("中医体质辨识");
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

		/**====================================控件绑定====================================**/
		lv_result = (ListView)findViewById(R.id.lv_result);
	}
	
	private void initData() {
		// The default of 0 matches neither constant, so neither branch runs and the list shows
		// nothing.
		type = getIntent().getIntExtra("type", 0);
		if(type == FROM_HISTORY){//查看历史数据
			recordId = getIntent().getStringExtra("recordId");
			adapter = new BodyTestResultAdapter(baseContext, list);
			lv_result.setAdapter(adapter);
			task = new GetDataTask();
			// recordId is passed as the task parameter and arrives as params[0] in doInBackground.
			task.execute(recordId);
		}else if(type == FROM_TEST){//测试完跳转
			// The caller must put a serializable ArrayList of BodyTestResultVo under "list"; this
			// cast depends on that.
			list = (ArrayList<BodyTestResultVo>)getIntent().getSerializableExtra("list");
			adapter = new BodyTestResultAdapter(baseContext, list);
			lv_result.setAdapter(adapter);
		}
	}
	
	/**
	 * 查询数据
	 *
	 */
	class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<BodyTestResultVo>>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<BodyTestResultVo>> doInBackground(String... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			// The service takes a single positional argument, the record id.
			list.add(params[0]);
			ResultModel<ArrayList<BodyTestResultVo>> result = HttpApi.parserArray(BodyTestResultVo.class,
					"*.jsonRequest", "hcn.physiqueService", "getPhysiqueHistoryResult", list);
			return result;
		}
		
		@Override
	    protected void onPostExecute(ResultModel<ArrayList<BodyTestResultVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// The adapter is refreshed only on a successful, non-empty response. Otherwise the
			// list stays empty and, unlike the history screen, no message is shown.
			if(result.statue==1){
				if(result.list!=null && result.list.size()>0) {
					adapter.refresh(result.list);
				}
			}
	    }
	}
	
	private GetDataTask task;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// task stays null on the FROM_TEST path, because nothing is fetched there.
		AsyncTaskUtil.cancelTask(task);
	}

}
