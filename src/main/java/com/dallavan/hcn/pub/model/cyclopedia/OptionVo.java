/*
 * One answer option for a question, with its display order and its score.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 题目选项
 */
public class OptionVo extends BaseVo {
    public int optionId;
    public String option;
    public int order;
    public int score;
}
