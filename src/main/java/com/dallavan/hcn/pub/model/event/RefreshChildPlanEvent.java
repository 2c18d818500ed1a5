package com.dallavan.hcn.pub.model.event;

/**
 * 计划免疫：某儿童的接种计划已修改，需要刷新（EventBus 事件）
 */
public class RefreshChildPlanEvent {
}
