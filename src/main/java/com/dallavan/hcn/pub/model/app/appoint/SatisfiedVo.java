/*
 * Holds one evaluation: the user's header, a long work date, organization, department, doctor
 * details, int evaluation items, text content, a status and several ids. Int and long fields start
 * at 0 and strings start null. buideJson does nothing and toJson returns null, so values are only
 * set from outside.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价信息
 */
public class SatisfiedVo extends AbsBaseVoSerializ{
    /**
     * 用户头像
     */
    public String header;
    /**
     * 评价时间
     */
    public long workdate;
    /**
     * 机构名称
     */
    public String orgname;
    /**
     * 科室名称
     */
    public String deptname;

    /**
     * 医生姓名
     */
    public String doctorname;
    /**
     * 性别
     */
    public int sexcode;
    /**
     * 医生职位
     */
    public String professionaltitle;

    /**
     * 评价项
     */
    public int effect;
    /**
     * attitude and love are further int evaluation items next to effect, each 0 until set.
     */
    public int attitude;
    public int love;
    /**
     * 评价内容
     */
    public String content;
    /**
     * 状态
     */
    public int status;
    /**
     * 评价id
     */
    public String eid;
    /**
     * 医院id
     */
    public String yyid;
    /**
     * 用户id
     */
    public String uid;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
