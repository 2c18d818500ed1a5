/*
 * Serializable holder for one measured value with its unit, result and tip. upper and lower are
 * Number, so they can hold integer or decimal limits, and they may be null.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * 设备的一项测量数据
 */
public class Items implements Serializable {
	public String itemSn;// 属性编号
	public String itemTitle;// 属性名称
	public String measureValue;// 测量值
	public String measureUnits;// 单位
	public String measureResult;// 测量结果
	public String measureTip;// 提示 high/normal/low
	public Number upper;// 正常上限
	public Number lower;// 正常下限
}
