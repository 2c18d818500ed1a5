/*
 * Bean for one symptom record, holding idMyhred and descHep as Strings; its accessors store and
 * return them unchanged.
 */
package com.selsalor.excalibur.model.symptoms;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 症状记录
 */
public class LSeaRecordSVo extends LSeaBaseVo {

	private String idMyhred;
	private String descHep;

	public String getIdMyhred() {
		return idMyhred;
	}

	public void setIdMyhred(String idMyhred) {
		this.idMyhred = idMyhred;
	}

	public String getDescHep() {
		return descHep;
	}

	public void setDescHep(String descHep) {
		this.descHep = descHep;
	}
}
