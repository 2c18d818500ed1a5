package com.midefen.model;

/**
 * 身高体重秤读数
 */
public class HC {
	private String height;
	private String weight;

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
