/*
 * Holds one bookable time slot with its counts kept as strings and two pairs of start and end
 * text. getTime builds a short time-range label from startdate and enddate. buideJson does nothing
 * and toJson returns null.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约时间单元
 */
public class AppointNumVo extends AbsBaseVoSerializ {
    public Long id;
    public String workId;
    public String code;
    public String count;
    public String reservenum;
    public String totalcount;
    public String availablecount;//可预约数量
    public String startdate;
    public String enddate;

    public String startDt;
    public String endDt;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Keeps the text after the first space of each value, so startdate "D 08:00" and enddate "D
     * 08:30" give "08:00-08:30"; a value with no space is kept whole, because indexOf gives -1 and
     * substring then starts at 0.
     */
    public String getTime() {
        String s;
        try {
            s = startdate.substring(startdate.indexOf(" ") + 1) + "-" + enddate.substring(enddate.indexOf(" ") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when either value is null; the raw values are joined instead, and Java
            // writes a null one as the text null.
            s = startdate + "-" + enddate;
        }
        return s;
    }
}
