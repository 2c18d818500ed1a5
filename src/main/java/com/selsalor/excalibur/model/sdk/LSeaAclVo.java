/*
 * Public-field holder for user checking values; it has no logic, and every field stays null until
 * set.
 */
package com.selsalor.excalibur.model.sdk;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 用户校验信息
 */
public class LSeaAclVo extends LSeaBaseVo {

	public String idUser;
	public String token;
	public String secret;
	public String appKey;
	public String phone;
	public String signature;
	public String timstamp;
	public String ticket;
}
