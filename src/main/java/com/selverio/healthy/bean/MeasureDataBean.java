/*
 * Serializable set of the latest reading for each measurement type, each held as a String; a field
 * that is never set stays null.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * 各项最新测量值
 */
public class MeasureDataBean implements Serializable {
	public String diastolic;// 舒张压
	public String systolic;// 收缩压
	public String heartRate;// 心率
	public String step;// 步数
	public String fastingBlood;// 空腹血糖
	public String postprandialBlood;// 餐后血糖
	public String bmi;
	public String oxygenSaturation;// 血氧饱和度
	public String temperature;// 体温
	public String height;// 身高
	public String weight;// 体重
}
