/*
 * Plain holder; first defaults to -1, so a new instance counts as not yet registered and verified
 * until it is set to 1.
 */
package com.selsalor.excalibur.model.user;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 本地保存的用户状态，以接入方用户ID为键存为JSON
 */
public class LSeaStorageVo extends LSeaBaseVo {

	public String uid;
	public String token;// 加密的token
	public String secret;// 加密的secret
	public int first = -1;// -1：未完成注册与手机验证；1：已完成

}
