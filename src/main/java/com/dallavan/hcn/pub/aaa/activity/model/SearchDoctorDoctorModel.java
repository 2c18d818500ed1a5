/*
 * Holds one doctor hit from a search, or one team member, together with the team and organization
 * it belongs to, so a list of these can be shown or grouped without a second lookup. Both
 * SearchDoctorVo and SearchDoctorByTeamidVo use it.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 搜索结果中的医生
 */
public class SearchDoctorDoctorModel extends BaseVo {
    private String docId;
    private String docName;
    private String docType;
    /**
     * teamId and orgId pair with teamName and orgName, and all four are set independently.
     */
    private String teamId;
    private String teamName;
    private String orgId;
    private String orgName;
    /**
     * A public field with no accessors. Compare it as a string, since the role code is not an int.
     */
    public String memberRole; // "0" 队长

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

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
}
