/*
 * Holds one shared store of login-related state: the ACL object, a server-to-local time offset,
 * SDK parameters and the current user. setLSeaAclVo must be called before getLSeaAclVo or getAcl,
 * which re-sign the stored ACL on each call using the offset from setPoorTime. getAcl turns that
 * freshly signed object into JSON and encodes it.
 */
package com.selsalor.excalibur;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.model.sdk.LSeaAclVo;
import com.selsalor.excalibur.model.sdk.LSeaSdkVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;
import com.selsalor.excalibur.utils.LSeaBase64;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.security.SecureRandom;

/**
 * 常用的一些数据，用于存取登陆用户相关的信息等
 */
public class LseaOftenData {

	private static LseaOftenData oftenData;
	private LSeaAclVo lSeaAclVo = null;// 用户校验
	private long poorTime = 0;// 服务器和本地时间差
	private LSeaSdkVo lSeaSdkVo = null;// 其他参数
	private LSeaUserVo userVo = null;// 当前登陆用户信息

	private LseaOftenData() {
	}

	/**
	 * Creates the instance lazily on the first call and returns that same one afterwards.
	 */
	public static LseaOftenData getInstance() {
		if (oftenData == null) {
			oftenData = new LseaOftenData();
		}
		return oftenData;
	}

	public void setLSeaAclVo(LSeaAclVo lSeaAcl) {
		lSeaAclVo = lSeaAcl;
		LSeaLogUtils.e("setLSeaAclVo()" + lSeaAclVo);
	}

	public LSeaAclVo getLSeaAclVo() {
		SecureRandom random = new SecureRandom();
		String sal = "";
		// Builds a six-digit salt such as "042917"; leading zeros are kept because the digits are
		// joined as text.
		for (int i = 0; i < 6; i++) {
			sal = sal + random.nextInt(10);
		}

		// Subtracts the stored offset, so with poorTime 500 and a local clock of 10000 the
		// timestamp is 9500.
		Long time = System.currentTimeMillis() - poorTime;

		// 校验签名
		String encrpt = LSeaDataUtils.getEncrypt(time + "", lSeaAclVo.secret);
		String basCode = LSeaBase64.encodeBytes(encrpt.getBytes());
		lSeaAclVo.signature = basCode;
		lSeaAclVo.timstamp = time + "";
		lSeaAclVo.ticket = LSeaDataUtils.getEncrypt(lSeaAclVo.token + "&" + sal,
				lSeaAclVo.secret);
		return lSeaAclVo;
	}

	public String getAcl() {
		return LSeaDataUtils.getEncode(JSON
				.toJSONString(getLSeaAclVo()));
	}

	public void setPoorTime(long poorTime) {
		this.poorTime = poorTime;
		LSeaLogUtils.e("setPoorTime()" + this.poorTime);
	}

	public long getPoorTime() {
		return poorTime;
	}

	public void setlSeaSdkVo(LSeaSdkVo lSeaSdkVo) {
		this.lSeaSdkVo = lSeaSdkVo;
		LSeaLogUtils.e("setlSeaSdkVo()" + this.lSeaSdkVo.toString());
	}

	public LSeaSdkVo getlSeaSdkVo() {
		return lSeaSdkVo;
	}

	public void setUserVo(LSeaUserVo userVo) {
		this.userVo = userVo;
	}

	public LSeaUserVo getUserVo() {
		if (userVo == null) {
			userVo = new LSeaUserVo();
		}
		return userVo;
	}

}
