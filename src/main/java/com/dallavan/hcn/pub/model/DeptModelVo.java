/*
 * Models a department, with nested hospital and doctor objects. buideJson copies a subset of keys
 * and builds the nested DoctorVo through that class's own buideJson. toJson writes back a smaller
 * set plus the doctor's JSON. Both print and swallow JSONException, so a bad value leaves the
 * object partly filled instead of failing the caller. Fees, address, queue data and many other
 * fields are touched by neither method and are left to direct assignment.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**科室vo**/
public class DeptModelVo extends AbsBaseVoSerializ {

    /**
     * The ten fields from hospitalId through doctorname are neither read by buideJson nor written
     * by toJson. Among them, toString prints only zxFlag and doctorname.
     */
    public String hospitalId;
    public String hospitalName;
    public String zxFlag;
    public String areaCode;
    public String bizType;
    public String doctSpeciality;
    public String id;
    public String departmentId;//科室id
    public String departmentName;
    public String doctorname;

    private static final long serialVersionUID = 1L;
    /**
     * 科室ID 【检索列表查询使用】
     */
    public String deptId;
    /**
     * 医院ID 【检索列表查询使用】
     */
    public String orgId;
    /**
     * 医院名称
     */
    public String orgName;
    /**
     * 本地医院ID
     */
    public String localOrgId;
    /**
     * 本地科室ID
     */
    public String localDeptId;
    /**
     * 注册科室ID
     */
    public String regDeptId = "";
    /**
     * 本地分院注册科室ID
     *
     */
    public String rmRegDeptId = "";
    /**
     * 注册科室名称
     */
    public String regDeptName = "";

    /**
     * 专家标志<br/>
     * 1、普通科室<br/>
     * 2、特需门诊<br/>
     */
    public String expertFlag;
    /**
     * 挂号费(元)
     */
    public String regFee;
    /**
     * 诊疗费(元)
     */
    public String diagoniseFee;
    /**
     * 科室地址
     */
    public String deptAddress;
    /**
     * 科室名称
     */
    public String name;
    /**
     * 科室父节点ID
     */
    public String localDeptPid;
    /**
     * 科室类型
     */
    public String deptType;

    /**
     * 科室标准表ID
     */
    public String stardardDeptId;
    /**
     * 科室代码
     */
    public String stardardDeptCode;
    /**
     * 科室标准名称
     */
    public String stardardDeptName;
    /**
     * 科室父级编码
     */
    public String stardardDeptPid;
    /**
     * 状态
     */
    public String status;


    //医院
    public HosVo organization;
    //专家
    public DoctorVo doctor;
    /**
     * signSoure is not part of either JSON method and appears only in toString.
     */
    public int signSoure;
    /**
     * 医院全名
     */
    public String orgFullName;

    /**
     * 判断是否为查询中使用 如果是查询中使用的科室list 返回角标
     */
    public boolean isSearch;
    /**
     * 本地专家ID
     */
    public String localDoctorId;

    /**
     * 排队类型<br/>
     * 1、普通排队<br/>
     * 2、实时排队<br/>
     */
    public String queueFlag;
    /**
     * 队列长度
     */
    public String queueSize;

    /**
     * Neither description field is read from or written to JSON here.
     */
    public String inpormtant;//分院科室描述
    public String description;//导航科室描述

    /**
     * Leaves regDeptId, rmRegDeptId and regDeptName as "", other reference fields null and
     * isSearch false.
     */
    public DeptModelVo() {

    }

    /**
     * Sets only the five given fields. Passing null for regDeptId or regDeptName replaces their ""
     * defaults with null, which buideJson itself never does.
     */
    public DeptModelVo(String localDoctorId, String orgId, String regDeptName, String regDeptId, String orgName) {
        this.localDoctorId = localDoctorId;
        this.orgId = orgId;
        this.regDeptName = regDeptName;
        this.regDeptId = regDeptId;
        this.orgName = orgName;
    }

