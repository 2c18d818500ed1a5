/*
 * The execution info for a service: the creation time, the description and the list of
 * attachments.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.servicerecord.AttchmentVo;

import java.util.List;

/**
 * 服务执行信息
 */
public class ServiceRecordDetailVo extends BaseVo {
    public String createDt;
    public String exeDesc;
    public List<AttchmentVo> attas;
}
