/*
 * Holds the end time reported when a consultation is closed.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 结束咨询的结果
 */
public class ConsultationEndBean extends BaseVo {
    public String endTime;
}
