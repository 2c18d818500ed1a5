/*
 * Holds one sign-up application of the current user, as an mpiId and a status string, both null
 * until set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 当前用户的签约申请（首页家庭医生入口用）
 */
public class ApplyInfoVo extends BaseVo {
    private String mpiId;
    private String status;

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
