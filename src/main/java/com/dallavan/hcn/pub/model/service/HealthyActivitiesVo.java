/*
 * Health activity record (consultation, lecture or popular-science item by atype) whose getters
 * turn raw server values into display text. getJobTitle maps a numeric title code to a Chinese job
 * title, and getReadCount shortens large view counts.
 */
package com.dallavan.hcn.pub.model.service;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;

public class HealthyActivitiesVo extends BaseVo {
    public long id;
    public String title;
    public String createUser;
    public String createDt;
    // 类型 1:健康咨询2:健康讲座3:健康科普
    public int atype;
    public String img;
    public String fee;
    //开始时间
    public String startTime;
    //报名截止时间
    public String lectureTime;
    public String address;
    public String contact;
    //联系电话
    public String contactPhone;
    //人员范围
    public String peopleClassifyIds;
    //讲师
    public String speakers;
    // 浏览次数
    public int readCount;
    //讲师职称
    public String jobTitle;

    /**
     * Returns a label, not the stored code, so a value read here and passed to setJobTitle does
     * not round-trip.
     */
    public String getJobTitle() {
        String name = "";
        // An empty code, "999", or any code not listed all give an empty string.
        if (!TextUtils.isEmpty(jobTitle)) {
            if (jobTitle.equals("231")) {
                name = "主任医师";
            } else if (jobTitle.equals("232")) {
                name = "副主任医师";
            } else if (jobTitle.equals("233")) {
                name = "主治医师";
            } else if (jobTitle.equals("234")) {
                name = "医师";
            } else if (jobTitle.equals("235")) {
                name = "医士";
            } else if (jobTitle.equals("999")) {
                name = "";
            }
        }
        return name;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getReadCount() {
        String value = "";
        // Counts up to 9999 show in full; above that they show in thousands with one truncated
        // decimal. 12345 gives 12 and rest 345, so tenths 3 and "12.3k"; 10050 has rest 50, which
        // is not above 99, so it shows "10k".
        if (readCount > 9999) {
            int thousands = readCount / 1000;
            int rest = readCount % 1000;
            if (rest > 99) {
                int tenths = rest / 100;
                value = thousands + "." + tenths + "k";
            } else {
                value = thousands + "k";
            }
        } else {
            value = "" + readCount;
        }
        return value;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
