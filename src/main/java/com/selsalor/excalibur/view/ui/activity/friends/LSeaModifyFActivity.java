/*
 * Shows and edits a linked relative's profile. logicData reads the person ids and relationship
 * role from the launching intent, then loadData fetches the details with a GET and fills both the
 * views and the shared LSeaModifyInfoVo. The fetch also keeps identity status, certificate data
 * and decrypted values in fields, which the rl_9 click packs into a Bundle to open the
 * verification or application screen. A chosen relationship comes back through onActivityResult as
 * request 4. tv_complete sends vo back with a PATCH and ends with RESULT_OK, and a refresh
 * broadcast from LSeaPermissionsFActivity makes loadData run again.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaModifyInfoVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 亲友信息
 * 
 */
public class LSeaModifyFActivity extends LSeaActionBarActivity {
	private TextView tv_complete;
	private RelativeLayout rl_1, rl_5, rl_6, rl_8, rl_9;
	private TextView tv_1, tv_2, tv_5, tv_6, tv_8, tv_9;
	private EditText et_7, et_3, et_4;
	private LSeaLocalDataTask task = null;
	/**
	 * Both start empty but logicData overwrites them with intent extras, which are null if the
	 * caller omits them; idPernrl selects the record loadData fetches, and idPern is sent as
	 * idPernRl when saving.
	 */
	private String idPern = "", idPernrl = "";

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_Modify_friends"); // 标题
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Modify_friends");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for request 3 only refetches the details from the server.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			loadData();
		}
		// Request 4 comes from the rl_8 click, and the dictionary screen returns the chosen
		// relationship as code cd and name nm. They are stored in vo so the next save sends them,
		// and the name is shown in tv_8. This relies on the picker returning an Intent whenever it
		// reports RESULT_OK.
		if (requestCode == 4 && resultCode == RESULT_OK) {
			LSeaLogUtils.e("cd=" + data.getStringExtra("cd") + " nm=" + data.getStringExtra("nm"));
			vo.sdPernlkrole = data.getStringExtra("cd");
			vo.nmPernlkrole = data.getStringExtra("nm");
			tv_8.setText(data.getStringExtra("nm"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("亲友信息");
		setContentView(R.layout.activity_lsea_modify_f);
	}

	@Override
	protected void findViews() {
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
		rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
		rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
		rl_9 = (RelativeLayout) findViewById(R.id.rl_9);

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_9 = (TextView) findViewById(R.id.tv_9);
		tv_complete = (TextView) findViewById(R.id.tv_complete);

		et_7 = (EditText) findViewById(R.id.et_7);
		et_3 = (EditText) findViewById(R.id.et_3);
		et_4 = (EditText) findViewById(R.id.et_4);
	}

	@Override
	protected void addListener() {

		// Passes type 4 and the current role code as key to the dictionary screen; request code 4
		// routes its answer back to onActivityResult.
		rl_8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Bundle bun = new Bundle();
				bun.putInt("type", 4);
				bun.putString("key", vo.sdPernlkrole);
				openActivityForResult(LSeaDictionaryActivity.class, 4, bun);
			}
		});

		// Every value in the Bundle comes from the last successful loadData. Before that finishes,
		// both int flags are still 0, so a click opens LSeaAuthFActivity with empty strings. With
		// fgIdtusr 0, statuses 0 to 3 open LSeaAuthFActivity and 9 opens LSeaFailureFActivity with
		// des. With fgIdtusr 1, all five statuses open LSeaPermissionsFActivity, which picks its
		// fragment from fgIdtstatus. Any other value opens nothing.
		rl_9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Bundle bun = new Bundle();
				bun.putInt("fgIdtstatus", fgIdtstatus);
				bun.putString("sdCerttp", sdCerttp);
				bun.putString("nmPernSect", nmPernSect);
				bun.putString("idCard", idCard);
				bun.putString("idPernrl", idPernrl);
				bun.putString("idPern", idPern);
				bun.putString("comTele", vo.comTele);
				if (fgIdtusr == 0) {// 未认证用户
					if (fgIdtstatus == 0) {// 去认证
						openActivity(LSeaAuthFActivity.class, bun);
					} else if (1 == fgIdtstatus) {// 认证审核中
						openActivity(LSeaAuthFActivity.class, bun);
					} else if (2 == fgIdtstatus) {// 已认证
						openActivity(LSeaAuthFActivity.class, bun);
					} else if (9 == fgIdtstatus) {// 认证失败
						bun.putString("des", des);
						openActivity(LSeaFailureFActivity.class, bun);
					} else if (3 == fgIdtstatus) {// 已取消
						openActivity(LSeaAuthFActivity.class, bun);
					}
				} else if (1 == fgIdtusr) {// 认证用户
					if (fgIdtstatus == 0) {// 去申请
						openActivity(LSeaPermissionsFActivity.class, bun);
					} else if (1 == fgIdtstatus) {// 申请中
						openActivity(LSeaPermissionsFActivity.class, bun);
					} else if (2 == fgIdtstatus) {// 已关联
						openActivity(LSeaPermissionsFActivity.class, bun);
					} else if (9 == fgIdtstatus) {// 申请失败
						openActivity(LSeaPermissionsFActivity.class, bun);
					} else if (3 == fgIdtstatus) {// 已取消
						openActivity(LSeaPermissionsFActivity.class, bun);
					}
				}
			}
		});

		tv_complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				modifyData();
			}
		});
	}

	private LSeaModifyInfoVo vo;

	@Override
	protected void logicData() {
		// vo is created before loadData because the fetch callback writes into it; tv_8 must
		// already be bound by findViews.
		vo = new LSeaModifyInfoVo();
		idPern = getIntent().getStringExtra("idPern");
		idPernrl = getIntent().getStringExtra("idPernrl");
		vo.sdPernlkrole = getIntent().getStringExtra("sdPernlkrole");
		vo.nmPernlkrole = getIntent().getStringExtra("nmPernlkrole");
		tv_8.setText(vo.nmPernlkrole);
		loadData();
		// The receiver stays registered until onDestroy, so each refresh broadcast, such as the
		// one LSeaPermissionsFActivity sends after an application, starts a new fetch, even while
		// this screen is behind another.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selsalor.saber.refresh");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Cancels both the save task and the fetch task, so their callbacks are not left to touch
		// views after the activity is gone.
		LSeaAsyncTaskUtils.cancelTask(task);
		LSeaAsyncTaskUtils.cancelTask(infoTask);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selsalor.saber.refresh")) {
				loadData();
			}
		}
	};

	// 修改信息
	private void modifyData() {
		// This map holds only the user's own idPern and is encoded into the URL query, while the
		// full record travels in the body.
		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		String url = LSeaNetUrl.getInstance().getModifyInfo() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, String>) mapData)) + "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
		Map<String, String> map = new HashMap<String, String>();

		// vo.idPernRl takes idPern from the launching intent, not idPernrl, and reason is always
		// sent empty.
		vo.idPern = LseaOftenData.getInstance().getUserVo().idPern;
		vo.idPernRl = idPern;
		vo.reason = "";
		// A blank phone field stops the save with a toast and sends no request, and after
		// trimming, input made only of spaces counts as blank. A phone number already on file was
		// put into et_7 by loadData, so it passes this check.
		if (et_7.getText().toString().trim().equals("")) {
			showToast("请输入手机号");
		} else {
			vo.comTele = et_7.getText().toString().trim();
			LSeaLogUtils.e(vo.toString());
			// The body is vo serialised by fastjson, encrypted with the ACL secret, encoded, then
			// placed under data in a JSON object.
			map.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(JSON.toJSONString(vo), LseaOftenData.getInstance().getLSeaAclVo().secret)));
			String data = LSeaDataUtils.hashMapToJson((HashMap<String, String>) map);
			task = new LSeaLocalDataTask("patch", new LSeaNetListener() {

				@Override
				public void onStart() {
					LSeaLogUtils.e("开始");
					showLoading();
				}

				@Override
				public void onSuccess(String code, String data) {
					android.content.Intent intent = new android.content.Intent();
					// RESULT_OK tells the caller that the record changed; dismissing the loading
					// view after finish still works, because finish only schedules the close.
					setResult(RESULT_OK, intent);
					finish();
					dimessLoading();
				}

				@Override
				public void onFailure(String code, String data) {
					LSeaLogUtils.e("错误码：：code=" + code);
					dimessLoading();
					showToast(code+data);
				}
			});
			task.execute(url, data);
		}
	}

	/**
	 * These are filled from the detail response and forwarded by the rl_9 click. nmPernSect and
	 * idCard hold decrypted values, and des is set only when the status is 9.
	 */
	private String sdCerttp = "", nmPernSect = "", idCard = "";
	private LSeaLocalDataTask infoTask = null;
	private int fgIdtstatus,fgIdtusr;
	private String des="";

	// 获取联系人详情
	private void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appKey", LseaOftenData.getInstance().getLSeaAclVo().appKey);
		String url = LSeaNetUrl.getInstance().getFriendInfo(idPernrl) + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, String>) map));

		infoTask = new LSeaLocalDataTask("get", new LSeaNetListener() {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				// getString and getInt throw when a key is absent, so one missing field skips
				// every assignment after it. Earlier fields keep their new values, later ones keep
				// the old ones, and loading is still dismissed after the catch.
				try {
					JSONObject objData = new JSONObject(data).getJSONObject("data");
					// An empty country name falls back to code 01, shown as mainland China, and
					// leaves rl_1 enabled; any other name is copied and rl_1 is disabled.
					if (objData.getString("nmCountry").equals("")) {
						tv_1.setText("中国大陆");
						vo.sdCountry = "01";
						vo.nmCountry = "中国大陆";
					} else {
						rl_1.setEnabled(false);
						tv_1.setText(objData.getString("nmCountry"));
						vo.sdCountry = objData.getString("sdCountry");
						vo.nmCountry = objData.getString("nmCountry");
					}
					tv_2.setText(objData.getString("nmCerttp"));// 证件类型
					et_3.setText(objData.getString("idCert"));// 证件号码
					et_4.setText(objData.getString("nmPern"));// 证件姓名
					tv_5.setText(objData.getString("nmSex"));// 性别
					vo.sdSex = objData.getString("sdSex");// 性别
					vo.nmSex = objData.getString("nmSex");// 性别
					tv_6.setText(objData.getString("bodformate"));// 出生年月日
					vo.bod = objData.getString("bodformate");
					// Example: status 9 shows the failure text and stores des, which the rl_9
					// click then passes to LSeaFailureFActivity. A value outside 0, 1, 2, 3 and 9
					// leaves tv_9 unchanged.
					fgIdtstatus=objData.getInt("fgIdtstatus");
					if(fgIdtstatus==0){
						tv_9.setText("去认证");
					}else if(2 == fgIdtstatus){
						tv_9.setText("已认证");
					}else if(1 == fgIdtstatus){
						tv_9.setText("认证审核中");
					}else if(9 == fgIdtstatus){
						tv_9.setText("认证失败");
						des=objData.getString("des");
					}else if(3 == fgIdtstatus){
						tv_9.setText("已取消");
					}
					// With no phone number on file, the field stays editable. Otherwise
					// comTeleSect is decrypted with the ACL secret, shown and locked, and the same
					// plain number goes into vo so that a save sends it again.
					if (objData.getString("comTele").equals("")) {// 手机号
						vo.comTele = "";
						et_7.setEnabled(true);
					} else {
						et_7.setEnabled(false);
						vo.comTele = LSeaDataUtils.getDecrypt(objData.getString("comTeleSect"), LseaOftenData.getInstance().getLSeaAclVo().secret);
						et_7.setText(LSeaDataUtils.getDecrypt(objData.getString("comTeleSect"), LseaOftenData.getInstance().getLSeaAclVo().secret));
					}
					sdCerttp = objData.getString("sdCerttp");// 证件类型代码
					fgIdtusr = objData.getInt("fgIdtusr");//是否认证用户
					nmPernSect = LSeaDataUtils.getDecrypt(objData.getString("nmPernSect"), LseaOftenData.getInstance().getLSeaAclVo().secret);
					idCard = LSeaDataUtils.getDecrypt(objData.getString("idCertSect"), LseaOftenData.getInstance().getLSeaAclVo().secret);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dimessLoading();
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				showToast(data);
			}
		});
		infoTask.execute(url, null);
	}
}
