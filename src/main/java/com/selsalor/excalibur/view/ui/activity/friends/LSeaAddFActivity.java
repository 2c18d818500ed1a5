/*
 * Collects a relative's details on a form and submits them to the add-friends endpoint.
 * Nationality, ID type, sex and relationship come from LSeaDictionaryActivity, which is opened
 * with request code 3. The type field records which row opened it, so onActivityResult knows where
 * the returned code and name go. Typing a full 18-character ID fills in birth date and sex, and
 * the complete button validates the fields in a fixed order. If the entry is not the signed-in
 * user, loadNetData encrypts addFVo and sends it, then either opens the permission screen or
 * returns RESULT_OK.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.selsalor.excalibur.utils.LSeaIDCardUtil;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaMobileCheckUtil;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LSeaAddFActivity extends LSeaActionBarActivity {

	private RelativeLayout rl_1, rl_2, rl_5, rl_6, rl_8;
	private TextView tv_1, tv_2, tv_5, tv_6, tv_8;
	private EditText et_3, et_4, et_7;
	private TextView tv_complete;

	private String nmCountry = "中国大陆"; // 国籍
	private String sdCountry = "01"; // 国籍
	private String nmCerttp = "居民身份证"; // 证件类型

	/**
	 * The default ID type code is copied into addFVo by logicData. The ID watcher also compares
	 * addFVo.sdCerttp against it to decide whether auto-fill applies.
	 */
	private String sdCerttp = "01"; // 证件类型

	/**
	 * Each picker row sets this before it opens the dictionary. All four rows share request code
	 * 3, so onActivityResult reads this value to route the result.
	 */
	private int type; // 1.国籍 2.证件类型 3.性别 4.关系

	/**
	 * Built by logicData and filled in place by the pickers, the ID watcher, the date dialog and
	 * the complete button; its fastjson form is the request payload.
	 */
	private LSeaAddFVo addFVo = null;
	
	private LSeaLocalDataTask task = null;
	
	private String idPern = null;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK are taken, so a cancelled pick leaves addFVo and the labels
		// unchanged. Each case stores both the code (cd) and the display name (nm).
		if (requestCode == 3 && resultCode == RESULT_OK) {
			LSeaLogUtils.e("cd=" + data.getStringExtra("cd") + " nm="
					+ data.getStringExtra("nm"));
			switch (type) {
			case 1:
				addFVo.sdCountry = data.getStringExtra("cd");
				addFVo.nmCountry = data.getStringExtra("nm");
				tv_1.setText(data.getStringExtra("nm"));
				break;
			case 2:
				addFVo.sdCerttp = data.getStringExtra("cd");
				addFVo.nmCerttp = data.getStringExtra("nm");
				tv_2.setText(data.getStringExtra("nm"));
				break;
			case 3:
				addFVo.sdSex = data.getStringExtra("cd");
				addFVo.nmSex = data.getStringExtra("nm");
				tv_5.setText(data.getStringExtra("nm"));
				break;
			case 4:
				addFVo.sdPernlkrole = data.getStringExtra("cd");
				addFVo.nmPernlkrole = data.getStringExtra("nm");
				tv_8.setText(data.getStringExtra("nm"));
				break;
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancels the request task started by loadNetData when the screen is destroyed.
		LSeaAsyncTaskUtils.cancelTask(task);
	}

	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("AI_Add_friends");
		// The same page name is ended in onPause, so the start and end calls pair up.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("AI_Add_friends");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("亲友添加");
		setContentView(R.layout.activity_lsea_add_f);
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
		et_3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 自动填充证件类型和出生日期
				// 通过cd的值来判断是什么证件类型
				if(idPern == null){
					// Auto-fill runs only while idPern is null and the chosen ID type equals the
					// default code "01".
					if(sdCerttp.equals(addFVo.sdCerttp)){
						// This fires when the 18th character is typed (start 17, before 0, count
						// 1) or when 18 characters arrive at once, such as a paste (count 18).
						// Deleting the 18th character gives start 17 and before 1, so it falls to
						// the else branch.
						if ((start == 17 &&  before != 1) || (count == 18)) {
							// 如果该证件是居民身份证
							// 判断身份证的合法性
							// 判断生日即性别
							if (!(LSeaIDCardUtil.idCardValidate(s.toString())
									.equals(""))) {
								// idCardValidate returns an empty string for an accepted number;
								// otherwise its message is shown here and nothing is filled.
								showToast(LSeaIDCardUtil.idCardValidate(s
										.toString()));
							} else {
								String idCert = s.toString();
								addFVo.idCert = idCert;
								Date birth = LSeaIDCardUtil
										.checkBirthIDCard(idCert);
								// The birth date is stored as yyyy-MM-dd, the same year-month-day
								// shape the date dialog writes.
								if (birth != null) {
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy-MM-dd");
									String dateString = formatter.format(birth);
									addFVo.bod = dateString;
									tv_6.setText(dateString);
								}
								String sex = LSeaIDCardUtil
										.checkGenderInIDCard(idCert);
								if (!(sex.equals(""))) {
									addFVo.sdSex = sex;
									// Gender code "1" maps to male; any other non-empty code maps
									// to female.
									if ("1".equals(sex)) {
										addFVo.nmSex = "男";
										tv_5.setText("男");
									} else {
										addFVo.nmSex = "女";
										tv_5.setText("女");
									}
								}
							}
						} else {
							// Any other edit clears a previously accepted number, so idCert no
							// longer holds a number that has since changed. The complete button
							// sets idCert again from et_3.
							if (addFVo.idCert == null) {
								LSeaLogUtils.e("begFriendVo.getIdCert() == null");
							} else {
								addFVo.idCert = null;
							}
						}
					}
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				LSeaLogUtils.e("afterTextChanged");
			}
		});
		
		rl_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 国籍
				type = 1;
				// type is set before the picker opens and the current code is passed as "key"; the
				// other picker rows follow the same pattern with types 2, 3 and 4.
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				bundle.putString("key", addFVo.sdCountry);
				openActivityForResult(LSeaDictionaryActivity.class, 3, bundle);
			}
		});
		rl_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 证件类型
				type = 2;
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				bundle.putString("key", addFVo.sdCerttp);
				openActivityForResult(LSeaDictionaryActivity.class, 3, bundle);
			}
		});
		rl_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 性别
				type = 3;
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				bundle.putString("key", addFVo.sdSex);
				openActivityForResult(LSeaDictionaryActivity.class, 3, bundle);
			}
		});
		rl_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 出生日期
				LSeaDateDialog dialog = new LSeaDateDialog(baseContext, false);
				dialog.show();
		    	dialog.setDateListener(new LSeaDateDialog.OnDateListener() {
		    		@Override
		    		public void onClick(String year, String month,
		    				String day) {
		    			// The picked date goes into both the label, which the complete button
		    			// checks for emptiness, and addFVo.bod.
		    			tv_6.setText(year + "-" + month + "-" + day);
						addFVo.bod = year + "-" + month + "-" + day;
		    		}
		    	});
			}
		});
		rl_8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关系 
				type = 4;
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				bundle.putString("key", addFVo.sdPernlkrole);
				openActivityForResult(LSeaDictionaryActivity.class, 3, bundle);
			}
		});

		tv_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 完成(获取所有填写的数据)
				// 判断数据是否为空
				if ("".equals(et_3.getText().toString().trim())) {
					showToast("请填写亲友的证件号");
				} else if (addFVo.sdCerttp.equals("01") && !(LSeaIDCardUtil.idCardValidate(et_3.getText().toString().trim())
								.equals(""))) {
						showToast(LSeaIDCardUtil.idCardValidate(et_3.getText().toString().trim()));
				} else {
					addFVo.idCert = et_3.getText().toString();
					if ("".equals(et_4.getText().toString())) {
						showToast("请填写亲友的姓名");
					} else {
						addFVo.nmPern = et_4.getText().toString();
						addFVo.comTele = et_7.getText().toString();
						// Sex and birth date are checked through their labels, so values
						// auto-filled from the ID count as chosen.
						if ("".equals(tv_5.getText().toString())) {
							showToast("请选择性别");
						} else if ("".equals(tv_6.getText().toString())) {
							showToast("请选择出生日期");
						} else if (addFVo.comTele.equals("")) {
							showToast("请填写手机号");
						} else if (!LSeaMobileCheckUtil.check(addFVo.comTele)) {
							showToast("手机号错误请输入正确的手机号");
						} else if (addFVo.sdPernlkrole == null) {
							showToast("请选择亲友关系");
						} else {
							// 将所有的数据封装到一个VO中
							LSeaLogUtils.e(addFVo.toString());

							//判断自己是否在添加亲友的信息中，如果在则终止操作
							if (addFVo.sdCerttp.equals(LseaOftenData
									.getInstance().getlSeaSdkVo().idType)
									&& addFVo.idCert.equals(LseaOftenData
											.getInstance().getlSeaSdkVo().idnum)
									&& addFVo.nmPern.equals(LseaOftenData
											.getInstance().getlSeaSdkVo().un)) {
									showToast("不能添加自己为亲友哦！");
									return;
							}
							// This is reached only when ID type, number and name do not all match
							// the signed-in user's SDK record; a match on all three stops at the
							// toast above.
							loadNetData();
						}
					}
				}
			}
		});
	}

	@Override
	protected void logicData() {
		// addFVo is created only here, and every listener dereferences it, so this must run before
		// the user can type or tap.
		addFVo = new LSeaAddFVo();
		tv_1.setText(nmCountry);
		tv_2.setText(nmCerttp);
		addFVo.nmCountry = nmCountry;
		addFVo.nmCerttp = nmCerttp;

		addFVo.sdCerttp = sdCerttp;
		addFVo.sdCountry = sdCountry;
	}
	
	private void loadNetData(){
		
		String appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
		String url = LSeaNetUrl.getInstance().getAddFriends();
	
		
		// The request is sent as "put"; onStart shows the loading indicator, and both outcomes
		// dismiss it.
		task = new LSeaLocalDataTask("put", new LSeaNetListener() {
			
			@Override
			public void onSuccess(String code, String data) {
				
				LSeaLogUtils.e("成功"+data);
				// Loading is dismissed before parsing, so a malformed response still clears it;
				// parse errors are only printed and the screen stays open.
				dimessLoading();
				
				try {
					JSONObject object = new JSONObject(data);
					
					int result = object.getJSONObject("data").getInt("result");
					
					// Only data.result == 1 counts as success; any other value shows a retry
					// toast.
					if(1 != result){//判断result等于1成功其余都为失败
						showToast("操作失败，请重试！");
					}else{
						//判断该好友是否允许添加进亲友
						int fgIdtusr = object.getJSONObject("data").getInt("fgIdtusr");
						// When fgIdtusr is 1, this screen closes and LSeaPermissionsFActivity
						// opens with fgIdtstatus 0, idPernrl, idPern, and the phone decrypted with
						// the ACL secret. Any other value returns RESULT_OK to the caller with an
						// empty intent.
						if(1 == fgIdtusr){
							//跳转至授权的页面
							Bundle bundle = new Bundle();
							bundle.putInt("fgIdtstatus", 0);
							bundle.putString("idPernrl", object.getJSONObject("data").getString("idPernrl"));
							bundle.putString("idPern", object.getJSONObject("data").getString("idPern"));
							bundle.putString("comTele", LSeaDataUtils.getDecrypt(object.getJSONObject("data").getString("comTele"),LseaOftenData.getInstance().getLSeaAclVo().secret));
							
							openActivityAndCloseThis(LSeaPermissionsFActivity.class, bundle);
						}else{
							//返回
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onStart() {
				showLoading();
			}
			
			@Override
			public void onFailure(String code, String data) {
				
				LSeaLogUtils.e("错误码：："+"code="+code);
				showToast(data);
				dimessLoading();
			}
		});
		
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> map1 = new HashMap<String, String>();
		
		// The signed-in user's idPern is sent both inside the encrypted payload and in the query
		// string.
		addFVo.idPern = LseaOftenData.getInstance().getUserVo().idPern;
		
		// The whole VO is serialised with fastjson and encrypted with the ACL secret, then wrapped
		// under the "data" key for the body.
		String data = LSeaDataUtils.getEncrypt(JSON.toJSONString(addFVo), LseaOftenData.getInstance().getLSeaAclVo().secret);
		map.put("data", data);
		
		map1.put("idPern", addFVo.idPern);
		
		// The URL gets the encoded JSON of {idPern} and the appKey appended; the body is the JSON
		// of the map holding the encrypted data.
		task.execute(url+"&data="+LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap<String, String>) map1))+"&appKey="+appKey,  LSeaDataUtils.hashMapToJson((HashMap<String, String>) map));
	}

}
