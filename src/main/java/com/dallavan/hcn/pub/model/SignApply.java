package com.dallavan.hcn.pub.model;

/**
 * Plain data holder. Parsing and toJson inherit BaseVo's empty defaults, so the fields are set
 * directly.
 */
public class SignApply extends BaseVo {

    //申请ID
    public int applyId;
    //申请时间
    public String applyDt;
    //申请人
    public String applyUser;
    //申请状态  0暂存  1提交   2取消
    public String status;
    //医疗机构ID
    public String orgId;
    //卫生团队ID
    public String teamId;
    //签约人  主签家庭成员
    public String mpiId;
    //联系人姓名
    public String contactName;
    //是否是我本人 0不是 1是
    public String isPersonal;
    //联系人电话
    public String contactPhone;
    //收费类型  0免费  1收费
    public String payType;
    //总费用
    public String totalFee;
    //签约周期
    public String signCycle;
    //签约有效期开始时间
    public String beginDate;
    //签约有效期结束时间
    public String endDate;
    //签约责任医生
    public String doctorId;
    //租户ID
    public String tenantId;
    //电话
    public String tel;
    //是否导入 1 是
    public String isImport;
    //是否已剔除 0 否 1 是
    public String isCancel;
}
