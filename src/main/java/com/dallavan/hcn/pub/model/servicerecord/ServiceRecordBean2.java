package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 服务记录所属的服务
 */
public class ServiceRecordBean2 extends BaseVo {
}
