/*
 * Holds a single avatar address string. It is null until setAvatarAddress is called, and the value
 * is not checked.
 */
package cn.belvatix.be.model;

/**
 * 头像下载地址
 */
public class AvatarDownloadAddress {

    private String avatarAddress;

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }
}
