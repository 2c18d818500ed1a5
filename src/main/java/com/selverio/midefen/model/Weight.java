/*
 * Serializable holder for one scale weight reading kept as text, with the same shape as
 * MeiLenWeight.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 体重秤测量结果(kg)
 */
public class Weight implements Serializable {
	private String weight;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
