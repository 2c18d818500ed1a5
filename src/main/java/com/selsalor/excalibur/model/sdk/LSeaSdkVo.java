/*
 * Public-field holder of ten String values supplied by the caller; nothing is checked or derived
 * here, and all start null.
 */
package com.selsalor.excalibur.model.sdk;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 接入方传入的参数
 */
public class LSeaSdkVo extends LSeaBaseVo {

	public String userid;
	public String appKey;
	public String phone;
	public String un;
	public String gen;
	public String idnum;
	public String idType;
	public String authstatus;
	public String authchannel;
	public String secret;
}
