/*
 * Holds the signed doctor's details for a resident: the outer object only wraps one DocInfoBean,
 * and that bean carries the doctor, team, organisation, protocol and signing period as plain
 * fields. getJobTitle turns the bean's doctor type code into a display title, and every other
 * member just stores or returns a value.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约医生信息
 */
public class QuerySignInfoVo extends BaseVo {

    /**
     * Null until set; callers reach all doctor details through this single bean.
     */
    private DocInfoBean docInfo;

    public DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    public static class DocInfoBean extends BaseVo {

        /**
         * An int, so it reads 0 when never set, while the String fields read null.
         */
        private int signId;
        private String mpiId;
        private String docType;
        private String orgId;
        private String orgName;
        private String teamId;
        private String name;
        private String path;
        private String avatarFileId;
        private String introduce;
        private String doctorId;
        /**
         * beginDate, endDate and nowDate are kept as unparsed strings; nothing here checks their
         * format or that begin comes before end.
         */
        private String beginDate;
        private String endDate;
        private String protocolId;
        private String nowDate;
        private String teamName;

        /**
         * Public fields with no accessors, so they are read and written directly.
         */
        public String contactName;//联系人
        public String contactPhone;//联系人电话

        public String getNowDate() {
            return nowDate;
        }

        public void setNowDate(String nowDate) {
            this.nowDate = nowDate;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public int getSignId() {
            return signId;
        }

        public void setSignId(int signId) {
            this.signId = signId;
        }

        public String getMpiId() {
            return mpiId;
        }

        public void setMpiId(String mpiId) {
            this.mpiId = mpiId;
        }

        /**
         * Returns the raw code; use getJobTitle for the text shown to users.
         */
        public String getDocType() {
            return docType;
        }

        /**
         * Accepts each code with or without a leading zero: "1"/"01" gives 全科医生 (general
         * practitioner), 2 general practice nurse, 3 public health physician, 4 public health
         * nurse, 5 family planning doctor and 6 traditional Chinese medicine practitioner. An
         * empty or null docType, code 9/09, and any other value such as "7" all give "其他" (other).
         * The empty check must run first, because the equals calls would throw on a null docType.
         */
        public String getJobTitle() {
            return StringUtil.isEmpty(docType) ? "其他" :
                    (docType.equals("1") || docType.equals("01")) ? "全科医生" :
                            (docType.equals("2") || docType.equals("02")) ? "全科护士" :
                                    (docType.equals("3") || docType.equals("03")) ? "公卫医师" :
                                            (docType.equals("4") || docType.equals("04")) ? "公卫护士" :
                                                    (docType.equals("5") || docType.equals("05")) ? "计生医生" :
                                                            (docType.equals("6") || docType.equals("06")) ? "中医师" :
                                                                    (docType.equals("9") || docType.equals("09")) ? "其他" : "其他";
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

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

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getProtocolId() {
            return protocolId;
        }

        public void setProtocolId(String protocolId) {
            this.protocolId = protocolId;
        }

        public String getAvatarFileId() {
            return avatarFileId;
        }

        public void setAvatarFileId(String avatarFileId) {
            this.avatarFileId = avatarFileId;
        }

    }
}
