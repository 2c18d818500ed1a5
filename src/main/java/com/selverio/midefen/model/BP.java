/*
 * Serializable holder for one blood pressure reading: systolic, diastolic and pulse, all kept as
 * unparsed strings, so callers convert and validate them.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 血压测量结果：收缩压、舒张压、脉率
 */
public class BP implements Serializable {
	private String sbp;
	private String dbp;
	private String pulse;

	public String getSbp() {
		return sbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}
}
