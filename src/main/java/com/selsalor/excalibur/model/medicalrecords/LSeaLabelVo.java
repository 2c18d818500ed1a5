/*
 * Holds a cd and nm string pair behind plain accessors; both start null and are never checked.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 科室
 */
public class LSeaLabelVo extends LSeaBaseVo {

	private String cd;
	private String nm;

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}
}
