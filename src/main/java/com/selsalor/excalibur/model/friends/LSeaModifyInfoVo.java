/*
 * Public-field holder of a relative's editable details plus a reason string; it has no behaviour,
 * and callers fill it directly.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 修改亲友信息
 */
public class LSeaModifyInfoVo extends LSeaBaseVo {

	public String idPern;
	public String idPernRl;
	public String sdSex;
	public String nmSex;
	public String bod;
	public String sdCountry;
	public String nmCountry;
	public String sdPernlkrole;
	public String nmPernlkrole;
	public String comTele;
	public String reason;
}
