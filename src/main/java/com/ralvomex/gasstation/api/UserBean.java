/*
 * Serializable carrier of the user's details with no validation. Only getSexValue has logic: it
 * turns a sex code into the text shown to the user.
 */
package com.ralvomex.gasstation.api;

import java.io.Serializable;

/**
 * 打开健康监测时传入的用户信息；身份证、手机号、姓名、性别必填
 */
public class UserBean implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String avatar;
	private String birthday;
	private String idcard;
	private String mobile;
	private String name;
	/** 性别："男"/"女"，或代码 "1"(男)/"2"(女) */
	private String sex;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/** 性别的文字形式，代码 "1"/"2" 转为 "男"/"女"，其它原样返回 */
	public String getSexValue() {
		// Example: "1" gives "男" and "2" gives "女", while "男" comes back unchanged. equals is
		// called on the literal, so a null sex returns null without throwing.
		if ("1".equals(sex)) {
			return "男";
		} else if ("2".equals(sex)) {
			return "女";
		}
		return sex;
	}
}
