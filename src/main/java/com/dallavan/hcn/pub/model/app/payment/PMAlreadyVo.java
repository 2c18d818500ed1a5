package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 看网上缴费
 */
public class PMAlreadyVo extends BaseVo {
    /**
     * Category codes, amounts and dates are all plain strings, copied unconverted from the payment
     * response.
     */
    public String lb;//类别  yf/zl/ysf/hs/zcf/xyf/zcyf/wjyf/jcf/zzf/sf/ywf/scpzf/fugp/yzcwf/malxzf/blzdf/zyxhf/xf/qtf/jjftzf/xcf/xyf/shf/shbhf/lcwlf/ytsf/syjzf/yxqjf/ljf/xzbgf/tsf
    public String xm;//项目
    public String xmje;//项目金额
    public String fphm;//发票号码
    public String rq;//日期
    public String grbh;//个人编号
    public String czgh;//操作工号
    public String bz;//标志
    public String zxpb;//咨询票据
    public String sfxm;//收费项目
}
