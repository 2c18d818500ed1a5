/*
 * Settings screen with three actions: checking for a new version, opening the about page and
 * logging out after confirmation. The update check runs as CheckUpdateTask, one at a time, and its
 * outcome both drives the update prompt and toggles the "new" marker, which at start comes from
 * the stored "newUp" preference. Logging out clears stored and in-memory session data, then
 * broadcasts the close action and opens login.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.set.AboutActivity;
import com.dallavan.hcn.pub.update.UpdateVersion;
import com.dallavan.hcn.pub.util.LocalDataUtil;

/**
 * 设置：检查更新（有新版本时标 "new"）、关于我们、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_update, rl_about;
	private TextView tv_version, tv_new, tv_logout;
	private CheckUpdateTask checkUpdateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("设置");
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
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
		tv_version.setText("V" + AppInfoUtil.getVersionName(baseContext));
		// Only the exact string "1" shows the marker; a missing preference hides it.
		tv_new.setVisibility("1".equals(TPreferences.getInstance().getStringData("newUp")) ? View.VISIBLE : View.GONE);
		// 未登录时不显示退出登录
		tv_logout.setVisibility(AppApplication.userInfoVo == null ? View.GONE : View.VISIBLE);
		rl_update.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_update:
				// Any check still running is cancelled first, so two results never compete for
				// tv_new and the prompts.
				AsyncTaskUtil.cancelTask(checkUpdateTask);
				checkUpdateTask = new CheckUpdateTask();
				checkUpdateTask.execute();
				break;
			case R.id.rl_about:
				startActivity(new Intent(baseContext, AboutActivity.class));
				break;
			case R.id.tv_logout:
				showDialog("退出登录", "确定退出当前账号吗？", "确定", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						logoutAccount();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
		}
	}

	/**
	 * 清掉本地的登录信息，关闭所有界面后打开登录
	 */
	private void logoutAccount() {
		LocalDataUtil.getInstance().clearPersonInfo();
		// The static session fields on AppApplication are reset along with the stored data, so
		// code reading them afterwards sees no logged-in user.
		AppApplication.userInfoVo = null;
		AppApplication.loginUserVo = null;
		AppApplication.cardApplyReturnVo = null;
		AppApplication.cardVoList = null;
		// Sent before LoginActivity starts, so open screens listening for the close action can
		// finish.
		sendBroadcast(new Intent(getCloseAction()));
		startActivity(new Intent(baseContext, LoginActivity.class));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending check so its onPostExecute does not run against this destroyed activity.
		AsyncTaskUtil.cancelTask(checkUpdateTask);
	}

	class CheckUpdateTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Built when the task is created in onClick on the main thread, so the new Handler is
		 * bound to the main looper.
		 */
		UpdateVersion updateVersion = new UpdateVersion(SettingActivity.this,
				getCacheDir().getAbsolutePath(), new Handler());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Called inside doInBackground, so the check runs off the main thread.
			return updateVersion.isUpdate();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			closeLoadingDialog();
			// Refreshes the marker from the fresh check, replacing the state read from the
			// preference at start.
			tv_new.setVisibility(result ? View.VISIBLE : View.GONE);
			if (result) {
				updateVersion.doNewVersionUpdate();
			} else {
				updateVersion.notNewVersionShow();
			}
		}
	}
}
