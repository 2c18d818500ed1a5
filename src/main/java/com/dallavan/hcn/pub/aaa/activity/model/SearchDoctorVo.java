/*
 * Groups one keyword search result into three lists by kind: organizations, teams and doctors.
 * Each list is stored as given and is null until set, so a kind with no hits may arrive as null or
 * as empty.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 按关键字搜到的机构、团队和医生（pcn.searchOrgDeptTeamService.searchOrgDeptTeam）
 */
public class SearchDoctorVo extends BaseVo {
    private List<OrganizationVo> org;
    private List<SearchDoctorTeamModel> team;
    private List<SearchDoctorDoctorModel> teamDoc;

    public List<OrganizationVo> getOrg() {
        return org;
    }

    public void setOrg(List<OrganizationVo> org) {
        this.org = org;
    }

    public List<SearchDoctorTeamModel> getTeam() {
        return team;
    }

    public void setTeam(List<SearchDoctorTeamModel> team) {
        this.team = team;
    }

    public List<SearchDoctorDoctorModel> getTeamDoc() {
        return teamDoc;
    }

    public void setTeamDoc(List<SearchDoctorDoctorModel> teamDoc) {
        this.teamDoc = teamDoc;
    }
}
