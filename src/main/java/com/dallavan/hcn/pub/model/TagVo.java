package com.dallavan.hcn.pub.model;

/**
 * 标签
 */
public class TagVo extends BaseVo {
    public String tagName;
}
