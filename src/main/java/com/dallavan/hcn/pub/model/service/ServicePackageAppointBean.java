/*
 * A signed service package that can take appointments, with its end date, finished flag and the
 * service items it contains.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 可预约服务的服务包
 */
public class ServicePackageAppointBean extends BaseVo {
    public String signPackId;
    public String spPackName;
    public String endDate;
    /**
     * 是否已结束：y/n
     */
    public String finished;
    public List<ServiceItemBean> list;

    public List<ServiceItemBean> getList() {
        return list;
    }
}
