/*
 * Holds one team hit from a keyword search: the team and organization ids and names, a doctor
 * count, and the leader's id.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 搜索结果中的团队
 */
public class SearchDoctorTeamModel extends BaseVo {
    private String teamId;
    private String teamName;
    private String orgId;
    private String orgName;
    /**
     * A string, so it needs parsing before any numeric comparison.
     */
    private String teamDocCounts; // 医生数
    /**
     * Public and without accessors, unlike the private fields above, so it is set and read
     * directly.
     */
    public String teamLeaderId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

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

    public String getTeamDocCounts() {
        return teamDocCounts;
    }

    public void setTeamDocCounts(String teamDocCounts) {
        this.teamDocCounts = teamDocCounts;
    }
}
