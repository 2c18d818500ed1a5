package com.midefen.model;

/**
 * 体重秤读数
 */
public class Weight {
	private String weight;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
