/*
 * Top level of a health record response: a person's mpiid and per-year groups, where each
 * RecordYearItemVo holds that year's RecordSubItemVo entries.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案接口response数据
 */
public class RecordBaseVo extends AbsBaseVoSerializ {
    public String mpiid; // MPIID

    public List<RecordYearItemVo> yearData;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
