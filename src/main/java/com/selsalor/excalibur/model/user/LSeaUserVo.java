/*
 * Plain holder for the signed-in user; the medical-records page sends its idPern as the person key
 * with every request.
 */
package com.selsalor.excalibur.model.user;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 当前登录用户信息
 */
public class LSeaUserVo extends LSeaBaseVo {

	public String idUsr;
	public String idPern;
	public String fgIdtstatus;
	public String headpicurl;
}
