/*
 * Bundles one signing application into a single object: the family member, the SignInfo signing
 * details and the chosen service packages, plus a QR-code flag and a public flag field.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;

import java.util.List;

/**
 * 家庭成员得到的信息
 */
public class SignApplyVo extends BaseVo {

    private FamilymenberVo familymenberVo;

    public boolean isQrcode() {
        return isQrcode;
    }

    public void setQrcode(boolean qrcode) {
        isQrcode = qrcode;
    }

    /**
     * Defaults to false; under bean naming it is exposed as a property called qrcode through
     * isQrcode and setQrcode.
     */
    private boolean isQrcode = false;

    private SignInfo signApply;
    private List<ServicePackageBean> pcnApplyPack;
    /**
     * A public field with no accessors, so callers read and set it directly.
     */
    public boolean flag = false; //用于判断是否是通过mpiId获取家庭成员信息接口请求到得familymenberVo，false请求到的，true未请求到

    public FamilymenberVo getFamilymenberVo() {
        return familymenberVo;
    }

    public void setFamilymenberVo(FamilymenberVo familymenberVo) {
        this.familymenberVo = familymenberVo;
    }

    public SignInfo getSignApply() {
        return signApply;
    }

    public void setSignApply(SignInfo signApply) {
        this.signApply = signApply;
    }

    public List<ServicePackageBean> getPcnApplyPack() {
        return pcnApplyPack;
    }

    public void setPcnApplyPack(List<ServicePackageBean> pcnApplyPack) {
        this.pcnApplyPack = pcnApplyPack;
    }


}
