/*
 * Shows whether the user can start an account appeal or a certificate appeal, and offers a
 * service-hotline dialer. On creation, on a new intent and on an appeal success or cancel
 * broadcast, GetAppealExpain fetches checkAppealInfo; its onPostExecute first enables both
 * buttons, then setView greys out each one that has a blocking record and shows that record's tip.
 * Dialing needs the CALL_PHONE permission under request code 5: a tap in the hotline dialog
 * requests it and stores the tapped view, and the result reaches permissiongranted or
 * permissiondenied, which reuse callPhone and phoneNo.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.appeal.AppealExplainVo;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;

import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

/*
 *申诉说明
 */
public class AppealExplainActivity extends BaseActivity
implements View.OnClickListener {
	private RelativeLayout rl_servant;
	private TextView tv_top_account;//账号申诉不可用相关数据
	private TextView tv_top_certificate;//证件申诉不可用相关数据
	private Button btn_account;
	private Button btn_certificate;
	/**
	 * The hotline row last tapped in the dialog; its tag is the index into phoneNo used once
	 * permission is granted.
	 */
	private View callPhone;
	/**
	 * Numbers shown in the last hotline dialog, kept so permissiongranted can resolve the stored
	 * tag.
	 */
	private List<String> phoneNo;

	/**
	 * Null until a successful load returns a non-empty list; reset to null at the start of each
	 * successful load.
	 */
	private List<AppealExplainVo> appealExplainVoList;
	private GetAppealExpain getAppealExpain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appealexplain);
		// findView runs first: it sets up the action bar and registers broadcastReceiver, which
		// onDestroy unregisters.
		findView();
		initID();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AsyncTaskUtil.cancelTask(getAppealExpain);
		getAppealExpain = new GetAppealExpain();
		getAppealExpain.execute();
	}

	private void initID() {
		rl_servant = (RelativeLayout) findViewById(R.id.rl_servant);
		tv_top_account = (TextView) findViewById(R.id.tv_top_account);
		tv_top_certificate = (TextView) findViewById(R.id.tv_top_certificate);
		btn_account = (Button) findViewById(R.id.btn_account);
		btn_certificate = (Button) findViewById(R.id.btn_certificate);
		rl_servant.setOnClickListener(this);
		btn_account.setOnClickListener(this);
		// Both buttons start grey and unclickable, so neither can be used until a successful load
		// enables them.
		btn_certificate.setBackgroundResource(R.drawable.gray_oval);
		btn_certificate.setClickable(false);
		btn_account.setBackgroundResource(R.drawable.gray_oval);
		btn_account.setClickable(false);
		btn_certificate.setOnClickListener(this);
		// Started only after every view is bound, because onPostExecute writes to these views.
		getAppealExpain = new GetAppealExpain();
		getAppealExpain.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("申诉说明");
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
		actionBar.setRefreshTextView("历史申诉", new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent(AppealExplainActivity.this,
						AppealHistoryActivity.class);
				startActivity(intent);
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});

		// Either broadcast means the appeal state may have changed, so the receiver below reloads
		// it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_appeal_success");
		intentFilter.addAction("action_appeal_cancel_success");
		registerReceiver(broadcastReceiver, intentFilter);

	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			AsyncTaskUtil.cancelTask(getAppealExpain);
			getAppealExpain = new GetAppealExpain();
			getAppealExpain.execute();

		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_account://账号申诉
			intent = new Intent(AppealExplainActivity.this,
					AppealAccountCertificateActivity.class);
			intent.putExtra("type", "account");
			break;
		case R.id.btn_certificate://证件申诉
			intent = new Intent(AppealExplainActivity.this,
					AppealAccountCertificateActivity.class);
			intent.putExtra("type", "certificate");
			break;

		case R.id.rl_servant://服务热线
			// The configured telephone value is split on commas, so "a,b" gives two entries; with
			// no configuration the list stays empty and call shows the no-hotline toast.
			List<String> list = new ArrayList<String>();
			if (AppApplication.propertiesVo != null
					&&AppApplication.propertiesVo.telephone != null) {
				String[] phones = AppApplication.propertiesVo.telephone
						.split(",");
				for (int i = 0; i < phones.length; i++) {
					list.add(phones[i]);
				}
			}
			call(list);

			break;

		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void setView() {
		if (appealExplainVoList != null) {
			AppealExplainVo appealExplainVo;
			for (int i = 0; i < appealExplainVoList.size(); i++) {
				appealExplainVo = appealExplainVoList.get(i);
				// A certificate appeal ("02") with status "0", "2" or "3" blocks the certificate
				// button; an account appeal ("01") blocks the account button only for "0" or "2".
				// For example, a record of type "01" with status "3" leaves the account button
				// enabled.
				if ("02".equals(appealExplainVo.appealType) && ("0".equals(appealExplainVo.appealStatus)
						|| "2".equals(appealExplainVo.appealStatus)
						|| "3".equals(appealExplainVo.appealStatus))) {
					//证件申诉
					tv_top_certificate.setText(appealExplainVo.tip);
					tv_top_certificate.setVisibility(View.VISIBLE);
					btn_certificate.setBackgroundResource(R.drawable.gray_oval);
					btn_certificate.setClickable(false);
				}
				if ("01".equals(appealExplainVo.appealType) && ("0".equals(appealExplainVo.appealStatus)
						|| "2".equals(appealExplainVo.appealStatus))) {
					//帐号申诉
					tv_top_account.setText(appealExplainVo.tip);
					tv_top_account.setVisibility(View.VISIBLE);
					btn_account.setBackgroundResource(R.drawable.gray_oval);
					btn_account.setClickable(false);
				}
			}
		}
	}

	public void call(final List<String> phoneNo) {
		// A null or empty list shows a toast and opens no dialog.
		if (phoneNo == null || phoneNo.size() == 0) {
			Toast.makeText(baseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
			return;
		}
		this.phoneNo = phoneNo;
		View.OnClickListener onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callPhone = v;
				// Requesting code 5 leads to permissiongranted once the user grants it; if the
				// permission is already held, the call below is placed at once.
				PermissionRequest.requestPermissions(AppealExplainActivity.this, 5, Manifest.permission.CALL_PHONE);
				// The tapped row's tag is read as an index into phoneNo.
				int i = (Integer) v.getTag();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phoneNo.get(i)));
				if (ActivityCompat.checkSelfPermission(baseContext,
						Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					baseContext.startActivity(intent);
				}
			}
		};
		showListDialog("服务热线", phoneNo, onClick);
	}

	/**
	 * 获取申诉说明
	 */
	private class GetAppealExpain extends AsyncTask<Void, Void, ResultModel<ArrayList<AppealExplainVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<ArrayList<AppealExplainVo>> doInBackground(
				Void... params) {
			List<Object> list = new ArrayList<Object>();
			// Calls checkAppealInfo with an empty argument list, off the UI thread.
			return HttpApi.parserArray(AppealExplainVo.class, "*.jsonRequest", "hcn.appealService" ,"checkAppealInfo",list);
		}

		@Override
		protected void onPostExecute(final ResultModel<ArrayList<AppealExplainVo>> result) {
			super.onPostExecute(result);

			if (result != null) {
				if (result.statue == 1) {
					// On success the screen is reset to both buttons enabled and both tips hidden,
					// then setView re-blocks from the new data, so an empty list leaves both
					// appeals available. On failure the previous button state stays.
					appealExplainVoList = null;
					tv_top_certificate.setVisibility(View.GONE);
					tv_top_account.setVisibility(View.GONE);
					btn_certificate.setBackgroundResource(R.drawable.btn_yellow8);
					btn_certificate.setClickable(true);
					btn_account.setBackgroundResource(R.drawable.btn_yellow8);
					btn_account.setClickable(true);

					if (result.list!=null&&result.list.size()>0) {
						appealExplainVoList = result.list;
						setView();
					}
				} else {
					ToastSingle.showToast( AppealExplainActivity.this, "当前网络错误，请稍后重试");
				}
			} else {
				ToastSingle.showToast( AppealExplainActivity.this, "当前网络错误，请稍后重试");

			}
			// Runs on every path, including errors, so the dialog shown in onPreExecute is
			// dismissed.
			closeLoadingDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels a pending load so its result is not applied after the activity is destroyed.
		AsyncTaskUtil.cancelTask(getAppealExpain);
		unregisterReceiver(broadcastReceiver);
	}

	//拨打电话权限获得后拨打所选号码
	@PermissionGranted(5)
	public void permissiongranted() {
		// Rebuilds the call from the row saved in callPhone; nothing happens if no dialog row was
		// tapped.
		if (callPhone != null && phoneNo != null && phoneNo.size() > 0) {
			int i = (Integer) callPhone.getTag();
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phoneNo.get(i)));
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED) {
				startActivity(intent);
			}
		}

	}

	//当权限被拒绝时给予提示
	@PermissionDenied(5)
	public void permissiondenied() {
		showPermissionRequest("拨打电话");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the result to PermissionRequest, which is how request code 5 reaches
		// permissiongranted or permissiondenied.
		PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
