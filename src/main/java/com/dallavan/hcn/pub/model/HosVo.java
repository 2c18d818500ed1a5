/*
 * Holds one hospital's details, either on its own or nested in DeptModelVo. buideJson reads
 * nothing from its argument. toJson writes nine fields and leaves out medicalOrgId, classify,
 * area, the coordinates, rmyy and yybs.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院
 */
public class HosVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    /**
     * 医院ID  中间库(检索用)
     */
    public String orgId = "";
    /**医院名称*/
    public String fullName;

    public String nature;
    /**医院等级**/
    public String level = "";
    /**
     * 头像
     */
    public String avatarField;
    /**
     * 地址
     */
    public String address;
    /**医院热线**/
    public String contactNo;
    /**注册电话**/
    public String regPhone;
    //智网
    public String medicalOrgId;
    //分级分诊
    public String classify;
    /**
     * 距离
     */
    public String distance;
    public String area;
    public String latitude;
    public String longitude;
    /**注册的分院**/
    public String rmyy;//分院注册营业日
    public String yybs;//注册营业日



    @Override
    public void buideJson(JSONObject job) {

    }

    @Override
    public JSONObject toJson() {
        // Unset fields are dropped by put instead of appearing as JSON null. orgId and level
        // appear unless set to null, because they default to "".
        JSONObject ob = new JSONObject();
        try {
            ob.put("orgId", this.orgId);
            ob.put("fullName", this.fullName);
            ob.put("nature", this.nature);
            ob.put("level", this.level);
            ob.put("avatarField", this.avatarField);
            ob.put("address", this.address);
            ob.put("contactNo", this.contactNo);
            ob.put("regPhone", this.regPhone);
            ob.put("distance", this.distance);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ob;
    }


}
