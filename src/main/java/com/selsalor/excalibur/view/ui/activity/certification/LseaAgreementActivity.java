/*
 * Fetches the agreement text once through LSeaLocalDataTask and shows it as HTML in a TextView.
 * The listener shows the loading dialog when the request starts and hides it on both success and
 * failure. The task is cancelled in onDestroy if it is still running.
 */
package com.selsalor.excalibur.view.ui.activity.certification;

import android.text.Html;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;

import org.json.JSONObject;

/**
 * 服务协议
 */
public class LseaAgreementActivity extends LSeaActionBarActivity {

	private TextView tv_content;
	private LSeaLocalDataTask task = null;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("服务协议");
		setContentView(R.layout.activity_lsea_agreement);
	}

	@Override
	protected void findViews() {
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void logicData() {
		task = new LSeaLocalDataTask("get", new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				dimessLoading();
				try {
					// Expects data to be a JSON object whose data object holds an HTML content
					// string; bad JSON or a missing key is caught and shown as a load-failure
					// toast.
					tv_content.setText(Html.fromHtml(new JSONObject(data).getJSONObject("data").getString("content")));
				} catch (Exception e) {
					e.printStackTrace();
					showToast("协议加载失败");
				}
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				// Shows the failure text from the task unchanged.
				showToast(data);
			}
		});
		task.execute(LSeaNetUrl.getAgreement(), null);
	}

	@Override
	protected void onDestroy() {
		LSeaAsyncTaskUtils.cancelTask(task);
		super.onDestroy();
	}
}
