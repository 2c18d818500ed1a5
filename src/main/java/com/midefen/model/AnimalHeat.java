/*
 * Plain bean for a thermometer reading: body temperature and ambient temperature, both kept as
 * strings, so units and formatting are left to whoever fills it.
 */
package com.midefen.model;

/**
 * 体温计读数：体温和环境温度
 */
public class AnimalHeat {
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
