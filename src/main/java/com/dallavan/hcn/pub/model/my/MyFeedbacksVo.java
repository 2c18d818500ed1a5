/*
 * Holds one feedback entry and its reply, the times of both, and a status type.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class MyFeedbacksVo extends BaseVo {
    public String avatar;
    public String content;
    public String createDt;
    public String replyContent;
    public String replyDt;
    public String statusType;
}
