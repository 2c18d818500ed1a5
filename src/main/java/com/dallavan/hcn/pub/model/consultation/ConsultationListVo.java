/*
 * Holds one consultation message: its record ids, content type and payload, sender and recipient,
 * a send state code and a voice playback flag. Fields are public and only some of them have
 * accessors, so callers reach the others through the fields directly.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 咨询的一条留言（文字、图片或语音）
 */
public class ConsultationListVo extends BaseVo {
    /**
     * A boxed Long, so unlike serviceRecordId it can be null, and getConsultRecordId then returns
     * null.
     */
    public Long consultRecordId;
    /**
     * Primitive, so it reads 0 when never set; only a setter exists.
     */
    public long serviceRecordId;
    /**
     * 01-文字，02-图片，03-语音
     */
    public String contentType;
    public String content;
    /**
     * 图片文件 id，逗号分隔
     */
    public String pictureFileIdString;
    /**
     * 语音文件 id（或录音的本地路径）
     */
    public String voiceImageFile;
    /**
     * 留言人类型：041-居民，051-本地提示
     */
    public String operaterType;
    /**
     * Only a setter exists for operateUser; read the field itself.
     */
    public String operateUser;
    public String operateUserName;
    public String operateUserPicture;
    public String operateTime;
    /**
     * targetType and targetUser have setters only; targetUserName and targetUserPicture have no
     * accessors.
     */
    public String targetType;
    public String targetUser;
    public String targetUserName;
    public String targetUserPicture;
    /**
     * 发送状态：1-发送中，0-已发送，2-发送失败
     */
    public int state;
    /**
     * Defaults to false and has no accessor; nothing in this class reads or writes it.
     */
    public boolean isPlayingVoice;

    public Long getConsultRecordId() {
        return consultRecordId;
    }

    public void setConsultRecordId(Long consultRecordId) {
        this.consultRecordId = consultRecordId;
    }

    public void setServiceRecordId(long serviceRecordId) {
        this.serviceRecordId = serviceRecordId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw comma-separated string; no splitting happens here.
     */
    public String getPictureFileIdString() {
        return pictureFileIdString;
    }

    public String getVoiceImageFile() {
        return voiceImageFile;
    }

    public void setVoiceImageFile(String voiceImageFile) {
        this.voiceImageFile = voiceImageFile;
    }

    public String getOperaterType() {
        return operaterType;
    }

    public void setOperaterType(String operaterType) {
        this.operaterType = operaterType;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public String getOperateUserPicture() {
        return operateUserPicture;
    }

    public void setOperateUserPicture(String operateUserPicture) {
        this.operateUserPicture = operateUserPicture;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    /**
     * A new instance holds 0, which the field's comment calls sent, until this sets another code.
     */
    public void setState(int state) {
        this.state = state;
    }
}
