/*
 * Request fields that identify a person by document origin, type and number.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 健康通接口的基本请求：证件来源（国籍）、证件类型、证件号
 */
public class CardBaseRequestVo extends BaseVo {
    public String nationality;
    public String docuType;
    public String docuId;
}
