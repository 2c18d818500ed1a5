/*
 * Public-field holder with three picture fields next to its identifiers; it has no logic of its
 * own.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 亲友认证
 */
public class LSeaAuthFVo extends LSeaBaseVo {

	public String idPern;
	public String idPernrl;
	public String idPernMa;
	public String nmPernReq;
	public String sdCerttp;
	public String figurepic;
	public String nationalpic;
	public String facepic;
}
