/*
 * One item of an evaluation definition, with its id and name.
 */
package com.dallavan.hcn.pub.model;

/**
 * 评价定义中的一项
 */
public class FirstItemList extends BaseVo {
    public String itemId;
    public String itemName;
}
