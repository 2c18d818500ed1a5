/*
 * Models a doctor that converts to and from JSONObject, both on its own and nested inside
 * DeptModelVo. buideJson and toJson share the same fifteen keys, so those survive a round trip.
 * localDoctorId, level, rmRegDeptId and avatarFileId are never serialised. getSex turns the stored
 * code into a display label.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**医生**/
public class DoctorVo extends AbsBaseVoSerializ {


    public String localDoctorId;
    public String name;
    public String level;
    public String sex;
    public String dob;
    public String idCard;//身份证号
    public String phoneNo;
    public String speciality;
    public String introduce;
    public String certifiy; // 医生资格证，该字段是来区别是否为认证医生，不为空则为认证医生
    public String certifiyNo; //证书编号
    public String certifiyAddress; //登记机关
    public String certifiyScope;  // 执业范围
    public String status;
    public String rmRegDeptId;//分院注册科室id
    public String ebUserName;//医生EB用户名
    public String ebPassword;//医生EB密码
    public String avatarFileId;//头像



    private static final long serialVersionUID = 1L;
    /**
     * 专家ID
     */
    public String doctorId = "";

    /**
     * Matches on the last character, so "1" or "01" gives 男, "2" gives 女 and any other value gives
     * "". sex must be non-null, because endsWith is called on it directly.
     */
    public String getSex(){
        String name = "";
        if(sex.endsWith("1")){
            name = "男";
        }else if(sex.endsWith("2")){
            name = "女";
        }
        return name;
    }

    /**
     * Although the method declares JSONException, it catches it internally. Keys are copied in
     * order, and the first failing one stops the rest while leaving earlier fields set.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

        try {
            // Absent or null keys are skipped, so doctorId keeps its "" default and the other
            // fields stay null.
            if (!job.isNull("doctorId")) {
                this.doctorId = job.getString("doctorId");
            }
            if (!job.isNull("name")) {
                this.name = job.getString("name");
            }
            if (!job.isNull("sex")) {
                this.sex = job.getString("sex");
            }
            if (!job.isNull("dob")) {
                this.dob = job.getString("dob");
            }
            if (!job.isNull("idCard")) {
                this.idCard = job.getString("idCard");
            }
            if (!job.isNull("phoneNo")) {
                this.phoneNo = job.getString("phoneNo");
            }
            if (!job.isNull("speciality")) {
                this.speciality = job.getString("speciality");
            }
            if (!job.isNull("introduce")) {
                this.introduce = job.getString("introduce");
            }
            if (!job.isNull("certifiy")) {
                this.certifiy = job.getString("certifiy");
            }
            if (!job.isNull("certifiyNo")) {
                this.certifiyNo = job.getString("certifiyNo");
            }
            if (!job.isNull("certifiyAddress")) {
                this.certifiyAddress = job.getString("certifiyAddress");
            }
            if (!job.isNull("certifiyScope")) {
                this.certifiyScope = job.getString("certifiyScope");
            }
            if (!job.isNull("status")) {
                this.status = job.getString("status");
            } if (!job.isNull("ebUserName")) {
                this.ebUserName = job.getString("ebUserName");
            } if (!job.isNull("ebPassword")) {
                this.ebPassword = job.getString("ebPassword");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // put drops keys whose value is null, so only set fields appear. doctorId appears unless
        // it was set to null, because it defaults to "".
        JSONObject ob = new JSONObject();
        try {
            ob.put("doctorId", this.doctorId);
            ob.put("name", this.name);
            ob.put("sex", this.sex);
            ob.put("dob", this.dob);
            ob.put("idCard", this.idCard);
            ob.put("phoneNo", this.phoneNo);
            ob.put("speciality", this.speciality);
            ob.put("introduce", this.introduce);
            ob.put("certifiy", this.certifiy);
            ob.put("certifiyNo", this.certifiyNo);
            ob.put("certifiyAddress", this.certifiyAddress);
            ob.put("certifiyScope", this.certifiyScope);
            ob.put("status", this.status);
            ob.put("ebUserName", this.ebUserName);
            ob.put("ebPassword", this.ebPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }

    @Override
    public String toString() {
        // Only doctorId and name are shown; other fields, such as idCard and phoneNo, do not
        // appear.
        return "DoctorVo{" +
                "doctorId='" + doctorId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
