/*
 * Packs one ECG record into an intent for the ECG view action. The constructor takes the record id
 * and user name, and setters fill the other fields. generateIntent then copies every field into an
 * extra under its BRIDGE_ key and sets IS_BRIDGE to true. The two enum fields are sent as whatever
 * their getVaule() returns, not as enum objects.
 */
package com.caltetro.bridge.function;

import android.content.Intent;

import com.caltetro.map.EECGStatus;
import com.caltetro.map.ELeadType;

public class ECGViewFunctionBridge extends AbsFunctionBridge {
	
	static final String ECG_VIEW_ACTION = "com.caltetro.myHeart.ECGView";
	
	/**
	 * Same key string as USER_NAME in ECGMonitorFunctionBridge.
	 */
	public static final String BRIDGE_USER_NAME = "user_name";
	/**
	 * The key strings for tid, memo, path, both times, lead type and the three heart rates equal
	 * the ones ECGMonitorBridgeDataParser reads; the status and diagnosis keys have no counterpart
	 * there.
	 */
	public static final String BRIDGE_TID = "bridge_tid";
	public static final String BRIDGE_MEMO = "bridge_memo";
	public static final String BRIDGE_STATUS = "bridge_status";
	public static final String BRIDGE_DIAGNOSIS = "bridge_diagnosis";
	public static final String BRIDGE_FILE_PATH = "bridge_path";
	public static final String BRIDGE_CREATE_TIME = "bridge_create_time";
	public static final String BRIDGE_TOTAL_TIME = "bridge_total_time";
	public static final String BRIDGE_LEAD_TYPE = "bridge_lead_type";
	public static final String BRIDGE_MAX_HEARTRATE = "max_hr";
	public static final String BRIDGE_MIN_HEARTRATE = "min_hr";
	public static final String BRIDGE_AVG_HEARTRATE = "avg_hr";
	
	protected String TID;
	protected String Memo;
	/**
	 * Status and LeadType have these defaults so that generateIntent can run even when setStatus
	 * or setLeadType is never called.
	 */
	protected EECGStatus Status = EECGStatus.STATUS_DIAGNOSIS_WAITING;
	protected String Diagnosis;
	protected String HKDFilePath;
	/**
	 * CreateTime and TotalTime default to 0 here, whereas ECGMonitorBridgeDataParser reads a
	 * missing time as -1.
	 */
	protected long CreateTime;
	protected long TotalTime;
	protected ELeadType LeadType = ELeadType.LEAD_TYPE_HAND;
	protected String UserName;
	/**
	 * -1 marks a heart rate that was never set, which is the same default
	 * ECGMonitorBridgeDataParser uses when the extra is absent.
	 */
	protected int MaxHeartRate = -1;
	protected int MinHeartRate = -1;
	protected int AvgHeartRate = -1;
	
	public ECGViewFunctionBridge(String tid, String userName) {
		TID = tid;
		UserName = userName;
	}
	
	@Override
	protected Intent generateIntent() {
		Intent intent = new Intent(ECG_VIEW_ACTION);
		intent.putExtra(IS_BRIDGE, true);
		intent.putExtra(BRIDGE_TID, TID);
		intent.putExtra(BRIDGE_MEMO, Memo);
		// Status and LeadType must be non-null at this point, because getVaule() is called on both
		// of them.
		intent.putExtra(BRIDGE_STATUS, Status.getVaule());
		intent.putExtra(BRIDGE_DIAGNOSIS, Diagnosis);
		intent.putExtra(BRIDGE_FILE_PATH, HKDFilePath);
		intent.putExtra(BRIDGE_USER_NAME, UserName);
		intent.putExtra(BRIDGE_CREATE_TIME, CreateTime);
		intent.putExtra(BRIDGE_TOTAL_TIME, TotalTime);
		intent.putExtra(BRIDGE_LEAD_TYPE, LeadType.getVaule());
		intent.putExtra(BRIDGE_AVG_HEARTRATE, AvgHeartRate);
		intent.putExtra(BRIDGE_MAX_HEARTRATE, MaxHeartRate);
		intent.putExtra(BRIDGE_MIN_HEARTRATE, MinHeartRate);
		return intent;
	}

	public String getTID() {
		return TID;
	}

	public void setTID(String tID) {
		TID = tID;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public EECGStatus getStatus() {
		return Status;
	}

	public void setStatus(EECGStatus status) {
		Status = status;
	}

	public String getDiagnosis() {
		return Diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		Diagnosis = diagnosis;
	}

	public String getHKDFilePath() {
		return HKDFilePath;
	}

	public void setHKDFilePath(String hKDFilePath) {
		HKDFilePath = hKDFilePath;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

	public long getTotalTime() {
		return TotalTime;
	}

	public void setTotalTime(long totalTime) {
		TotalTime = totalTime;
	}

	public ELeadType getLeadType() {
		return LeadType;
	}

	public void setLeadType(ELeadType leadType) {
		LeadType = leadType;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getMaxHeartRate() {
		return MaxHeartRate;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		MaxHeartRate = maxHeartRate;
	}

	public int getMinHeartRate() {
		return MinHeartRate;
	}

	public void setMinHeartRate(int minHeartRate) {
		MinHeartRate = minHeartRate;
	}

	public int getAvgHeartRate() {
		return AvgHeartRate;
	}

	public void setAvgHeartRate(int avgHeartRate) {
		AvgHeartRate = avgHeartRate;
	}

}
