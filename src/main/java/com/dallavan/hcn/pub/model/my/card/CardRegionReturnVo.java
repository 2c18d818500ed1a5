/*
 * One administrative region offered during card application, given by code and name.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 健康卡申领的行政区划：代码和名称
 */
public class CardRegionReturnVo extends BaseVo {
    public String code;
    public String name;
}
