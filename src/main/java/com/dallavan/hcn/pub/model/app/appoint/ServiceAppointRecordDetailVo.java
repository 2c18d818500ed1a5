/*
 * Pairs a service appointment's booking info with its execution record, each held as a separate
 * object.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 服务预约记录详情：预约信息与执行信息
 */
public class ServiceAppointRecordDetailVo extends BaseVo {
    public ServiceRecordDetailDoctorVo pcnApptFamilyDoctor;
    public ServiceRecordDetailVo pcnServiceExecExtVo;
}
