/*
 * Holds one review: the reviewer's name, the time, the text and the per-item star ratings.
 */
package com.dallavan.hcn.pub.model.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 评价详情
 */
public class EvaluateDetailBean extends BaseVo {
    public String userName;
    public String addTime;
    public String content;
    public List<EvaluateStarBean> itemList;
}
