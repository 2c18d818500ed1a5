/*
 * Describes one care team: its id, code, name and pinyin, owning organisation, leader, enable
 * flag, tenant, street and committee. It also holds the team's doctors as DoctorModel entries,
 * with a separate count of them. teamDocCounts and the size of teamDocs are set independently, and
 * nothing here keeps them equal. getTeamDocs hands back the stored list itself, so changes made
 * through it reach this object.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class TeamModel extends BaseVo {

    private String teamId;
    private String teamCode;
    private String teamName;
    private String pinyin;
    private String orgId;
    private String orgName;
    private String info;
    private String teamLeaderId;
    private String teamLeaderCode;
    private String teamLeaderName;
    private String lastModifyDt;
    private String lastModifyUser;
    /**
     * A primitive int, so it reads 0 until setIsEnable is called.
     */
    private int isEnable;
    private String tenantId;

    /**
     * Set on its own by setTeamDocCounts; it is not derived from teamDocs, so the two can
     * disagree.
     */
    private int teamDocCounts;
    private List<DoctorModel> teamDocs;
    /**
     * The field starts with a capital, but its accessors are getCommitteename and
     * setCommitteename, so tools that go by accessor names see the property as committeename. It
     * is a separate field from committee.
     */
    private String Committeename;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTeamLeaderId() {
        return teamLeaderId;
    }

    public void setTeamLeaderId(String teamLeaderId) {
        this.teamLeaderId = teamLeaderId;
    }

    public String getTeamLeaderCode() {
        return teamLeaderCode;
    }

    public void setTeamLeaderCode(String teamLeaderCode) {
        this.teamLeaderCode = teamLeaderCode;
    }

    public String getTeamLeaderName() {
        return teamLeaderName;
    }

    public void setTeamLeaderName(String teamLeaderName) {
        this.teamLeaderName = teamLeaderName;
    }

    public String getLastModifyDt() {
        return lastModifyDt;
    }

    public void setLastModifyDt(String lastModifyDt) {
        this.lastModifyDt = lastModifyDt;
    }

    public String getLastModifyUser() {
        return lastModifyUser;
    }

    public void setLastModifyUser(String lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public int getTeamDocCounts() {
        return teamDocCounts;
    }

    public void setTeamDocCounts(int teamDocCounts) {
        this.teamDocCounts = teamDocCounts;
    }

    public List<DoctorModel> getTeamDocs() {
        return teamDocs;
    }

    public void setTeamDocs(List<DoctorModel> teamDocs) {
        this.teamDocs = teamDocs;
    }

    private String street;
    /**
     * street and streetname are stored separately; setting one does not update the other.
     */
    private String streetname;
    private String committee;


    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetname() {
        return streetname;
    }

    public void setStreetname(String streetname) {
        this.streetname = streetname;
    }

    public String getCommittee() {
        return committee;
    }

    public void setCommittee(String committee) {
        this.committee = committee;
    }

    public String getCommitteename() {
        return Committeename;
    }

    public void setCommitteename(String committeename) {
        // No this. is needed because the field Committeename and the parameter committeename
        // differ in case.
        Committeename = committeename;
    }

    /**
     * Num is declared at the end of the class with a capital N; the accessors expose it as num,
     * and setNum assigns it without this. because the parameter differs in case.
     */
    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    private String Num;
}
