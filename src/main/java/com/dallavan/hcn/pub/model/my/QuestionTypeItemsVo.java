/*
 * One question type option, carrying only its display text.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class QuestionTypeItemsVo extends BaseVo {
    public String text;
}