    /**
     * This method is declared without throws, so JSONException is caught here. Keys are copied in
     * order and a failure stops the rest. For example, a non-boolean isSearch leaves localDoctorId
     * already set but doctor unset.
     */
    @Override
    public void buideJson(JSONObject job) {
        try {
            // Absent and JSON-null keys are skipped, so the existing values stay instead of being
            // cleared.
            if (!job.isNull("deptId")) {
                this.deptId = job.getString("deptId");
            }
            if (!job.isNull("orgId")) {
                this.orgId = job.getString("orgId");
            }
            if (!job.isNull("localDeptId")) {
                this.localDeptId = job.getString("localDeptId");
            }
            if (!job.isNull("regDeptId")) {
                this.regDeptId = job.getString("regDeptId");
            }
            if (!job.isNull("regDeptName")) {
                this.regDeptName = job.getString("regDeptName");
            }
            if (!job.isNull("expertFlag")) {
                this.expertFlag = job.getString("expertFlag");
            }
            if (!job.isNull("stardardDeptId")) {
                this.stardardDeptId = job.getString("stardardDeptId");
            }
            if (!job.isNull("stardardDeptCode")) {
                this.stardardDeptCode = job.getString("stardardDeptCode");
            }
            if (!job.isNull("stardardDeptName")) {
                this.stardardDeptName = job.getString("stardardDeptName");
            }
            if (!job.isNull("stardardDeptPid")) {
                this.stardardDeptPid = job.getString("stardardDeptPid");
            }
            if (!job.isNull("status")) {
                this.status = job.getString("status");
            }
            if (!job.isNull("orgFullName")) {
                this.orgFullName = job.getString("orgFullName");
            }
            if (!job.isNull("localDoctorId")) {
                this.localDoctorId = job.getString("localDoctorId");
            }
            if (!job.isNull("isSearch")) {
                this.isSearch = job.getBoolean("isSearch");
            }
            // A fresh DoctorVo replaces any earlier one. If the value is not an object,
            // getJSONObject throws and the catch below absorbs it.
            if (!job.isNull("doctor")) {
                this.doctor = new DoctorVo();
                this.doctor.buideJson(job.getJSONObject("doctor"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a narrower key set than buideJson reads: deptId, localDeptId, expertFlag and the
     * standard-dept fields are not written, so a round trip loses those.
     */
    @Override
    public JSONObject toJson() {
        JSONObject ob = new JSONObject();
        try {
            // JSONObject.put with a null value drops the key, so unset fields such as orgFullName
            // are absent rather than written as JSON null.
            ob.put("orgId", this.orgId);
            ob.put("orgFullName", this.orgFullName);
            ob.put("regDeptId", this.regDeptId);
            ob.put("regDeptName", this.regDeptName);
            ob.put("localDoctorId", this.localDoctorId);
            ob.put("isSearch", this.isSearch);
            ob.put("status", this.status);
            // When doctor is null the key is left out, so feeding this output back into buideJson
            // leaves doctor unset.
            if (this.doctor != null) {
                ob.put("doctor", this.doctor.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }

    @Override
    public String toString() {
        // Lists most fields for logging, but omits isSearch, the queue, description and
        // hospital-name fields. organization and doctor are appended through their own toString.
        return "DeptModelVo{" + "deptId='" + deptId + '\'' + ", orgId='" + orgId + '\'' + ", localOrgId='" + localOrgId + '\'' + ", localDeptId='" + localDeptId + '\'' + ", regDeptId='" + regDeptId + '\'' + ", regDeptName='" + regDeptName + '\'' + ", expertFlag='" + expertFlag + '\'' + ", regFee='" + regFee + '\'' + ", diagoniseFee='" + diagoniseFee + '\'' + ", deptAddress='" + deptAddress + '\'' + ", name='" + name + '\'' + ", localDeptPid='" + localDeptPid + '\'' + ", deptType='" + deptType + '\'' + ", zxFlag='" + zxFlag + '\'' + ", stardardDeptId='" + stardardDeptId + '\'' + ", stardardDeptCode='" + stardardDeptCode + '\'' + ", stardardDeptName='" + stardardDeptName + '\'' + ", stardardDeptPid='" + stardardDeptPid + '\'' + ", organization=" + organization + ", doctor=" + doctor + ", orgFullName='" + orgFullName + '\'' + ", localDoctorId='" + localDoctorId + '\'' + ", doctorname='" + doctorname + '\'' + ", signSoure=" + signSoure + '}';
    }
}
