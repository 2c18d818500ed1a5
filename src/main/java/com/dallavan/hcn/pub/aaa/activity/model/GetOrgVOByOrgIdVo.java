/*
 * Wraps the list of TeamModel for one organization. The list is stored as given and is null until
 * set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 机构（或居委会）下的签约团队
 */
public class GetOrgVOByOrgIdVo extends BaseVo {
    private List<TeamModel> teams;

    public List<TeamModel> getTeams() {
        return teams;
    }

    public void setTeams(List<TeamModel> teams) {
        this.teams = teams;
    }
}
