/*
 * Wraps the full list of constitution test questions in one object.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 体质辨识题目集合（接口字段）
 */
public class QuestionSetNewVo extends BaseVo {
    public List<QuestionNewVo> questions;
}
