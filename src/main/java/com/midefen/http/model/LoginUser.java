/*
 * Plain bean holding the devicesn and token strings through getters and setters; it has no other
 * logic.
 */
package com.midefen.http.model;

/**
 * 接口调用者：手机的设备号和令牌
 */
public class LoginUser {
	private String devicesn;
	private String token;

	public String getDevicesn() {
		return devicesn;
	}

	public void setDevicesn(String devicesn) {
		this.devicesn = devicesn;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
