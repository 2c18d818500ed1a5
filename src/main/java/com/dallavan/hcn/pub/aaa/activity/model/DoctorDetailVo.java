/*
 * Holds the result of a doctor-detail query in three parts: one DocInfoBean with the doctor's own
 * data, a list of TeamInfoBean for the teams the doctor belongs to, and a count of signed
 * residents. The outer object only groups these parts. The nested beans are plain holders with
 * getters and setters and no logic, so every value reads back exactly as it was set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 家医详情（fds.residentSignService.getDoctorDetail）：医生信息、所在团队和签约人数
 */
public class DoctorDetailVo extends BaseVo {
    /**
     * Stays null until set, so reading any doctor field needs a null check first.
     */
    private DocInfoBean docInfo;
    /**
     * One entry per team. The setter stores the list reference as given, so a null or empty list
     * passes through unchanged.
     */
    private List<TeamInfoBean> teamInfo;
    /**
     * A primitive int, so it reads 0 when never set, and that cannot be told apart from a real
     * count of zero.
     */
    private int signNum;

    public DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    public List<TeamInfoBean> getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(List<TeamInfoBean> teamInfo) {
        this.teamInfo = teamInfo;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    /**
     * Static nested, so it can be created without an enclosing DoctorDetailVo instance. All its
     * fields are strings and null until set.
     */
    public static class DocInfoBean extends BaseVo {
        private String doctorId;
        private String name;
        private String docType;
        /**
         * Holds a file id for the avatar, not image data.
         */
        private String avatarFileId;
        private String introduce;
        private String speciality;
        private String certificateHead;
        private String certificateBack;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDocType() {
            return docType;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getAvatarFileId() {
            return avatarFileId;
        }

        public void setAvatarFileId(String avatarFileId) {
            this.avatarFileId = avatarFileId;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getSpeciality() {
            return speciality;
        }

        public void setSpeciality(String speciality) {
            this.speciality = speciality;
        }

        public String getCertificateHead() {
            return certificateHead;
        }

        public void setCertificateHead(String certificateHead) {
            this.certificateHead = certificateHead;
        }

        public String getCertificateBack() {
            return certificateBack;
        }

        public void setCertificateBack(String certificateBack) {
            this.certificateBack = certificateBack;
        }
    }

    /**
     * Static nested like DocInfoBean. Each instance describes one team with its leader, its
     * organization and a phone number, all as strings.
     */
    public static class TeamInfoBean extends BaseVo {
        private String teamId;
        private String teamName;
        /**
         * teamLeaderId and teamLeaderName are set separately, so nothing here keeps the two
         * consistent.
         */
        private String teamLeaderId;
        private String teamLeaderName;
        private String orgId;
        private String orgName;
        private String phoneNo;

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

        public String getTeamLeaderId() {
            return teamLeaderId;
        }

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        public String getTeamLeaderName() {
            return teamLeaderName;
        }

        public void setTeamLeaderName(String teamLeaderName) {
            this.teamLeaderName = teamLeaderName;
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

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }
    }
}
