/*
 * One evaluation item, made of a string id and its text content.
 */
package com.dallavan.hcn.pub.model;

/**
 * 评价项
 */
public class EvaluateVo extends BaseVo {
    public String id;
    public String content;
}
