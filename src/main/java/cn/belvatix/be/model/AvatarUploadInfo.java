package cn.belvatix.be.model;

/**
 * 头像上传信息
 */
public class AvatarUploadInfo extends UploadInfo {
}
