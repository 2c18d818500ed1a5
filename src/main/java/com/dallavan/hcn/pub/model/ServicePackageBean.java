/*
 * Describes a service package whose id, name, description and target group can arrive under either
 * package or service field names. The getters prefer the package value and fall back to the
 * service one. check and isSelected hold selection state.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.util.StringUtil;

import java.util.List;

public class ServicePackageBean extends BaseVo {
    /// 健康圈编码
    public String tenantId;
    /// 服务ID
    public long serviceId;
    /// 应用编码
    public long aserviceId;
    /// 服务项目编号
    public long spPackId;
    /// 服务项目名称
    public String spPackName;
    /// 适合人群
    public String suitableObject;
    /// 服务简介
    public String packDesc;
    /// 套餐定价费用
    public String price;
    /// 包含内容项目List
    public List<ServiceProgramBean> itemList;
    /// 优惠价格列表项目List
    public List<PriceBean> discountList;

    public long applyId;


    public List<PriceBean> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<PriceBean> discountList) {
        this.discountList = discountList;
    }

    /**
     * An id of 0 counts as unset. spPackId 0 with serviceId 42 returns 42, while spPackId 7
     * returns 7 whatever serviceId holds.
     */
    public long getSpPackId() {
        return this.spPackId == 0 ? this.serviceId : this.spPackId;
    }

    public String getSpPackName() {
        // Returns serviceName when StringUtil.isEmpty reports spPackName empty. The two getters
        // below pair suitableObject with personGroup and packDesc with serviceDesc in the same
        // way.
        return StringUtil.isEmpty(this.spPackName) ? this.serviceName : this.spPackName;
    }

    public String getSuitableObject() {
        return StringUtil.isEmpty(this.suitableObject) ? this.personGroup : this.suitableObject;
    }

    public String getPackDesc() {
        return StringUtil.isEmpty(this.packDesc) ? this.serviceDesc : this.packDesc;
    }

    /// 服务项目名称
    public String serviceName;
    /// 服务项目描述
    public String serviceDesc;
    //签约服务政策
    public long signPackId;
    /// 目标人群ID
    public String personGroup;




    public List<ServiceProgramBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ServiceProgramBean> listProgram) {
        this.itemList = listProgram;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * check is public and also reachable through setCheck and isCheck, and both paths act on the
     * same field.
     */
    public boolean check;

    public int isSelected;
}
