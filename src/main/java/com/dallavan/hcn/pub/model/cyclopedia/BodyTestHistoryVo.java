/*
 * Holds one past constitution test record: its id, creation time, comma-separated secondary
 * constitution codes and a title.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 历史体质辨识记录
 */
public class BodyTestHistoryVo extends BaseVo {
    public String recordId;
    public String createDt;
    /**
     * 兼有体质，逗号分隔的体质编码
     */
    public String subordinatePhysique;
    /**
     * 由兼有体质得出的名称
     */
    public String title;
}
