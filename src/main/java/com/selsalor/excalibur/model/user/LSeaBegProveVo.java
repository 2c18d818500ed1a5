/*
 * Plain data holder with public mutable fields and no validation; each field stays null or zero
 * until the certification step that fills it has run.
 */
package com.selsalor.excalibur.model.user;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 实名认证提交的资料：由资料页、图片页依次填写，手机验证通过后提交
 */
public class LSeaBegProveVo extends LSeaBaseVo {

	public String nmUsr;// 姓名
	public String sdCerttp;// 证件类型编码
	public String nmCerttp;// 证件类型名称
	public String idCert;// 证件号
	public int sdSex;// 性别 1男 2女
	public String bod;// 出生日期
	public String mobileRg;// 手机号
	public String figurepic;// 证件正面
	public String nationalpic;// 证件反面
	public String facepic;// 手持证件照
	public String idcontent;// 认证内容

	@Override
	public String toString() {
		// Only the name, certificate type code, number, sex, birth date and mobile are printed;
		// the type name, the three picture fields and idcontent are left out.
		return "LSeaBegProveVo{nmUsr=" + nmUsr + ", sdCerttp=" + sdCerttp + ", idCert=" + idCert + ", sdSex=" + sdSex
				+ ", bod=" + bod + ", mobileRg=" + mobileRg + "}";
	}
}
