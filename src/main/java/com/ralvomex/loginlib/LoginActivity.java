/*
 * Screen opened by AijkApi.barcodeLogin that asks the user to confirm a scanned login. It reads
 * the user data, barcode and credentials from intent extras in onCreate. The login button sends
 * them through IndexHttpClient.HttpLogin. The server's result code then picks which AijkApi
 * broadcast goes back to the host before the screen closes.
 */
package com.ralvomex.loginlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private TextView btLogin;
	private TextView btCancel;
	private TextView tvProtocol;

    private String avatarStr;
    private String birthdayStr;
    private String idcardStr;
    private String mobileStr;
    private String sexStr;
    private String titleStr;
    private String identifyStr;
    private String secret_id;
    private String secret_key;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_login);
		btLogin = (TextView) this.findViewById(R.id.login);
		btCancel = (TextView) this.findViewById(R.id.cancel);
		tvProtocol=(TextView) this.findViewById(R.id.protocol_text);
		btLogin.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		((TextView)this.findViewById(R.id.title)).setText("扫描登录");
		// Extras are copied into fields here, once, so login() sees the values AijkApi put in the
		// intent.
		handleIntent();
	}
	
	/**
	 * 处理外部传递进来的参数
	 */
	private void handleIntent(){
		avatarStr       = getIntent().getStringExtra("avatar");
		birthdayStr     = getIntent().getStringExtra("birthday");
		idcardStr       = getIntent().getStringExtra("idcard");
		mobileStr       = getIntent().getStringExtra("mobile");
		sexStr 	        = getIntent().getStringExtra("sex");
		titleStr        = getIntent().getStringExtra("title");
		identifyStr     = getIntent().getStringExtra("identify");
		secret_id       = getIntent().getStringExtra("secret_id");
		secret_key      = getIntent().getStringExtra("secret_key");
	}
	
	@Override
	public void onClick(View v) {
		// The progress dialog shown here is dismissed in the onResult callback, whatever the
		// result code.
		if(v.getId()==R.id.login){
			showProgressDialog("请稍后");
			login();
		}
		if(v.getId()==R.id.cancel){
			// Cancel tells the host through a broadcast that has no extras, then closes.
			sendBroadcast(new Intent(AijkApi.BROADCAST_LOGIN_CANCEL));
			finish();
		}
		if(v.getId()==R.id.protocol_text){
			IntentHelper.openProtocolActivity(this);
		}
	}

	private void login() {
		int sex;
		// A missing sex extra is sent as 0, the same as an unrecognised value.
		if(sexStr==null){
			 sex = 0;
		}else{
			if(sexStr.equals("男")){//1:男 2:女 0:其它
				sex = 1;
			}else if(sexStr.equals("女")){
				sex = 2;
			}else{
				sex = 0;				
			}
		}
		getData(new OnResult(){
            @Override
            public void onResult(ALDBaseHttpClient client, HttpRequestPath tag, String code, ALDResult json, String msg){
                dismissProgressDialog();
                // Only "1" counts as success. On -400 or -100 the screen shows a toast and stays
                // open so the user can tap login again. Every other code broadcasts a result and
                // finishes.
                if(code.equals("1")){
                	sendBroadcast(new Intent(AijkApi.BROADCAST_LOGIN_SUCCESS));
                	finish();
                }else if(code.equals("-400")||code.equals("-100")){
					Toast.makeText(context, "登录失败，网络异常", Toast.LENGTH_LONG).show();
                }else if(code.equals("01110001")){
                    Intent data=new Intent(AijkApi.BROADCAST_PARAMS_INCOMPLETE);
                    data.putExtra(AijkApi.ERROR_MESSAGE_KEY, "用户信息不全，请完先善信息");
                	sendBroadcast(data);
                	finish();
                }else{
					// When the server gives no message, a default failure text is sent so the
					// host's error extra is never empty.
					if(TextUtils.isEmpty(msg)){
						msg="扫码登录失败，未知错误";
					}
                    Intent data=new Intent(AijkApi.BROADCAST_LOGIN_FAILED);
                    data.putExtra(AijkApi.ERROR_MESSAGE_KEY, msg);
					sendBroadcast(data);
					finish();
				}
            }
        }, 2234, IndexHttpClient.class).HttpLogin(avatarStr, birthdayStr, idcardStr,
				identifyStr, mobileStr, sex, titleStr,secret_id,secret_key);
	}
}
