/*
 * One rated item and its star level, stored as a float.
 */
package com.dallavan.hcn.pub.model.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 评价的一项打分
 */
public class EvaluateStarBean extends BaseVo {
    public String content;
    public float level;
}
