package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 咨询次数限制
 */
public class ConsultationTimesBean extends BaseVo {
    /**
     * 1-限制次数
     */
    public int countLimit;
    /**
     * 可咨询次数
     */
    public int limit;
    /**
     * 已用次数
     */
    public int used;
    /**
     * 剩余次数
     */
    public int left;
}
