package com.selverio.healthy.bean;

import com.selverio.android.common.utils.JSONOpUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MonitorDataBean implements Serializable{

	private static final long serialVersionUID = 1046867980469709701L;
	public int category;
	public String id;
	public String title;
	public String value;//参数值
	public String avgheartrate;//平均心率
	public String lower;//正常低水平
	public String upper;//正常高水平
	public int source;//数据来源
	public String creater;//创建者id
	public String modifier;//修改者id
	public int status;//状态
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public String desc;//描述
	public String operator;//操作人
	public long ecn;//成员标识
	public int meter_type;//表盘类型
	public String tizhong;//体重
	public String fat;//脂肪 没用到
	public String xueyang;//血氧
	public String pulse;//脉率
	public String diastolic;//舒张压
	public String systolic;//收缩压 
	public String tiwen;//体温 没用到
	public int bg_type;
	/**
	 * 血糖类型编号 例如 晚 对应编号
	 */
	public String bg;
	public String lower2;//血压低水平
	public String upper2;//血压高水平
	public String fastingXT;// 空腹血糖正常下限
	public String postprandialXT;// 餐后血糖正常下限
	public String created;
	public String modified;
	public String date;


	/**
	 * 采集终端转json
	 */
	public JSONObject toJSON() {
		JSONObject data = new JSONObject();
		JSONOpUtils.addObjToJSONObject(data, "ecn", ecn);
		JSONOpUtils.addObjToJSONObject(data, "category", category);
		if (bg_type > 0) {
			JSONOpUtils.addObjToJSONObject(data, "bg_type", bg_type);
		}
		return data;
	}

}
