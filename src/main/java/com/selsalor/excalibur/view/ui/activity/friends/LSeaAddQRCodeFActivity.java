/*
 * Loads a relative's record and lets the user submit it as a new relative with a chosen
 * relationship. logicData strips a four-character prefix from the "idPern" extra, locks the form
 * and calls getData, which fetches the record, decrypts the name, phone and certificate number
 * into addFVo and fills the views. The relationship comes back from the dictionary screen through
 * onActivityResult, and tv_complete validates the form before loadNetData encrypts addFVo and
 * sends it in a "put" request. On success the result is RESULT_OK, and the server's fgIdtusr flag
 * decides between opening the permissions screen and simply closing.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.content.Intent;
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
import com.selsalor.excalibur.model.friends.LSeaAddFVo;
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
 * 用二维码添加亲友
 */
public class LSeaAddQRCodeFActivity extends LSeaActionBarActivity {

	/**
	 * Fallback country code and name, used only when the loaded record's sdCountry is empty;
	 * sdCerttp is the code tv_complete compares against to choose its validation branch.
	 */
	private String nmCountry = "中国大陆";
	private String sdCountry = "01";
	private String sdCerttp = "01";

	// 控件
	private RelativeLayout rl_1,rl_2,rl_5,rl_6,rl_8;
	private TextView tv_1,tv_2,tv_5,tv_6,tv_8,tv_complete;
	private EditText et_3, et_4,et_7;

	/**
	 * Shared by every step: created in logicData, filled by getData and onActivityResult, then
	 * serialized in loadNetData, so click handlers dereference it without a null check.
	 */
	private LSeaAddFVo addFVo = null;

	private LSeaLocalDataTask task = null;

	private LSeaLocalDataTask getTask = null;

	/**
	 * The relative's ID with its first four characters removed, used as the lookup key in getData.
	 */
	private String idPern = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 3:
				// 亲友关系
				if (requestCode == 3 && resultCode == RESULT_OK) {
					LSeaLogUtils.e("cd=" + data.getStringExtra("cd")	+ " nm=" + data.getStringExtra("nm"));
					addFVo.sdPernlkrole = data.getStringExtra("cd");
					addFVo.nmPernlkrole = data.getStringExtra("nm");
					tv_8.setText(data.getStringExtra("nm"));
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// task is assigned only when a submit starts, so it can still be null here if the user
		// never pressed complete.
		LSeaAsyncTaskUtils.cancelTask(task);
		LSeaAsyncTaskUtils.cancelTask(getTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_AddQRCode_friends");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_AddQRCode_friends");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("亲友添加");
		this.setContentView(R.layout.activity_lsea_add_qrcode_f);
	}

	@Override
	protected void findViews() {
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
		rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
		rl_8 = (RelativeLayout) findViewById(R.id.rl_8);

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_complete = (TextView) findViewById(R.id.tv_complete);

		et_3 = (EditText) findViewById(R.id.et_3);
		et_4 = (EditText) findViewById(R.id.et_4);
		et_7 = (EditText) findViewById(R.id.et_7);

	}

