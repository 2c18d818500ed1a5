/*
 * Holds one chosen answer: the file, question and option ids, with its score.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 已选的答案
 */
public class AnswerVo extends BaseVo {
    public int fileId;
    public int qustionId;
    public int optionId;
    public int score;
}
