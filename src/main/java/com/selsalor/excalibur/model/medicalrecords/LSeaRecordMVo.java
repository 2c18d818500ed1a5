/*
 * Bean for one visit record, with four String fields and plain accessors. idPhrmed is camel-cased
 * here but spelled idphrmed in LSeaMedicalRecordsVo, so code that links the two must use both
 * spellings.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 就诊记录
 */
public class LSeaRecordMVo extends LSeaBaseVo {

	private String idPhrmed;
	private String dateBegin;
	private String nmOrg;
	private String nmDeptPhy;

	public String getIdPhrmed() {
		return idPhrmed;
	}

	public void setIdPhrmed(String idPhrmed) {
		this.idPhrmed = idPhrmed;
	}

	public String getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(String dateBegin) {
		this.dateBegin = dateBegin;
	}

	public String getNmOrg() {
		return nmOrg;
	}

	public void setNmOrg(String nmOrg) {
		this.nmOrg = nmOrg;
	}

	public String getNmDeptPhy() {
		return nmDeptPhy;
	}

	public void setNmDeptPhy(String nmDeptPhy) {
		this.nmDeptPhy = nmDeptPhy;
	}
}
