/*
 * Fetches the appeal rules from getUserAppealRegular when the screen opens and shows their
 * appealRegularDesc in tv_rule. findView binds the view before initData starts GetAppealRuleTask,
 * so the result always has a view to write into.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.appeal.AppealRuleVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 申诉规则
 *
 */
public class AppealRuleActivity extends BaseActivity{
	private String orgId;
	/**
	 * Holds the last rule loaded; stays null if loading fails.
	 */
	public AppealRuleVo rule;

	public GetAppealRuleTask getAppealRuleTask;
	private TextView tv_rule;

	public String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal_rule);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("申诉规则");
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
		// Bound here because initData starts the load right after findView.
		tv_rule = (TextView) findViewById(R.id.tv_rule);
	}

	private void initData() {
		getAppealRuleTask = new GetAppealRuleTask();
		getAppealRuleTask .execute();
	}

	/**
	 * 获取申诉规则
	 * 
	 */
	class GetAppealRuleTask extends AsyncTask<String, Void, ResultModel<AppealRuleVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<AppealRuleVo> doInBackground(String... params) {

			List<Object> list = new ArrayList<Object>();
			return HttpApi.parserData(AppealRuleVo.class, "*.jsonRequest", "hcn.appealService" ,"getUserAppealRegular",list);
		}

		@Override
		protected void onPostExecute(ResultModel<AppealRuleVo> result) {
			super.onPostExecute(result);
			// Dismissed before any branch so the loading dialog closes on both success and
			// failure.
			closeLoadingDialog();
			if(result != null && result.statue == 1){
				// A successful response without data leaves the text unchanged and shows no toast;
				// only a null result or a statue other than 1 shows the error toast.
				if(result.data != null){
					rule = result.data;
					tv_rule.setText(rule.appealRegularDesc);
				}
			}else{
				Toast.makeText(AppealRuleActivity.this, "网络错误获取申诉规则失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
