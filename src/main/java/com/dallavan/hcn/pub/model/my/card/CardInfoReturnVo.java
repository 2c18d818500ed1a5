/*
 * Holds card holder details returned for a card: name, sex, birth, contact numbers, nation,
 * marital, education and profession values, health and card ids, and a postcode.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡信息
 */
public class CardInfoReturnVo extends BaseVo {
    /**
     * Region codes and names come in pairs at five levels (province, city, county, town and
     * village), each repeated in a second set with the 2 suffix, next to address2.
     */
    public String address2;
    public String citycode;
    public String citycode2;
    public String cityname;
    public String cityname2;
    public String countycode;
    public String countycode2;
    public String countyname;
    public String countyname2;
    public String educationLevel;
    public String healthCardId;
    public String healthId;
    public String maritalStatus;
    public String name;
    public String nation;
    public String newFarmid;
    public String phone;
    public String postcode;
    public String profession;
    public String provcode;
    public String provcode2;
    public String provname;
    public String provname2;
    public String sex;
    public String tel;
    public String towncode;
    public String towncode2;
    public String townname;
    public String townname2;
    public String villagecode;
    public String villagecode2;
    public String villagename;
    public String villagename2;
    public String birth;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
