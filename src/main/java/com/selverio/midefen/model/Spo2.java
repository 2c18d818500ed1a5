/*
 * Serializable holder for one oximeter reading, oxygen saturation and pulse rate, both kept as
 * unparsed strings.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 血氧测量结果：血氧饱和度、脉率
 */
public class Spo2 implements Serializable {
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
