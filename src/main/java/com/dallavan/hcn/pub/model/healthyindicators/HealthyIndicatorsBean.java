/*
 * Holds one kind of health indicator and the standard ranges of its items.
 */
package com.dallavan.hcn.pub.model.healthyindicators;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类健康指标（血糖、血压、BMI、步数等）及其各项标准值
 */
public class HealthyIndicatorsBean extends BaseVo {
    public String typeName;
    public List<HealthyIndicatorsDataBean> itemList;

    /**
     * 没有数据时为空列表
     */
    public List<HealthyIndicatorsDataBean> getItemList() {
        // On null a fresh empty list is returned but not stored, so anything added to it is lost
        // and itemList stays null.
        return itemList == null ? new ArrayList<HealthyIndicatorsDataBean>() : itemList;
    }

    public void setItemList(List<HealthyIndicatorsDataBean> itemList) {
        this.itemList = itemList;
    }
}
