/*
 * Holds one notification with its business type, title, text, send time and JSON extras string.
 */
package com.dallavan.hcn.pub.model.message;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 一条通知消息
 */
public class MessageDetailVo extends BaseVo {
    public String notificationId;
    public String businessType;
    public String title;
    public String content;
    public String sendTime;
    /**
     * 附加数据（JSON 文本），如报告的 id 和类型、咨询的 serviceRecordId
     */
    public String extras;
}
