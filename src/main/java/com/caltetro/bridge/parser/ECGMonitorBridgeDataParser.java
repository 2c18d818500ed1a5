/*
 * Unpacks an ECG record from an intent for the ECG info bridge action into fields that callers
 * read through getters. parseData must run before the getters are used: until then the strings are
 * null, the times and lead type are 0, and the heart rates already hold -1. The base constructor
 * fills TargetAction by calling getTargetAction, which works here because that method returns a
 * static constant rather than an instance field.
 */
package com.caltetro.bridge.parser;

import android.content.Intent;

import com.caltetro.map.ELeadType;

public class ECGMonitorBridgeDataParser extends AbsBridgeParser {
	
	private static final String INTENT_ACTION_BRIDGE_ECG_INFO = "com.caltetro.action.bridge_ecg_info";
	
	private static final String BRIDGE_TID = "bridge_tid";
	private static final String BRIDGE_MEMO = "bridge_memo";
	private static final String BRIDGE_FILE_PATH = "bridge_path";
	private static final String BRIDGE_CREATE_TIME = "bridge_create_time";
	private static final String BRIDGE_TOTAL_TIME = "bridge_total_time";
	private static final String BRIDGE_LEAD_TYPE = "bridge_lead_type";
	private static final String BRIDGE_MAX_HEARTRATE = "max_hr";
	private static final String BRIDGE_MIN_HEARTRATE = "min_hr";
	private static final String BRIDGE_AVG_HEARTRATE = "avg_hr";
	public static final String BRIDGE_PRODUCT_ID = "product_id";
	
	protected String TID;
	protected String Memo;
	protected String HKDFilePath;
	protected long CreateTime;
	protected long TotalTime;
	/**
	 * Holds the raw int value from the intent, not an ELeadType.
	 */
	protected int LeadType;
	protected int MaxHeartRate = -1;
	protected int MinHeartRate = -1;
	protected int AvgHeartRate = -1;
	protected String ProductID;

	@Override
	public String getTargetAction() {
		return INTENT_ACTION_BRIDGE_ECG_INFO;
	}

	@Override
	public void parseData(Intent intent) {
		
		TID = intent.getStringExtra(BRIDGE_TID);
		Memo = intent.getStringExtra(BRIDGE_MEMO);
		HKDFilePath = intent.getStringExtra(BRIDGE_FILE_PATH);
		// A missing time reads as -1, which keeps it apart from a real value of 0.
		CreateTime = intent.getLongExtra(BRIDGE_CREATE_TIME, -1);
		TotalTime = intent.getLongExtra(BRIDGE_TOTAL_TIME, -1);
		// A missing lead type falls back to the hand lead's value, the same default
		// ECGViewFunctionBridge gives its LeadType field.
		LeadType = intent.getIntExtra(BRIDGE_LEAD_TYPE, ELeadType.LEAD_TYPE_HAND.getVaule());
		// Every field is overwritten on each call, so parsing a second intent that lacks a heart
		// rate resets that rate to -1 rather than keeping the earlier value.
		MinHeartRate = intent.getIntExtra(BRIDGE_MIN_HEARTRATE, -1);
		MaxHeartRate = intent.getIntExtra(BRIDGE_MAX_HEARTRATE, -1);
		AvgHeartRate = intent.getIntExtra(BRIDGE_AVG_HEARTRATE, -1);
		// This key has no counterpart in ECGViewFunctionBridge, so ProductID is null whenever the
		// sender leaves it out.
		ProductID = intent.getStringExtra(BRIDGE_PRODUCT_ID);
		
	}

	public String getTID() {
		return TID;
	}

	public String getMemo() {
		return Memo;
	}

	public String getHKDFilePath() {
		return HKDFilePath;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public long getTotalTime() {
		return TotalTime;
	}

	public int getLeadType() {
		return LeadType;
	}

	public int getMaxHeartRate() {
		return MaxHeartRate;
	}

	public int getMinHeartRate() {
		return MinHeartRate;
	}

	public int getAvgHeartRate() {
		return AvgHeartRate;
	}

	public String getProductID() {
		return ProductID;
	}
	

}
