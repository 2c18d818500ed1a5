/*
 * One year of a person's health records, holding its entries plus flags recording whether more
 * entries exist and whether this year's entries were already loaded.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案子项
 */
public class RecordYearItemVo extends AbsBaseVoSerializ {
    public String year;
    public String mpiid;
    public boolean hasmore; // 是否有更多
    public boolean hasLoad; // 是否已经加载

    public List<RecordSubItemVo> record;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
