package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 发起咨询的结果
 */
public class AddConsultationResultBean extends BaseVo {
    /**
     * 新咨询的服务记录 id
     */
    public long eId;
}
