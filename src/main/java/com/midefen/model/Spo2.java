package com.midefen.model;

/**
 * 血氧仪读数：血氧饱和度和脉搏
 */
public class Spo2 {
	private String spo2;
	private String pulse;

	public String getSpo2() {
		return spo2;
	}

	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}


}
