/*
 * Shows the release notes for one version. The UpdateVo passed in under "vo" gives the tenant
 * product code and version, and UpdateExplainTask fetches the matching record in the background
 * through HttpApi.parserData. The task shows a loading dialog before the request and closes it
 * after. It then shows the returned content, or a toast when nothing comes back. onDestroy cancels
 * the task.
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
import com.dallavan.hcn.pub.model.update.UpdateVo;

import java.util.ArrayList;
import java.util.List;

public class ExplainActivity extends BaseActivity {
	private TextView tv_textview;
	private UpdateVo updateVo;
	private UpdateExplainTask updateExplainTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		findView();
		// initID must run before initData, because the task's result is written into tv_textview.
		initID();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("版本说明");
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
		// doInBackground reads fields of this object, so the activity must be started with a "vo"
		// extra, as UpdateExplainActivity does.
		updateVo = (UpdateVo) getIntent().getSerializableExtra("vo");
		updateExplainTask = new UpdateExplainTask();
		updateExplainTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the request when the screen closes.
		AsyncTaskUtil.cancelTask(updateExplainTask);
	}

	/** 获取版本说明 */
	class UpdateExplainTask extends
			AsyncTask<Void, Void, ResultModel<UpdateVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<UpdateVo> doInBackground(Void... params) {
			List<Object> list = new ArrayList<Object>();
			// The request parameters are an ordered list, with the tenant product code first and
			// the version second.
			list.add(updateVo.tenantPCode);
			list.add(updateVo.version);
			return HttpApi.parserData(UpdateVo.class,
					"*.jsonRequest", "hcn.version", "getVersionByVersionId", list);
		}

		@Override
		protected void onPostExecute(ResultModel<UpdateVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// The content is shown only when statue is 1 and data is present; any other result
			// shows a toast instead.
			if (result.statue == 1 && result.data != null ) {
				tv_textview.setText(result.data.content);
			}else{
				Toast.makeText(ExplainActivity.this, "暂无版本说明", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
