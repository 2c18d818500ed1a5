package com.dallavan.hcn.pub.model.planimmuization;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.Date;
import java.util.List;

public class PlanImmunizationVo extends BaseVo {
    public String planId = "";// 疫苗Id		N	String
    public String mpiId = ""; // 居民ID			N	String
    public String vaccineId = "";// 疫苗标识		String
    public String vaccineName = "";// 疫苗名称			String
    public String vaccineType = "";// 疫苗类型			String
    public String no = ""; // 接种批号			String
    public String times = "";// 第几针				String
    public String startDt = "";// 计划起始时间		String
    public String endDt = "";// 计划终止时间	String
    public String status = "";// 接种状态（多个以','分隔)，0未接种，1已接种	N	String
    public String source = "";// 来源 pms,hcn	N	String
    public String createUser = "";// 创建人	N	String
    public String createDt = "";// 创建时间		String
    public String isEnable = "";// 是否启用		String
    public String monthsAge = "";// 取前200天月龄			String
    public String monthsAgeStr = "";// 取前200天月龄		String
    public List<ReplaceVaccineVo> substitutableVaccineList;
    public String inoculationDate = "";// 接种日期

    public boolean ifHeadNotDone = false ;

    /**
     * Only status "0" reads as not done; any other value, including empty or a comma-separated
     * list, reads as done.
     */
    public String getIsDone() {
        return TextUtils.equals("0", status) ? "未接种" : "已接种";
    }

    /**
     * Returns the day difference between endDt and today as text, or an empty string when endDt is
     * empty or the difference is negative.
     */
    public String getIsDelay() {
        int result;
        if (!TextUtils.isEmpty(endDt) &&endDt.split(" ").length>=0){
           result = (int) DateFormatUtils.getDaySub(endDt, DateFormatUtils.formatDate(new Date()));
            if (result < 0) {
                return "";
            }
        }else{
            return "";
        }

        return result+"";
    }

    /**
     * Day distance between startDt and today, always non-negative because of Math.abs; 999 is
     * returned when startDt is empty.
     */
    public  int getTimeGap(){
        int result=999;
        if (!TextUtils.isEmpty(startDt) &&startDt.split(" ").length>=0){
           result= (int)Math.abs(DateFormatUtils.getDaySub(startDt, DateFormatUtils.formatDate(new Date())));
            if (result<0){
                result=999;
            }
        }else{
            result= 999;
        }

        return  result;
    }
}
