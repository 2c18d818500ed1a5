/*
 * Bean that gathers a symptom to add, with eight String fields behind plain getters and setters.
 * Like LSeaMedicalRecordsVo, it keeps pictures as one String rather than a list. The body part is
 * split into cdbodypart and nmbodypart, and nothing here keeps the two in step.
 */
package com.selsalor.excalibur.model.symptoms;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 添加症状
 */
public class LSeaSymptomsVo extends LSeaBaseVo {

	private String idPern;
	private String cdbodypart;
	private String nmbodypart;
	/**
	 * dtmentbegin and timedur are plain text; no date or duration format is checked here.
	 */
	private String dtmentbegin;
	private String timedur;
	private String eustatus;
	/**
	 * deschep is all lower case, while LSeaRecordSVo spells its field descHep.
	 */
	private String deschep;
	private String pictures;

	public String getIdPern() {
		return idPern;
	}

	public void setIdPern(String idPern) {
		this.idPern = idPern;
	}

	public String getCdbodypart() {
		return cdbodypart;
	}

	public void setCdbodypart(String cdbodypart) {
		this.cdbodypart = cdbodypart;
	}

	public String getNmbodypart() {
		return nmbodypart;
	}

	public void setNmbodypart(String nmbodypart) {
		this.nmbodypart = nmbodypart;
	}

	public String getDtmentbegin() {
		return dtmentbegin;
	}

	public void setDtmentbegin(String dtmentbegin) {
		this.dtmentbegin = dtmentbegin;
	}

	public String getTimedur() {
		return timedur;
	}

	public void setTimedur(String timedur) {
		this.timedur = timedur;
	}

	public String getEustatus() {
		return eustatus;
	}

	public void setEustatus(String eustatus) {
		this.eustatus = eustatus;
	}

	public String getDeschep() {
		return deschep;
	}

	public void setDeschep(String deschep) {
		this.deschep = deschep;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
}
