/*
 * Serializable holder for a single blood glucose reading, kept as text.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 血糖测量结果(mmol/L)
 */
public class BG implements Serializable {
	private String bg;

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}
}
