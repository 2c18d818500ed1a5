/*
 * A news or activity category tag holding a code, an int id, a name, a tenant, a type and an int
 * enable flag.
 */
package com.dallavan.hcn.pub.model;

/**
 * 资讯、活动的分类标签；isEnable 为 0 的不显示
 */
public class TagVo extends BaseVo {
    public String tagCode;
    public int id;
    public String tagName;
    public String tenantId;
    public String tagType;
    public int isEnable;

    /**
     * The no-argument constructor leaves the strings null and the ints at 0.
     */
    public TagVo() {
    }

    public TagVo(String tagCode, int id, String tagName, String tenantId, String tagType, int isEnable) {
        this.tagCode = tagCode;
        this.id = id;
        this.tagName = tagName;
        this.tenantId = tenantId;
        this.tagType = tagType;
        this.isEnable = isEnable;
    }

    @Override
    public String toString() {
        // Builds a debug string. For example, type news, code 01, name Health and enable 1 give
        // TagVo{news:01 Health, isEnable=1}.
        return "TagVo{" + tagType + ":" + tagCode + " " + tagName + ", isEnable=" + isEnable + "}";
    }
}
