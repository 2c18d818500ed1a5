/*
 * One record entry within a year, holding a visit serial number, ids, hospital and department
 * codes and names, doctor code and name, a title, and the optDate, checkupDate, inDate, outDate
 * and alwaysCheckDate strings as text.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordSubItemVo extends AbsBaseVoSerializ {
    public String jzlsh; // 就诊流水号
    public String dcid;
    public String optDate;
    public String mpiid;
    public String orgCode;//医院代码
    public String orgName;//医院名称
    public String authororganization;
    public String deptName;//科室名称
    public String title;
    public String checkupDate;
    public String outDate;
    public String inDate;
    public String deptCode;
    public String doctorCode;
    public String doctorName;
    public String alwaysCheckDate;
    
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
