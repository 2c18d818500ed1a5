/*
 * Broadcast receiver for JPush SDK intents that dispatches on the intent's action string. Every
 * intent's extras are first written to the debug log through printBundle. Registration,
 * custom-message, rich-push and connection events are only logged. A received notification's extra
 * payload is re-broadcast under an app action with key extra_data. An opened notification brings
 * MainTabActivity forward only when a stored access token exists.
 */
package com.dallavan.hcn.pub.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver{

	private static final String TAG = "JPush";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// bundle is used without a null check here and in printBundle, so these branches expect
		// the SDK to attach extras.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String data = bundle.getString("cn.jpush.android.EXTRA");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的内容:" + data);
			// Relays the raw extra string, unparsed, to in-app receivers listening for this
			// action; data is null if the notification carried no extra.
			Intent mIntent = new Intent();
			mIntent.setAction("com.dallavan.mhealthp.push.message");
			mIntent.putExtra("extra_data", data);
			context.sendBroadcast(mIntent);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// With no stored token nothing is opened, so tapping the notification has no visible
			// effect.
			if(!StringUtils.isEmpty(LocalDataUtil.getInstance().getAccessToken())) {
				Intent i = new Intent(context, MainTabActivity.class);
				// NEW_TASK is required because a receiver's Context is not an Activity; CLEAR_TOP
				// reuses an existing MainTabActivity and finishes the activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Known non-string keys are read with their typed getters, and the extra is expanded
			// entry by entry; every other key is read as a string.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Each JSON entry is printed under the bundle key; for example {"a":"1"}
						// yields "key:cn.jpush.android.EXTRA, value: [a - 1]".
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed JSON is logged and adds nothing to the dump.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a fixed four-field JSON object and returns its text, or an empty string if building
	 * throws.
	 */
	public String getJsonData() {
		String jsonData = "";
		try {
			JSONObject json = new JSONObject();

			json.put("type", "1");
			json.put("id", 32);
			json.put("o",1);
			json.put("t","007");

			jsonData = json.toString();


		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;
	}
}
