/*
 * A function module entry with an id and a name. Its nested IndexProperties records which page
 * holds the entry through parentId, and it also keeps a separate familyParentId.
 */
package com.dallavan.hcn.pub.model;

/**
 * 首页、个人中心的功能模块项
 */
public class IndexVo extends BaseVo {
    public String id;
    public String name;
    public IndexProperties properties;

    /**
     * 模块所在页面：parentId 为 patientMain（首页）、patientMine（个人中心）等
     */
    public static class IndexProperties extends BaseVo {
        public String parentId;
        public String familyParentId;
    }
}
