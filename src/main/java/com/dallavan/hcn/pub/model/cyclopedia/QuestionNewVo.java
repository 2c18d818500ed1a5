/*
 * Holds one constitution test question under the service's short field names, together with its
 * options.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 体质辨识题目（接口字段）
 */
public class QuestionNewVo extends BaseVo {
    /**
     * 体质类型
     */
    public int plsx;
    /**
     * 题目序号
     */
    public int wtxh;
    /**
     * 题目名称
     */
    public String wtmc;
    public List<OptionVo> options;

    /**
     * Shadows the package's own OptionVo inside this class; here the text and order fields are
     * named optionNr and optionOrder.
     */
    public static class OptionVo extends BaseVo {
        public int optionId;
        public String optionNr;
        public int optionOrder;
        public int score;
    }
}
