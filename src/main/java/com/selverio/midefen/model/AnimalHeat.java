/*
 * Serializable holder for one temperature measurement. It keeps the body reading and the ambient
 * reading as strings exactly as they were set; nothing here parses them or checks units.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 体温测量结果：体温、环境温度
 */
public class AnimalHeat implements Serializable {
	private String thermometer;
	private String environmentTemperature;

	public String getThermometer() {
		return thermometer;
	}

	public void setThermometer(String thermometer) {
		this.thermometer = thermometer;
	}

	public String getEnvironmentTemperature() {
		return environmentTemperature;
	}

	public void setEnvironmentTemperature(String environmentTemperature) {
		this.environmentTemperature = environmentTemperature;
	}
}
