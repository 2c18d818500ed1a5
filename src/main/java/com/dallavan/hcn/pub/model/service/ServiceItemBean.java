/*
 * Service package item: signed-service id, service id and name, description, remaining count, plus
 * two operations identifiers kept as strings.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 套餐项目 实体类
 */
public class ServiceItemBean extends BaseVo {
    /**
     * 对应结构体中的id
     */
    public long signServiceId;
    /**
     * 项目名称，来自serviceName
     */
    public String serviceName;
    /**
     * 来自serviceId
     */
    public long serviceId;
    /**
     * 服务描述
     */
    public String serviceDesc;
    /**
     * 剩余次数
     */
    public long remainTimes;

    /*
    * 以下为运营所需的字段
    * */

    public String spServiceId;
    public String spPackId;

}
