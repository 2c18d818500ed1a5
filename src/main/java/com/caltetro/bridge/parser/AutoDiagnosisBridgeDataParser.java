/*
 * Reads the record id and the auto-diagnosis text from an intent for the auto-diagnosis bridge
 * action. Both getters return null until parseData has run, and also when the matching extra is
 * absent.
 */
package com.caltetro.bridge.parser;

import android.content.Intent;

public class AutoDiagnosisBridgeDataParser extends AbsBridgeParser {
	
	private static final String INTENT_ACTION_BRIDGE_AUTO_DIAGNOSIS = "com.caltetro.action.bridge_auto_diagnosis";
	
	private static final String BRIDGE_TID = "bridge_tid";
	public static final String BRIDGE_AUTO_DIAGNOSIS = "bridge_auto_diagnosis";
	
	String TID;
	String AutoDiagnosis;

	@Override
	public String getTargetAction() {
		return INTENT_ACTION_BRIDGE_AUTO_DIAGNOSIS;
	}

	@Override
	public void parseData(Intent intent) {
		// Each call overwrites both fields, so a later intent without an extra resets that field
		// to null.
		TID = intent.getStringExtra(BRIDGE_TID);
		AutoDiagnosis = intent.getStringExtra(BRIDGE_AUTO_DIAGNOSIS);
	}

	public String getAutoDiagnosis() {
		return AutoDiagnosis;
	}
	
	public String getTID() {
		return TID;
	}

}
