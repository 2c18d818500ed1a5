/*
 * Service record detail holding the record, its execution list and an evaluation-enabled flag
 * string, with accessors for the execution list.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 服务记录详情 实体类
 */
public class ServiceRecordDetailBean extends BaseVo {
    /**
     * 服务记录
     */
    public ServiceRecordBean2 service;
    /**
     * 执行列表
     */
    public List<ServiceRecordExeList> execList;
    /**
     * 是否启用评价功能 “是否启用评价功能（1，是0，否)
     */
    public String evaluationEnable;

    /**
     * Returns the stored list, which stays null until set.
     */
    public List<ServiceRecordExeList> getExecList() {
        return execList;
    }

    public void setExecList(List<ServiceRecordExeList> execList) {
        this.execList = execList;
    }
}
