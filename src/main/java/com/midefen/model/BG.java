/*
 * Holds one blood glucose reading as text; DeviceHandleForBle fills it in mmol/L.
 */
package com.midefen.model;

/**
 * 血糖仪读数
 */
public class BG {
	private String bg;

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

}
