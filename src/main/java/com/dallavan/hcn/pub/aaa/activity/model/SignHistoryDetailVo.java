/*
 * Bundles one SignHistoryDetail with the list of ServicePackageBean entries attached to it, plus a
 * signing date and an end date, so they travel together as one value.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;

import java.util.ArrayList;

public class SignHistoryDetailVo extends BaseVo {

    private SignHistoryDetail applySignInfo;
    private ArrayList<ServicePackageBean> applyPackageInfo;

    private String signDate;
    /**
     * Public with no accessors, unlike signDate, so code reads and writes it directly.
     */
    public String endDate; // 结束日期
    public SignHistoryDetail getApplySignInfo() {
        return applySignInfo;
    }

    public void setApplySignInfo(SignHistoryDetail applySignInfo) {
        this.applySignInfo = applySignInfo;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public ArrayList<ServicePackageBean> getApplyPackageInfo() {
        return applyPackageInfo;
    }

    public void setApplyPackageInfo(ArrayList<ServicePackageBean> applyPackageInfo) {
        this.applyPackageInfo = applyPackageInfo;
    }

}
