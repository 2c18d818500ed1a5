/*
 * Bean for one relative in a list, with private fields behind plain getters and setters that do no
 * checks. Unlike most beans here, fgIdtstatus and sdSex are ints, so an unset value reads as 0
 * rather than null.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 亲友列表的一位亲友
 */
public class LSeaRecordFVo extends LSeaBaseVo {

	private String idPern;
	private String idPernrl;
	/**
	 * Spelled nmPermRl with an m, unlike idPernrl; the getter and setter use the same spelling, so
	 * any code that matches fields by name must use it too.
	 */
	private String nmPermRl;
	private String idCert;
	private String sdPernlkrole;
	private String nmPernlkrole;
	private int fgIdtstatus;
	private int sdSex;

	public String getIdPern() {
		return idPern;
	}

	public void setIdPern(String idPern) {
		this.idPern = idPern;
	}

	public String getIdPernrl() {
		return idPernrl;
	}

	public void setIdPernrl(String idPernrl) {
		this.idPernrl = idPernrl;
	}

	public String getNmPermRl() {
		return nmPermRl;
	}

	public void setNmPermRl(String nmPermRl) {
		this.nmPermRl = nmPermRl;
	}

	public String getIdCert() {
		return idCert;
	}

	public void setIdCert(String idCert) {
		this.idCert = idCert;
	}

	public String getSdPernlkrole() {
		return sdPernlkrole;
	}

	public void setSdPernlkrole(String sdPernlkrole) {
		this.sdPernlkrole = sdPernlkrole;
	}

	public String getNmPernlkrole() {
		return nmPernlkrole;
	}

	public void setNmPernlkrole(String nmPernlkrole) {
		this.nmPernlkrole = nmPernlkrole;
	}

	public int getFgIdtstatus() {
		return fgIdtstatus;
	}

	public void setFgIdtstatus(int fgIdtstatus) {
		this.fgIdtstatus = fgIdtstatus;
	}

	public int getSdSex() {
		return sdSex;
	}

	public void setSdSex(int sdSex) {
		this.sdSex = sdSex;
	}
}
