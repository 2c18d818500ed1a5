/*
 * Public-field holder of four String values, with no logic of its own.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 申请查看亲友档案
 */
public class LSeaApplyVo extends LSeaBaseVo {

	public String idPern;
	public String idPernrl;
	public String idPernReq;
	public String comTele;
}
