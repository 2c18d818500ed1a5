/*
 * Bean for a body-temperature entry to add; each String field has a getter and setter that store
 * and return it unchanged. Its fields match those of the breathing-rate and heart-rate beans
 * exactly, so code that fills one can fill the others the same way.
 */
package com.selsalor.excalibur.model.indicators.add;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 添加体温
 */
public class LSeaBodyTemperatureVo extends LSeaBaseVo {

	private String idPern;
	private String cdIndex;
	private String dtIndex;
	private String tmScopeIndex;
	/**
	 * Stored as text, so the reading keeps whatever format the caller gives; no unit conversion or
	 * range check happens here.
	 */
	private String quanIndex;
	private String unitValue;
	/**
	 * cdResult and nmResult are set on their own; nothing here ties one to the other.
	 */
	private String cdResult;
	private String nmResult;

	public String getIdPern() {
		return idPern;
	}

	public void setIdPern(String idPern) {
		this.idPern = idPern;
	}

	public String getCdIndex() {
		return cdIndex;
	}

	public void setCdIndex(String cdIndex) {
		this.cdIndex = cdIndex;
	}

	public String getDtIndex() {
		return dtIndex;
	}

	public void setDtIndex(String dtIndex) {
		this.dtIndex = dtIndex;
	}

	public String getTmScopeIndex() {
		return tmScopeIndex;
	}

	public void setTmScopeIndex(String tmScopeIndex) {
		this.tmScopeIndex = tmScopeIndex;
	}

	public String getQuanIndex() {
		return quanIndex;
	}

	public void setQuanIndex(String quanIndex) {
		this.quanIndex = quanIndex;
	}

	public String getUnitValue() {
		return unitValue;
	}

	public void setUnitValue(String unitValue) {
		this.unitValue = unitValue;
	}

	public String getCdResult() {
		return cdResult;
	}

	public void setCdResult(String cdResult) {
		this.cdResult = cdResult;
	}

	public String getNmResult() {
		return nmResult;
	}

	public void setNmResult(String nmResult) {
		this.nmResult = nmResult;
	}
}
