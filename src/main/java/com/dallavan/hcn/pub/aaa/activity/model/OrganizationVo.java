/*
 * Holds one organization that accepts sign-ups: its id, name, team count and sign-up mode. It also
 * serves as the organization entry in SearchDoctorVo.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 可签约机构
 */
public class OrganizationVo extends BaseVo {
    private String orgId;
    private String orgName;
    /**
     * A string, not a number, so any arithmetic or comparison on it needs parsing first.
     */
    private String teamCounts; // 团队数
    private String signModel; // "1" 已开通1+1+1签约模式

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTeamCounts() {
        return teamCounts;
    }

    public void setTeamCounts(String teamCounts) {
        this.teamCounts = teamCounts;
    }

    public String getSignModel() {
        return signModel;
    }

    public void setSignModel(String signModel) {
        this.signModel = signModel;
    }
}
