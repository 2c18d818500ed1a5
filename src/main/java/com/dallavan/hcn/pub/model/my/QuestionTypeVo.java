/*
 * Wraps the list of question type options in one object.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class QuestionTypeVo extends BaseVo {
    public List<QuestionTypeItemsVo> items;
}
