/*
 * Stand-in for the iknet Bluetooth blood-pressure SDK's MeasurementResult
 * (com.iknet.iknetbluetoothlibrary), which no registry serves: one reading of the meter.
 */
package com.iknet.iknetbluetoothlibrary;

public class MeasurementResult {
	private int checkShrink;
	private int checkDiastole;
	private int checkHeartRate;

	public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate) {
		this.checkShrink = checkShrink;
		this.checkDiastole = checkDiastole;
		this.checkHeartRate = checkHeartRate;
	}

	public int getCheckShrink() {
		return checkShrink;
	}

	public int getCheckDiastole() {
		return checkDiastole;
	}

	public int getCheckHeartRate() {
		return checkHeartRate;
	}

	@Override
	public String toString() {
		return "MeasurementResult{checkShrink=" + checkShrink + ", checkDiastole=" + checkDiastole
				+ ", checkHeartRate=" + checkHeartRate + "}";
	}
}
