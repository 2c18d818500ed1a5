/*
 * Shows the app's function introduction. FunctionExplainTask requests it in the background through
 * HttpApi.parserData for a fixed tenant product code and shows the returned text in tv_textview.
 * The task shows a loading dialog while it runs. It shows a toast when the call fails or returns
 * no data, and onDestroy cancels it. It reuses the version-notes layout.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

public class FunctionActivity extends BaseActivity {
	private TextView tv_textview;
	private FunctionExplainTask functionExplainTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		findView();
		initID();
		// Runs after initID, because the task's result is written into tv_textview.
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("功能介绍");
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
		tv_textview = (TextView) findViewById(R.id.tv_textview);
	}

	private void initData() {
		functionExplainTask = new FunctionExplainTask();
		functionExplainTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the request when the screen closes.
		AsyncTaskUtil.cancelTask(functionExplainTask);
	}

	/** 获取功能介绍 */
	class FunctionExplainTask extends
			AsyncTask<Void, Void, ResultModel<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<String> doInBackground(Void... params) {
			List<Object> list = new ArrayList<Object>();
			// The single request parameter is this fixed product code string.
			list.add("hcn.wuzhong.patient_android");
			return HttpApi.parserData(String.class,
					"*.jsonRequest", "hcn.tenantProductsService",
					"getProductTenantByTenantPCode", list);
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// The returned string is shown as it is; a non-1 statue or null data shows the toast.
			if (result.statue == 1 && result.data != null ) {
				tv_textview.setText(result.data);
			}else{
				Toast.makeText(FunctionActivity.this, "暂无功能介绍说明", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
