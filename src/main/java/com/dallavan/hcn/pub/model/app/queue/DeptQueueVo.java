/*
 * Holds one department queue entry for a clinic: doctor, registration department, schedule, stop
 * flag and visit counts. Both JSON hooks are empty, so the class does no parsing or serialization
 * of its own.
 */
package com.dallavan.hcn.pub.model.app.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有门诊下所有科室的排队信息
 */
public class DeptQueueVo extends AbsBaseVoSerializ {

    /**
     * 医生ID
     */
    public String localDoctorId;
    /**
     * 机构ID
     */
    public String orgId;
    /**
     * 登记时间
     */
    public String planTime;
    /**
     * 停诊的标志
     */
    public String stopFlag;
    /**
     * 总就诊总人数
     */
    public int regSourceCount;
    /**
     * 总就诊剩余人数
     */
    public int remainderCount;
    /**
     * 当前就诊人数
     */
    public int regCount;
    /**
     * 当前就诊号
     */
    public String currentNo;
    /**
     * 看诊时间
     */
    public String workDate;
    /**
     * 挂号科室ID
     */
    public String regDeptId;
    /**
     * 挂号科室名称
     */
    public String regDeptName;
    /**
     * 医生姓名
     */
    public String doctorName;

    /**
     * 队列
     */
    public String queueNo;//队列
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    /**
     * Returns null, so this entry cannot be turned into JSON through this method.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

}
