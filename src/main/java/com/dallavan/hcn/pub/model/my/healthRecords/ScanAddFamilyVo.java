/*
 * joined is primitive and so defaults to false; personInfo describes the card holder.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

/**
 * 扫健康卡添加家人的查询结果：是否已是家庭成员，及卡主的个人信息
 */
public class ScanAddFamilyVo extends BaseVo {
    public boolean joined;
    public FamilyVo personInfo;
}
