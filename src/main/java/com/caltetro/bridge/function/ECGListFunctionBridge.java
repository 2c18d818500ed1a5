/*
 * Builds an intent for the ECG list action that carries the user id under the extra_patient_id
 * key. Unlike the other function bridges, it adds no IS_BRIDGE flag.
 */
package com.caltetro.bridge.function;

import android.content.Intent;

class ECGListFunctionBridge extends AbsFunctionBridge {
	
	static final String ECG_LIST_ACTION = "com.caltetro.myHeart.ECGList";
	
	static final String EXTRA_UESE_ID = "extra_patient_id";
	
	protected String UserId;

	public ECGListFunctionBridge(String userid) {
		UserId = userid;
	}
	
	@Override
	protected Intent generateIntent() {
		Intent intent = new Intent(ECG_LIST_ACTION);
		intent.putExtra(EXTRA_UESE_ID, UserId);
		return intent;
	}

}
