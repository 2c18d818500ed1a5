/*
 * Entry points a host app calls to open the library's screens. registApi stores an app id and key
 * in static fields, and every open method depends on them. Each open method runs validateParams,
 * which throws on the first missing value. It then copies the user's fields and both credentials
 * into intent extras and starts the target activity. Callers must handle AijkApiException and read
 * its code to tell credential faults from user-data faults.
 */
package com.ralvomex.gasstation.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvomex.loginlib.LoginActivity;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;

public class AijkApi {
	/**
	 * Broadcast actions sent by LoginActivity to report the login outcome; failure and
	 * incomplete-params broadcasts carry their text under ERROR_MESSAGE_KEY.
	 */
	public static final String BROADCAST_LOGIN_SUCCESS = "aijk_login_success";
	public static final String BROADCAST_LOGIN_FAILED = "aijk_login_failed";
	public static final String BROADCAST_LOGIN_CANCEL = "aijk_login_cancel";
	public static final String BROADCAST_PARAMS_INCOMPLETE = "aijk_params_incomplete";
	public static final String ERROR_MESSAGE_KEY = "error_message";

	/**
	 * Codes carried by AijkApiException: -1 for missing credentials, 500 for missing user data or
	 * barcode, 9001 for other failures.
	 */
	public static final String INVALID_APP_ERROR_CODE = "-1";
	public static final String PARAMS_ERROR_CODE = "500";
	public static final String OTHER_ERROR_CODE = "9001";

	/**
	 * Shared by every open method and set only by registApi, so any open call made before
	 * registApi throws with INVALID_APP_ERROR_CODE.
	 */
	private static String mSecretId;
	private static String mSecretKey;

	/**
	 * Rejects null or empty values before storing either one, so a failed call leaves earlier
	 * credentials in place; a successful later call overwrites them.
	 */
	public static void registApi(String secretId, String secretKey)
			throws AijkApiException {
		if (TextUtils.isEmpty(secretId)) {
			throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用id不能为空");
		}
		if (TextUtils.isEmpty(secretKey)) {
			throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用key不能为空");
		}
		mSecretId = secretId;
		mSecretKey = secretKey;
	}

	/**
	 * validateParams either returns true or throws, so the intent is always built when it returns.
	 */
	public static void openGasstationIndex(Context context, UserBean userBean)
			throws AijkApiException {
		if (validateParams(userBean)) {
			Intent intent = new Intent(context, DetectingGridActivity.class);
			intent.putExtra("avatar", userBean.getAvatar());
			intent.putExtra("birthday", userBean.getBirthday());
			intent.putExtra("idcard", userBean.getIdcard());
			intent.putExtra("mobile", userBean.getMobile());
			intent.putExtra("sex", userBean.getSexValue());
			intent.putExtra("title", userBean.getName());
			intent.putExtra("secret_id", mSecretId);
			intent.putExtra("secret_key", mSecretKey);
			context.startActivity(intent);
		}
	}
	
	/**
	 * The barcode is checked only after credentials and user, so an unregistered app reports -1
	 * even when the barcode is also empty; the barcode travels as the "identify" extra.
	 */
	public static void barcodeLogin(Context context, UserBean userBean, String barcode) throws AijkApiException{
		if(validateParams(userBean)){
			if(TextUtils.isEmpty(barcode)){
				throw new AijkApiException(PARAMS_ERROR_CODE, "二维码内容不能为空");
			}
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("avatar", userBean.getAvatar());
			intent.putExtra("birthday", userBean.getBirthday());
			intent.putExtra("idcard", userBean.getIdcard());
			intent.putExtra("mobile", userBean.getMobile());
			intent.putExtra("sex", userBean.getSexValue());
			intent.putExtra("title", userBean.getName());
			intent.putExtra("secret_id", mSecretId);
			intent.putExtra("secret_key", mSecretKey);
			intent.putExtra("identify", barcode);
			context.startActivity(intent);
		}
	}

	/**
	 * The capture activity is loaded by name at run time; if its class is absent, the call throws
	 * with OTHER_ERROR_CODE before any intent is built.
	 */
	public static void openBarcodeCapture(Context context, UserBean userBean)
			throws AijkApiException {
		if (validateParams(userBean)) {
			Class<?> clazz;
			try {
				clazz = Class
						.forName("com.ralvomex.barcode.zxing.BaseCaptureActivity");
			} catch (ClassNotFoundException e) {
				throw new AijkApiException(OTHER_ERROR_CODE, "请导入BarcodeLib架包", e);
			}
			Intent intent = new Intent(context, clazz);
			intent.putExtra("avatar", userBean.getAvatar());
			intent.putExtra("birthday", userBean.getBirthday());
			intent.putExtra("idcard", userBean.getIdcard());
			intent.putExtra("mobile", userBean.getMobile());
			intent.putExtra("sex", userBean.getSexValue());
			intent.putExtra("title", userBean.getName());
			intent.putExtra("secret_id", mSecretId);
			intent.putExtra("secret_key", mSecretKey);
			// A failure from startActivity, such as an activity missing from the manifest, is
			// rethrown as OTHER_ERROR_CODE with the cause attached.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				throw new AijkApiException(OTHER_ERROR_CODE,
						"请先将com.aijk.barcode.zxing.BaseCaptureActivity配置到AndroidManifest.xml中", e);
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first failure wins: a user with an empty mobile and an
	 * empty name gets the mobile message. Avatar and birthday are not checked and may pass through
	 * as null extras.
	 */
	private static boolean validateParams(UserBean userBean)
			throws AijkApiException {
		if (TextUtils.isEmpty(mSecretId)) {
			throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用id不能为空");
		}
		if (TextUtils.isEmpty(mSecretKey)) {
			throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用key不能为空");
		}
		if (userBean == null) {
			throw new AijkApiException(PARAMS_ERROR_CODE, "用户信息不能为空");
		} else if (TextUtils.isEmpty(userBean.getIdcard())) {
			throw new AijkApiException(PARAMS_ERROR_CODE, "用户身份证信息不能为空");
		} else if (TextUtils.isEmpty(userBean.getMobile())) {
			throw new AijkApiException(PARAMS_ERROR_CODE, "用户手机号不能为空");
		} else if (TextUtils.isEmpty(userBean.getName())) {
			throw new AijkApiException(PARAMS_ERROR_CODE, "用户姓名不能为空");
		} else if (TextUtils.isEmpty(userBean.getSex())) {
			throw new AijkApiException(PARAMS_ERROR_CODE, "用户性别不能为空");
		}
		return true;
	}
}
