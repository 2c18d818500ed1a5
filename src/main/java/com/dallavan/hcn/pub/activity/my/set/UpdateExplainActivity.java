/*
 * Lists the release notes for past versions. UpdateExplainTask fetches every version for a fixed
 * product code through HttpApi.parserArray. It then removes entries newer than the installed
 * version and binds the rest to a ListView through UpdateExplainAdapter. Tapping a row opens
 * ExplainActivity with that row's UpdateVo under "vo". onDestroy cancels the task.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.set.UpdateExplainAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.update.UpdateVo;

import java.util.ArrayList;
import java.util.List;

public class UpdateExplainActivity extends BaseActivity {
	private ListView lv_listview;
	/**
	 * Stays null until the task succeeds; rows, and so clicks, exist only after it is set, and the
	 * adapter is built on this same filtered list.
	 */
	private List<UpdateVo> updateVoList;
	private UpdateExplainAdapter updateExplainAdapter;
	private UpdateExplainTask updateExplainTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_explain);
		findView();
		initID();
		initData();
		initListener();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("更新说明");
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
	}

	private void initID() {
		lv_listview = (ListView) findViewById(R.id.lv_listview);
	}

	private void initData() {
		updateExplainTask = new UpdateExplainTask();
		updateExplainTask.execute();
	}

	private void initListener() {
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(UpdateExplainActivity.this,
						ExplainActivity.class);
				// The position indexes the filtered list, the same list the adapter shows.
				intent.putExtra("vo", updateVoList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the request when the screen closes.
		AsyncTaskUtil.cancelTask(updateExplainTask);
	}

	/** 获取版本信息 */
	class UpdateExplainTask extends
			AsyncTask<Void, Void, ResultModel<List<UpdateVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<UpdateVo>> doInBackground(Void... params) {
			List<Object> list = new ArrayList<Object>();
			// The single request parameter is the fixed product code, the same one
			// FunctionActivity uses.
			list.add("hcn.wuzhong.patient_android");
			return HttpApi.parserArray(UpdateVo.class,
					"*.jsonRequest", "hcn.version", "findVersions", list);
		}

		@Override
		protected void onPostExecute(ResultModel<List<UpdateVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A successful status with an empty or null list shows the toast, just as a failed
			// call does.
			if (result.statue == 1 && result.list != null && result.list.size()>0) {
				updateVoList = result.list;
				// drop versions newer than the installed one
				for(int i=0; i<updateVoList.size(); i++){
					// Versions are compared part by part as whole numbers, so "1.10" ranks above
					// 1.9, and names with any number of dots such as "1.2.3" are handled.
					if(AppInfoUtil.compareVersion(updateVoList.get(i).version, AppInfoUtil.getVersionName(baseContext)) > 0){
						// Removing at i shifts the later entries left, so i-- makes the loop check
						// the same index again. For example, in [A, B, C] with B removed at 1, C
						// moves to 1, i goes back to 0 and then steps up to 1 to check C.
						updateVoList.remove(i);
						i--;
					}
				}
				// A new adapter is built on each successful load, wrapping the filtered list.
				updateExplainAdapter = new UpdateExplainAdapter(UpdateExplainActivity.this, updateVoList);
				lv_listview.setAdapter(updateExplainAdapter);
			}else{
				Toast.makeText(UpdateExplainActivity.this, "暂无更新说明", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
