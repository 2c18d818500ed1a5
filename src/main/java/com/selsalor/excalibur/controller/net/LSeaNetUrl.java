/*
 * Builds the server URL for each API call by appending a path and query to one base prefix ending
 * in "/myh/", which LSeaBasisClient.toServer later rewrites to the configured server. Most
 * builders read the session from LseaOftenData at call time: the acl token plus either the ACL
 * record's idUser or the user record's idUsr. They therefore depend on that data being loaded when
 * they are called. getAgreement is static, and the rest are reached through the getInstance
 * singleton.
 */
package com.selsalor.excalibur.controller.net;

import com.selsalor.excalibur.LseaOftenData;

public class LSeaNetUrl {
    public static final String BASE_CLIENT = "https://pre.health-portal.example/myh/";
    /**
     * Created on the first getInstance call and returned from then on; the class holds no other
     * instance state, so any instance builds the same URLs.
     */
    private static LSeaNetUrl url = null;
    /**
     * Math.random() runs once here, when the class is loaded, so this constant keeps one random
     * value for the life of the process, whereas getUpfile draws a new one on each call.
     */
    public static final String UPFILE_NEW = "file/pub/myh/usr/upload?random=" + Math.random();
    private LSeaNetUrl() {
    }

    public static LSeaNetUrl getInstance() {
        if (url == null) {
            url = new LSeaNetUrl();
        }
        return url;
    }

