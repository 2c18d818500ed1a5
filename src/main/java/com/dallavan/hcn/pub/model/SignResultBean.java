/*
 * The sign-up submit result: the apply, its packs, the total fee, the pack count and the doctor.
 */
package com.dallavan.hcn.pub.model;

import java.util.List;

/**
 * 签约提交结果，传给支付界面
 */
public class SignResultBean extends BaseVo {
    public SignApply signApply;
    public List<ServicePackageBean> pcnApplyPack;
    public double totalFee;
    public String signPackNum;
    public String doctorName;
    /** 剩余支付时间（秒） */
    public Long remainTime;

    /**
     * Unboxes remainTime and gives 0 when it is null, so callers never unbox null themselves.
     */
    public long getRemainTimes() {
        return remainTime == null ? 0 : remainTime;
    }
}