	@Override
	protected void addListener() {

		rl_8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle localBundle = new Bundle();
				// Type 4 with the current relation code as "key"; the choice returns to
				// onActivityResult under request code 3.
				localBundle.putInt("type", 4);
				localBundle.putString("key", addFVo.sdPernlkrole);
				openActivityForResult(LSeaDictionaryActivity.class, 3, localBundle);
			}
		});

		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the loaded certificate type matches sdCerttp, idCert already holds the
				// decrypted value from getData, so only the name and relation are checked;
				// otherwise every field is read from the form, including idCert from et_3.
				if (sdCerttp.equals(addFVo.sdCerttp)) {
					if (addFVo.idCert == null) {
						showToast("请填写亲友的证件号");
						return;
					}
					String name = et_4.getText().toString().trim();
					if ("".equals(name)) {
						showToast("请填写亲友的姓名");
						return;
					}
					// Stores the trimmed name, while the other branch stores et_4's text
					// untrimmed.
					addFVo.nmPern = et_4.getText().toString().trim();

					// 判断关系
					if (addFVo.sdPernlkrole == null) {
						showToast("请选择亲友关系");
						return;
					}
				} else {

					if ("".equals(et_3.getText().toString().trim())) {
						showToast("请填写亲友的证件号");
						return;
					}
					addFVo.idCert = et_3.getText().toString();

					if ("".equals(et_4.getText().toString())) {
						showToast("请填写亲友的姓名");
						return;
					}
					addFVo.nmPern = et_4.getText().toString();

					if ("".equals(tv_5.getText().toString())) {
						showToast("请选择性别");
						return;
					}

					if ("".equals(tv_6.getText().toString())) {
						showToast("请选择出生日期");
						return;
					}

					// 判断关系
					if (addFVo.sdPernlkrole == null) {
						showToast("请选择亲友关系");
						return;
					}
				}

				// et_7 is disabled, so this normally sends back the phone loaded by getData.
				addFVo.comTele = et_7.getText().toString();
				LSeaLogUtils.e(addFVo.toString());
				loadNetData();
			}
		});

	}

	@Override
	protected void logicData() {
		addFVo = new LSeaAddFVo();
		idPern = getIntent().getStringExtra("idPern");
		// Throws if the extra is missing or shorter than four characters; for example "abcd1234"
		// becomes "1234".
		idPern = idPern.substring(4, idPern.length());
		
		// Only rl_8 (relationship) and tv_complete stay active, so the loaded record is
		// effectively read-only.
		et_3.setEnabled(false);
		et_4.setEnabled(false);
		et_7.setEnabled(false);
		rl_1.setEnabled(false);
		rl_2.setEnabled(false);
		rl_5.setEnabled(false);
		rl_6.setEnabled(false);
		
		// 加载亲友信息
		getData();
	}

	private void loadNetData() {
		String appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey; // 平台appKey
		String url = LSeaNetUrl.getInstance().getAddFriends();// 地址

		task = new LSeaLocalDataTask("put", new LSeaNetListener() {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				LSeaLogUtils.e("成功"+data);
				dimessLoading();
				try {
					JSONObject jsonObject = new JSONObject(data);
					
					int result = jsonObject.getJSONObject("data").getInt("result");// 1-成功
					
					// Any value other than 1 keeps the screen open so the user can retry.
					if(1 != result){
						showToast("操作失败，请重试！");
					}else{
						Intent resultIntent = new Intent();
						LSeaAddQRCodeFActivity.this.setResult(LSeaAddQRCodeFActivity.this.RESULT_OK,
								resultIntent);
						
						// When fgIdtusr is 1 this screen is replaced by the permissions screen,
						// receiving fgIdtstatus 0, the returned IDs and the decrypted phone; any
						// other value just finishes with the result already set.
						int fgIdtusr = jsonObject.getJSONObject("data").getInt("fgIdtusr");
						
						
						if (1 == fgIdtusr) {
							Bundle bundle = new Bundle();
							bundle.putInt("fgIdtstatus", 0);
							bundle.putString("idPernrl", jsonObject.getJSONObject("data").getString("idPernrl"));
							bundle.putString("idPern", jsonObject.getJSONObject("data").getString("idPern"));
							String comteleCon = jsonObject.getJSONObject("data").getString("comTele");
							bundle.putString("comTele", LSeaDataUtils.getDecrypt(comteleCon, LseaOftenData.getInstance().getLSeaAclVo().secret));
							
							openActivityAndCloseThis(LSeaPermissionsFActivity.class, bundle);
						}else{
							finish();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					showToast("添加亲友失败");
				}

			}

			@Override
			public void onFailure(String code, String data) {
				LSeaLogUtils.e("错误码：；：code=" + code);
				showToast(data);
				dimessLoading();
			}
		});

		Map<String, String> map = new HashMap<String, String>();// 数据
		Map<String, String> mapIntent = new HashMap<String, String>();
		// Overwrites the relative's idPern set in getData with the logged-in user's ID before
		// serialization, so the body and the URL both carry the user's ID.
		addFVo.idPern = LseaOftenData.getInstance().getUserVo().idPern;
		// The whole object is turned into JSON and encrypted with the ACL secret; the ciphertext
		// goes under "data" in the request body.
		String content = LSeaDataUtils.getEncrypt(JSON.toJSONString(addFVo),LseaOftenData.getInstance().getLSeaAclVo().secret);
		map.put("data", content);
		mapIntent.put("idPern", addFVo.idPern);
		// The URL carries the encoded JSON of mapIntent plus appKey, and the second argument is
		// the JSON body built from map.
		task.execute(
				url + "&data="
						+ LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, String>) mapIntent))
						+ "&appKey=" + appKey,
				LSeaDataUtils.hashMapToJson((HashMap<String, String>) map));

	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();// 数据

		map.put("idPern", idPern);// 亲友ID
		map.put("appKey", LseaOftenData.getInstance().getlSeaSdkVo().appKey); // 平台appKey

		// The lookup parameters travel as JSON in the query string; getTask below passes no body.
		String url = LSeaNetUrl.getInstance().getFriendsInfo() + "&data="+ LSeaDataUtils.hashMapToJson((HashMap<String, String>) map);
		
		getTask = new LSeaLocalDataTask("get", new LSeaNetListener() {

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onSuccess(String code, String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							JSONObject jsonData = jsonObject.getJSONObject("data");
							
							et_3.setEnabled(false);
							et_4.setEnabled(false);
							et_7.setEnabled(false);
							rl_1.setEnabled(false);
							rl_2.setEnabled(false);
							rl_5.setEnabled(false);
							rl_6.setEnabled(false);

							// An empty sdCountry selects the defaults, e.g. "" gives sdCountry
							// "01" and tv_1 shows the default name; getString throws if the key is
							// absent.
							if (jsonData.getString("sdCountry")
									.equals("")) {
								addFVo.sdCountry = sdCountry;
								addFVo.nmCountry = nmCountry;
								tv_1.setText(addFVo.nmCountry);
							} else {
								addFVo.sdCountry = jsonData.getString("sdCountry");
								addFVo.nmCountry = jsonData.getString("nmCountry");
								tv_1.setText(addFVo.nmCountry);
							}
							addFVo.sdCerttp = jsonData.getString("sdCerttp");
							addFVo.nmCerttp = jsonData.getString("nmCerttp");
							addFVo.idPern = jsonData.getString("idPern");
							addFVo.nmSex = jsonData.getString("nmSex");
							addFVo.sdSex = jsonData.getString("sdSex");
							addFVo.bod = jsonData.getString("bodformate");
							tv_2.setText(addFVo.nmCerttp);
							tv_5.setText(addFVo.nmSex);
							tv_6.setText(addFVo.bod);

							// et_3 shows the plain idCert field, while addFVo.idCert gets the
							// decrypted idCertSect below.
							et_3.setText(jsonData.getString("idCert"));

							String nameStr = jsonData.getString("nmPernSect");
							// Name, phone and certificate number arrive encrypted and are
							// decrypted with the same ACL secret used when submitting.
							addFVo.nmPern = LSeaDataUtils.getDecrypt(nameStr, LseaOftenData.getInstance().getLSeaAclVo().secret);
							
							String comtele = jsonData.getString("comTeleSect");
							addFVo.comTele = LSeaDataUtils.getDecrypt(comtele, LseaOftenData.getInstance().getLSeaAclVo().secret);
							
							String cardId = jsonData.getString("idCertSect");
							addFVo.idCert = LSeaDataUtils.getDecrypt(cardId, LseaOftenData.getInstance().getLSeaAclVo().secret);

							et_4.setText(addFVo.nmPern);

							et_7.setText(addFVo.comTele);


						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the catch so the loading indicator closes even when parsing
						// fails partway, leaving the form partly filled.
						dimessLoading();
					}

					@Override
					public void onFailure(String code, String data) {
						// Failure only logs and closes loading; the form stays empty and locked.
						LSeaLogUtils.e(data);
						dimessLoading();
					}
				});

		getTask.execute(url, null);

	}
}
