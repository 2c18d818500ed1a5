/*
 * Lets the user type feedback and post it to the server. The title and layout are set, the text
 * box and finish button are looked up, and a tap on the button either warns about empty input or
 * calls submit. submit posts the user id and the trimmed text as JSON. On success the page closes;
 * on failure it stays open, so the typed text is kept for another try.
 */
package com.selsalor.excalibur.view.ui.activity.problem;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题反馈
 */
public class LSeaProblemBackActivity extends LSeaActionBarActivity {

	private EditText et_content;
	private TextView tv_complete;
	/**
	 * Null until the first submit; each submit replaces it with a new task, and onDestroy hands
	 * whichever one is current to cancelTask.
	 */
	private LSeaLocalDataTask task = null;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("问题反馈");
		setContentView(R.layout.activity_lsea_problem_back);
	}

	@Override
	protected void findViews() {
		et_content = (EditText) findViewById(R.id.et_content);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
	}

	@Override
	protected void addListener() {
		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces or newlines counts as empty and
				// is never sent.
				if (et_content.getText().toString().trim().equals("")) {
					showToast("请填写反馈内容");
				} else {
					submit();
				}
			}
		});
	}

	@Override
	protected void logicData() {
	}

	private void submit() {
		task = new LSeaLocalDataTask("post", new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				dimessLoading();
				showToast("感谢您的反馈");
				finish();
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				showToast("提交失败，请检查网络连接！");
			}
		});
		// Only the trimmed text is sent, so leading and trailing whitespace never reaches the
		// server; the map is cast to a raw HashMap to match hashMapToJson.
		Map<String, String> map = new HashMap<>();
		map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		map.put("content", et_content.getText().toString().trim());
		task.execute(LSeaNetUrl.getInstance().getFeedBack(), LSeaDataUtils.hashMapToJson((HashMap) map));
	}

	@Override
	protected void onDestroy() {
		LSeaAsyncTaskUtils.cancelTask(task);
		super.onDestroy();
	}
}
