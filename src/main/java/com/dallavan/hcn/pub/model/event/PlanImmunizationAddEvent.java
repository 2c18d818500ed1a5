package com.dallavan.hcn.pub.model.event;

/**
 * 计划免疫：新增了儿童，儿童列表需要刷新（EventBus 事件）
 */
public class PlanImmunizationAddEvent {
}
