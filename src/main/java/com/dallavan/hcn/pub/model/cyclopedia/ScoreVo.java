/*
 * Holds the score for one constitution type and whether that type was judged present.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 体质得分
 */
public class ScoreVo extends BaseVo {
    public int fileId;
    public int score;
    /**
     * 判定结果：1-是，2-倾向是（基本是），3-否
     */
    public int state;
}
