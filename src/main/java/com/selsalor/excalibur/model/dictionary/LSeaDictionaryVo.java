/*
 * Code/name pair: key and value are set once in the constructor and only read afterwards.
 */
package com.selsalor.excalibur.model.dictionary;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 字典项：编码与名称
 */
public class LSeaDictionaryVo extends LSeaBaseVo {

	private String key;
	private String value;

	public LSeaDictionaryVo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
