/*
 * Bean for one entry in an indicator's record list, with plain String accessors and no logic. It
 * has the same fields as the home-list bean LSeaAllRecordIVo plus tmScopeIndex. When values are
 * copied over from a home-list entry, tmScopeIndex has no source and stays null.
 */
package com.selsalor.excalibur.model.indicators.more;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 指标记录列表的一条记录
 */
public class LSeaMoreRecordVo extends LSeaBaseVo {

	private String idMyent;
	private String cdIndex;
	private String nmIndex;
	private String quanIndex;
	private String unitIndex;
	private String cdResult;
	private String nmScopeIndex;
	private String dtIndex;
	/**
	 * The only field that LSeaAllRecordIVo lacks; it stays null unless set.
	 */
	private String tmScopeIndex;

	public String getIdMyent() {
		return idMyent;
	}

	public void setIdMyent(String idMyent) {
		this.idMyent = idMyent;
	}

	public String getCdIndex() {
		return cdIndex;
	}

	public void setCdIndex(String cdIndex) {
		this.cdIndex = cdIndex;
	}

	public String getNmIndex() {
		return nmIndex;
	}

	public void setNmIndex(String nmIndex) {
		this.nmIndex = nmIndex;
	}

	public String getQuanIndex() {
		return quanIndex;
	}

	public void setQuanIndex(String quanIndex) {
		this.quanIndex = quanIndex;
	}

	public String getUnitIndex() {
		return unitIndex;
	}

	public void setUnitIndex(String unitIndex) {
		this.unitIndex = unitIndex;
	}

	public String getCdResult() {
		return cdResult;
	}

	public void setCdResult(String cdResult) {
		this.cdResult = cdResult;
	}

	public String getNmScopeIndex() {
		return nmScopeIndex;
	}

	public void setNmScopeIndex(String nmScopeIndex) {
		this.nmScopeIndex = nmScopeIndex;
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
}
