/*
 * A submitted evaluation: who wrote it, when it was added, its text and its scored EvaluateItemVo
 * items.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;

import java.util.List;

/**
 * 已提交的评价
 */
public class UserEvaluateInfoVo extends BaseVo {
    public String userName;
    public String addTime;
    public String content;
    public List<EvaluateItemVo> itemList;
}
