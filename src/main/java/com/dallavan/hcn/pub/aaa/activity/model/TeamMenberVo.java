/*
 * Holds one member of a sign-up team for display: name, doctor type, avatar file id and
 * introduction text. All are strings and null until set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 团队成员（fds.residentSignService.querySignDoctor）
 */
public class TeamMenberVo extends BaseVo {
    private String name;
    private String docType;
    /**
     * A file id rather than image data. Turning it into an image happens outside this class.
     */
    private String avatarFileId;
    private String introduce;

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
}
