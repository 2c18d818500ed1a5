/*
 * Serializable record of the fields read from an ID card: name, sex, nation, birthday, address and
 * card number. All six are plain strings that are stored as set, with no parsing or checks.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 身份证读卡器读出的个人信息
 */
public class PersonalInformation implements Serializable {
	private String name;
	private String sex;
	private String nation;
	/**
	 * Stored as received text; no date parsing or format check happens here.
	 */
	private String birthday;
	private String address;
	private String idcard;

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

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
}
