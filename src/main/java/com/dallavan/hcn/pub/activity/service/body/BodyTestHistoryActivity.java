/*
 * Shows a user's past constitution test records in a list. findView binds the action bar and
 * attaches the adapter to an empty list, then initData fills the code-to-name map and starts
 * GetDataTask. The task asks the physique service for page 1 with up to 100 records. On success
 * with a non-empty list, showResult turns each record's comma-separated subordinate codes into
 * readable names, stores them in its title and refreshes the adapter; any other outcome shows a
 * toast. The task is kept in a field so onDestroy can cancel it.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.BodyTestHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestHistoryVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中医体质历史测试记录
 *
 */
public class BodyTestHistoryActivity extends BaseActivity{
	
	/**
	 * listView
	 */
	private ListView lv_history;
	
	/**
	 * listView适配器
	 */
	private BodyTestHistoryAdapter adapter;
	
	/**
	 * 当前页
	 */
	private int pageNo = 1;
	
	/**
	 * 页面条数
	 */
	private int pageSize = 100;
	
	/**
	 * 数据源
	 */
	private List<BodyTestHistoryVo> list = new ArrayList<BodyTestHistoryVo>();
	
	/**
	 * Maps constitution code strings to display names; initData fills it with codes 2 to 10.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test_history);
		findView();
		// Must run after findView, because the task's result calls adapter.refresh and the adapter
		// is created there.
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("历史测试记录");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				finish();
			}
			
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});

		
		/**====================================控件绑定====================================**/
		lv_history = (ListView)findViewById(R.id.lv_history);
		/**====================================控件加载====================================**/
		adapter = new BodyTestHistoryAdapter(baseContext, list);
		// The adapter starts on the empty list; data arrives later through refresh in showResult.
		lv_history.setAdapter(adapter);
	
	}

	private void initData() {
		map.put("2", "阳虚质");
		map.put("3", "阴虚质");
		map.put("4", "气虚质");
		map.put("5", "痰湿质");
		map.put("6", "湿热质");
		map.put("7", "血瘀质");
		map.put("8", "特禀质");
		map.put("9", "气郁质");
		map.put("10", "平和质");
		// Stored in the task field so onDestroy can cancel a request that is still running.
		task = new GetDataTask();
		task.execute();
	}
	
	/**
	 * 查询数据
	 *
	 */
	class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<BodyTestHistoryVo>>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<BodyTestHistoryVo>> doInBackground(Void... params) {
			// The service reads its arguments by position: page number first, then page size. This
			// local list hides the activity's list field.
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(pageNo);
			list.add(pageSize);
			ResultModel<ArrayList<BodyTestHistoryVo>> result = HttpApi.parserArray(BodyTestHistoryVo.class,
					"*.jsonRequest", "hcn.physiqueService", "getPhysiqueHistoryList", list);
			return result;
		}
		
		@Override
	    protected void onPostExecute(ResultModel<ArrayList<BodyTestHistoryVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A statue of 1 means success. A failure and an empty success show the same toast and
			// leave the list empty.
			if(result.statue==1){
				if(result.list!=null && result.list.size()>0) {
					showResult(result.list);
				}else {
					Toast.makeText(baseContext, "暂无历史测试记录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, "暂无历史测试记录", Toast.LENGTH_SHORT).show();
			}
	    }
	}

	private void showResult(List<BodyTestHistoryVo> mList) {
		// Replaces the field with the server's list, so the titles set below are written onto the
		// objects the adapter receives.
		list = mList;
		for(int i=0; i<list.size(); i++){
			StringBuilder sb = new StringBuilder();
			// Records with a null or empty subordinatePhysique keep their existing title.
			if(!TextUtils.isEmpty(list.get(i).subordinatePhysique)){
				// For example, "2,13" splits into ["2","13"] and becomes "阳虚质,阴虚质": each name is
				// followed by a comma except the last.
				String[] array = list.get(i).subordinatePhysique.split(",");
				for(int j=0; j<array.length; j++){
					if(j == array.length-1)
						sb.append(getCorporeity(array[j]));
					else
						sb.append(getCorporeity(array[j])+",");
				}
				list.get(i).title = sb.toString();
			}
		}
		adapter.refresh(list);
	}
	
	/**
	 * 获取体质
	 */
	private String getCorporeity(String type) {
		String result = "";
		// Code n and code n+10 give the same name for n from 2 to 10. Any other code gives an
		// empty string, so "1,3" becomes ",阴虚质".
		if(type.equals("2") || type.equals("12")) {
			result = "阳虚质";
		}else if(type.equals("3") || type.equals("13")) {
			result = "阴虚质";
		}else if(type.equals("4") || type.equals("14")) {
			result = "气虚质";
		}else if(type.equals("5") || type.equals("15")) {
			result = "痰湿质";
		}else if(type.equals("6") || type.equals("16")) {
			result = "湿热质";
		}else if(type.equals("7") || type.equals("17")) {
			result = "血淤质";
		}else if(type.equals("8") || type.equals("18")) {
			result = "特禀质";
		}else if(type.equals("9") || type.equals("19")) {
			result = "气郁质";
		}else if(type.equals("10") || type.equals("20")) {
			result = "平和质";
		}
		return result;
	}
	
	
	private GetDataTask task;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the fetch on destroy so its result is not delivered to a finished activity.
		AsyncTaskUtil.cancelTask(task);
	}

}
