package com.dallavan.hcn.pub.activity.medicineservice;

/**
 * 用药提醒有增删改，订阅者重新加载（EventBus 事件）
 */
public class MedicineRemindEvent {
}
