/*
 * Holds one constitution test question with its options, its constitution type and the sex it
 * applies to.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 体质辨识题目
 */
public class QuestionVo extends BaseVo {
    /**
     * 体质类型（2-10）
     */
    public int fileId;
    public int questionId;
    public String question;
    /**
     * 0-男女通用，其余与性别对应
     */
    public int sex;
    public List<OptionVo> options;
}
