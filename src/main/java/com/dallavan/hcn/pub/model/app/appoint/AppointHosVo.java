/*
 * Holds a typed list of hospitals; the type codes are given on the field below. buideJson is empty
 * and toJson returns null.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.List;

import org.json.JSONObject;

/**
 * 预约列表
 */
public class AppointHosVo extends AbsBaseVoSerializ
{
    private static final long serialVersionUID = 1L;
    /** 0 杭州地区 1网络医院 2已选择 3默认杭州地区 4 智能导医*/
    public int type;
    /**
     * Null until assigned from outside; buideJson never creates it.
     */
    public List<HosVo> list;
    @Override
    public void buideJson(JSONObject job)
    {

    }

    @Override
    public JSONObject toJson()
    {
        return null;
    }
}
