/*
 * Carries one signing service package as plain getters and setters: its identity, audience, price
 * range, validity, listing status and audit fields, plus a local isCheck flag that marks whether
 * the package is selected. The class is marked @Deprecated, so the compiler warns wherever it is
 * used.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约服务包model
 */
@Deprecated
public class ServicePakage extends BaseVo {

    /**
     * 服务包id
     */
    private int serviceId;
    /**
     * 服务包名称
     */
    private String serviceName;
    /**
     * 服务包编号
     */
    private String serviceCode;
    /**
     * 服务包所属
     */
    private String belongType;
    /**
     * 是否服务包
     */
    private String isServicePack;
    /**
     * 人群
     */
    private String personGroup;
    /**
     * 适用对象
     */
    private String suitableObject;
    /**
     * 价格区间(下限)
     */
    private String lowerPrice;
    /**
     * 本年内有效期(月)
     */
    private int validPeriod;
    /**
     * 是否上架
     */
    private String isEnable;
    /**
     * 创建时间
     */
    private String createDt;
    /**
     * 创建人
     */
    private String createUser;
    /**
     * 最后一次修改时间
     */
    private String lastModify;
    /**
     * 最后一次修改人
     */
    private String lastModifyUser;
    /**
     * 关联返回值:判断是否可以签约(1:可以签约,0,不可以签约)
     */
    private String correlation;
    /**
     * 是否有人工服务
     */
    private String isDirectService;
    /**
     * 价格
     */
    private double price;
    /**
     * 价格区间(上限)
     */
    private float upperPrice;
    /**
     * 唯一标识
     */
    private String tenantId;
    /**
     * 开始时间
     */
    private String startDt;
    /**
     * 服务器固定字段
     */
    private String applyId;

    /**
     * Not part of the package data; it only holds the selection state and starts unselected.
     */
    private boolean isCheck = false;//是否选中

    private String serviceDesc;//服务包描述

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Under JavaBeans naming, isCheck and setCheck expose this field as a property called check,
     * not isCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getBelongType() {
        return belongType;
    }

    public void setBelongType(String belongType) {
        this.belongType = belongType;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getIsServicePack() {
        return isServicePack;
    }

    public void setIsServicePack(String isServicePack) {
        this.isServicePack = isServicePack;
    }

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    /**
     * The two ends of the price range have different types: lowerPrice is a String and upperPrice
     * is a float, so lowerPrice must be parsed before the two can be compared.
     */
    public String getLowerPrice() {
        return lowerPrice;
    }

    public void setLowerPrice(String lowerPrice) {
        this.lowerPrice = lowerPrice;
    }

    public String getSuitableObject() {
        return suitableObject;
    }

    public void setSuitableObject(String suitableObject) {
        this.suitableObject = suitableObject;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * An int, so it returns 0 when the value was never set.
     */
    public int getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(int validPeriod) {
        this.validPeriod = validPeriod;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getLastModifyUser() {
        return lastModifyUser;
    }

    public void setLastModifyUser(String lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    /**
     * Returned as the raw string; callers compare it against the text codes rather than a number.
     */
    public String getCorrelation() {
        return correlation;
    }

    public void setCorrelation(String correlation) {
        this.correlation = correlation;
    }

    public String getIsDirectService() {
        return isDirectService;
    }

    public void setIsDirectService(String isDirectService) {
        this.isDirectService = isDirectService;
    }

    /**
     * A double, separate from the lowerPrice/upperPrice range, and it reads 0.0 when never set.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public float getUpperPrice() {
        return upperPrice;
    }

    public void setUpperPrice(float upperPrice) {
        this.upperPrice = upperPrice;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * An int id that reads 0 when unset, while serviceCode is the separate String code.
     */
    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
