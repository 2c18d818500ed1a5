/*
 * An evaluation definition with an int id, a content flag string and its item list.
 */
package com.dallavan.hcn.pub.model;

import java.util.List;

/**
 * 评价定义：评价项列表，contentFlag 为 "1" 时需填写文字
 */
public class FirstDefineVo extends BaseVo {
    public int id;
    public String contentFlag;
    public List<FirstItemList> itemList;
}
