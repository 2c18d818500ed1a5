/*
 * Trims ten caller-supplied user and authentication strings, copies them into a new LSeaSdkVo and
 * stores that object on the LseaOftenData singleton, so later reads from that singleton see these
 * values; each call replaces the stored object as a whole.
 */
package com.selsalor.excalibur.controller.sdk;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.model.sdk.LSeaSdkVo;

public class LSeaRequestClient {

    /**
     * 参数传递 SDK 设置
     * @param uid           用户ID
     * @param appKey        服务提供商
     * @param phone         用户手机号
     * @param name          真实姓名
     * @param gen           性别
     * @param idnum         身份证号
     * @param authstatus    认证状态
     * @param authchannel   认证途径
     * @param idType        证件类型
     * @param secret        密钥
     */
    public static void setParameter(String uid,String appKey, String phone,String name,String gen,String idnum,String authstatus,String authchannel,String idType,String secret)  {
        // Every argument is trimmed, so none may be null: a null argument throws
        // NullPointerException before anything is stored.
        LSeaSdkVo seaSdkVo = new LSeaSdkVo();
        seaSdkVo.userid = uid.trim();
        seaSdkVo.appKey = appKey.trim();
        seaSdkVo.phone = phone.trim();
        seaSdkVo.un = name.trim();
        seaSdkVo.gen = gen.trim();
        seaSdkVo.idnum = idnum.trim();
        seaSdkVo.idType = idType.trim();
        seaSdkVo.authstatus = authstatus.trim();
        seaSdkVo.authchannel = authchannel.trim();
        seaSdkVo.secret = secret.trim();
        LseaOftenData.getInstance().setlSeaSdkVo(seaSdkVo);
    }

}
