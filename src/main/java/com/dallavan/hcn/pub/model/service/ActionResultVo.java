package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 点赞、收藏的结果及状态
 */
public class ActionResultVo extends BaseVo {
    /**
     * 操作结果：0-已点赞（已收藏），其他-已取消
     */
    public String remark;
    /**
     * 是否已点赞
     */
    public boolean likes;
    /**
     * 是否已收藏
     */
    public boolean mark;
}
