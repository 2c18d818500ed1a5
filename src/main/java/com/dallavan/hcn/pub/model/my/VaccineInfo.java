/*
 * Describes one vaccine entry: its target, id, code, name, injection site, dose count text,
 * integer must and free values, a note, and counters for doses given so far and the current dose.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfo extends BaseVo {
	public String target; // 生命属性
	public String id; // ID
	public String code; // 疫苗编码
	public String name; // 疫苗名称
	public String part; // 疫苗免疫部位
	public String times; // 疫苗免疫次数
	public int must; // 是否必打
	public int free;
	public String meno; // 备注
	public String prophylactic;
    public int count; // 累计接种次数
    public int current; // 当前接种次数

	@Override
	public void buideJson(JSONObject job) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
