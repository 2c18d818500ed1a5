/*
 * One image attachment of a service record, referenced only by its file id.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 服务记录的附件（图片）
 */
public class AttchmentVo extends BaseVo {
    public String attaFileId;
}
