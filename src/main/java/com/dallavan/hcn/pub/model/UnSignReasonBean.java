/*
 * A termination-reason dictionary entry, made of a key code and display text.
 */
package com.dallavan.hcn.pub.model;

/**
 * 解约原因字典项
 */
public class UnSignReasonBean extends BaseVo {
    public String key;
    public String text;
}