    //协议
    public static String getAgreement() {
        // Static, unlike the other builders; the only session data it adds is the acl token.
        return BASE_CLIENT + "v1/protocal/protocolInfo?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    上传头像
    public String getUpfile() {
        // A new random number on each call makes every upload URL different in practice; postFile
        // sends this URL through toServer before posting.
        return BASE_CLIENT + "v1/usr/upload?random=" + Math.random() + "&acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    修改手机号
    public String getSms() {
        // Takes the user id from the ACL record's idUser, as getIdt and getAuthoIn do, while the
        // record and friend builders below use idUsr from the user record.
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getLSeaAclVo().idUser + "/sms?acl=" + LseaOftenData.getInstance().getAcl() + "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
    }

    //    身份认证
    public String getIdt() {
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getLSeaAclVo().idUser + "/idt?acl=" + LseaOftenData.getInstance().getAcl() + "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
    }

    //    获取医院列表
    public String gethospital() {
        return BASE_CLIENT + "v1/medical/hosptal?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    注册
    public String getRegister() {
        // Uses no session data, like getTime, getTimeAndVersion and getToken, so these four can be
        // built before any session data exists.
        return BASE_CLIENT + "v1/usr/user/reg";
    }

    //    获取时间戳
    public String getTime() {
        return BASE_CLIENT + "v1/usrmne/currenttime/info";
    }

    //获取系统时间戳和最新版本
    public String getTimeAndVersion() {
        // Ends with an empty appkey= parameter, so the caller has to append the key value.
        return BASE_CLIENT + "v1/usrmne/vernotime/info?appkey=";
    }

    //    登录
    public String getToken(String uid) {
        // Ends with data= for the caller to append a value; when that value is JSON, toServer
        // encodes its braces, so token?data={...} is sent as token?data=%7B...%7D.
        return BASE_CLIENT + "v1/usr/" + uid + "/token?data=";
    }

    //    失败的重新认证
    public String getFailureInfo(String uid) {
        // Uses the uid passed in rather than the stored session user, unlike the other per-user
        // builders.
        return BASE_CLIENT + "v1/usr/" + uid + "/idtinfo/photo?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    认证状态查询
    public String getAuthoIn() {
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getLSeaAclVo().idUser + "/auth/status?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    添加诊疗记录
    public String getAddRecord() {
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/trtmtrcd?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //删除诊疗记录
    public String getDelRecord(String idMyh) {
        // idMyh goes into the path as given; toServer encodes only braces, so any other character
        // that is unsafe in a URL has to be encoded by the caller.
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/trtmtrcd/" + idMyh + "?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    查询诊疗记录
    public String getMedicalRecord() {
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/mdc?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //查询指标模板
    public String getIndicators() {
        return BASE_CLIENT + "v1/eharchiv/" + LseaOftenData.getInstance().getUserVo().idUsr + "/hrcd?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    获取症状模板
    public String getSymptoms() {
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/smp?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //部位模板
    public String getBodyPartss() {
        return BASE_CLIENT + "v1/medical/bodypart?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    查询所有指标
    public String getAllIndicators() {
        // Builds exactly the same URL as getIndicators.
        return BASE_CLIENT + "v1/eharchiv/" + LseaOftenData.getInstance().getUserVo().idUsr + "/hrcd?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    查询诊疗记录详情
    public String getSeeRecords() {
        // Builds exactly the same URL as getAddRecord.
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/trtmtrcd?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    查询健康档案
    public String getSymptomRecords() {
        return BASE_CLIENT + "v1/eharchiv/" + LseaOftenData.getInstance().getUserVo().idUsr + "/hthd?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    查询健康档案详情
    public String getSymptomDetails(String idSelf) {
        return BASE_CLIENT + "v1/eharchiv/" + LseaOftenData.getInstance().getUserVo().idUsr + "/hthd/" + idSelf + "?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    查询指标
    public String getIndexRecord(String idSelf) {
        return BASE_CLIENT + "v1/eharchiv/" + LseaOftenData.getInstance().getUserVo().idUsr + "/hrcd/" + idSelf + "?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    查询科室
    public String getDepartment() {
        return BASE_CLIENT + "v1/medical/trtmtroom?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    添加亲友关系
    public String getAddFriends() {
        return BASE_CLIENT + "v1/usrmne/" + LseaOftenData.getInstance().getUserVo().idUsr + "/relfre?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    发送申请消息
    public String getApplyFriends() {
        return BASE_CLIENT + "v1/usrmne/" + LseaOftenData.getInstance().getUserVo().idUsr + "/addRelfreApply?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    查询亲友列表
    public String getFriendList() {
        // Same URL as getAddFriends, just as getFriendInfo matches getDelFriend.
        return BASE_CLIENT + "v1/usrmne/" + LseaOftenData.getInstance().getUserVo().idUsr + "/relfre?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    删除亲友关系
    public String getDelFriend(String idSelf) {
        return BASE_CLIENT + "v1/usrmne/" + LseaOftenData.getInstance().getUserVo().idUsr + "/relfre/" + idSelf + "?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //查询用户详情
    public String getFriendInfo(String idSelf) {
        return BASE_CLIENT + "v1/usrmne/" + LseaOftenData.getInstance().getUserVo().idUsr + "/relfre/" + idSelf + "?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    修改亲友信息
    public String getModifyInfo() {
        // Ends the path in relfre/ with a trailing slash before the query, unlike the relfre URLs
        // above; getFriendPic and getModifyPic likewise build identical relfrePic/ URLs.
        return BASE_CLIENT + "v1/usrmne/" + LseaOftenData.getInstance().getUserVo().idUsr + "/relfre/?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    修改设置头像
    public String getFriendPic() {
        return BASE_CLIENT + "v1/usrmne/" + LseaOftenData.getInstance().getUserVo().idUsr + "/relfrePic/?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    修改设置头像
    public String getModifyPic() {
        return BASE_CLIENT + "v1/usrmne/" + LseaOftenData.getInstance().getUserVo().idUsr + "/relfrePic/?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    获取反馈意见
    public String getFeedBack() {
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/feedback?acl=" + LseaOftenData.getInstance().getAcl();
    }

    //    扫一扫
    public String getFriendsInfo() {
        return BASE_CLIENT + "v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/codeinfo?acl=" + LseaOftenData.getInstance().getAcl();
    }
}
