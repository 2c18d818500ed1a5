/*
 * Wraps the doctors of one team as a list of SearchDoctorDoctorModel, so each entry also carries
 * the ids and names of its team and organization.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 团队中的医生（pcn.teamService.queryTeamLeadersByTeamId）
 */
public class SearchDoctorByTeamidVo extends BaseVo {
    private List<SearchDoctorDoctorModel> list;

    public List<SearchDoctorDoctorModel> getList() {
        return list;
    }

    public void setList(List<SearchDoctorDoctorModel> list) {
        this.list = list;
    }
}
