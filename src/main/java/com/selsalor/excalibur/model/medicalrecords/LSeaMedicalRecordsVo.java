/*
 * Bean that gathers a medical record to add, with plain String accessors and no logic. pictures is
 * a single String rather than a list, unlike LSeaPhotoMVo, which holds one picture per object.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 添加病历
 */
public class LSeaMedicalRecordsVo extends LSeaBaseVo {

	private String idPern;
	/**
	 * Spelled idphrmed here, while LSeaRecordMVo uses idPhrmed, so the accessor names differ in
	 * case between the two beans.
	 */
	private String idphrmed;
	private String cdemrtype;
	private String nmemrtype;
	/**
	 * Plain text; no date format is enforced here.
	 */
	private String mdcRcdTime;
	private String cdpsnedit;
	private String nmpsnedit;
	private String note;
	private String pictures;

	public String getIdPern() {
		return idPern;
	}

	public void setIdPern(String idPern) {
		this.idPern = idPern;
	}

	public String getIdphrmed() {
		return idphrmed;
	}

	public void setIdphrmed(String idphrmed) {
		this.idphrmed = idphrmed;
	}

	public String getCdemrtype() {
		return cdemrtype;
	}

	public void setCdemrtype(String cdemrtype) {
		this.cdemrtype = cdemrtype;
	}

	public String getNmemrtype() {
		return nmemrtype;
	}

	public void setNmemrtype(String nmemrtype) {
		this.nmemrtype = nmemrtype;
	}

	public String getMdcRcdTime() {
		return mdcRcdTime;
	}

	public void setMdcRcdTime(String mdcRcdTime) {
		this.mdcRcdTime = mdcRcdTime;
	}

	public String getCdpsnedit() {
		return cdpsnedit;
	}

	public void setCdpsnedit(String cdpsnedit) {
		this.cdpsnedit = cdpsnedit;
	}

	public String getNmpsnedit() {
		return nmpsnedit;
	}

	public void setNmpsnedit(String nmpsnedit) {
		this.nmpsnedit = nmpsnedit;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
}
