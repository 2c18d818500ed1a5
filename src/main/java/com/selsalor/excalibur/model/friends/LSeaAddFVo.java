/*
 * Public-field data holder with no logic; several settings come as paired sd and nm fields, such
 * as sdSex with nmSex.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 添加亲友
 */
public class LSeaAddFVo extends LSeaBaseVo {

	public String idPern;
	public String nmPern;
	public String sdSex;
	public String nmSex;
	public String bod;
	public String sdCerttp;
	public String nmCerttp;
	public String idCert;
	public String sdCountry;
	public String nmCountry;
	public String sdPernlkrole;
	public String nmPernlkrole;
	public String comTele;
}
