/*
 * Holds an image id and a label for one health-check entry; both are set only in the constructor.
 */
package com.selverio.healthy.bean;

/**
 * 健康监测九宫格的一项：图标和名称
 */
public class DetectingHealth {
	private int image;
	private String shuju;

	public DetectingHealth(int image, String shuju) {
		this.image = image;
		this.shuju = shuju;
	}

	public int getImage() {
		return image;
	}

	public String getShuju() {
		return shuju;
	}
}
