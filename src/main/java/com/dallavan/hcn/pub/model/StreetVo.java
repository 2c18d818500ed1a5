/*
 * A street dictionary entry, made of a key code and display text.
 */
package com.dallavan.hcn.pub.model;

/**
 * 街道字典项
 */
public class StreetVo extends BaseVo {
    public String key;
    public String text;
}
