/*
 * Holds a user's profile (contact, identity, sex, birth date, address parts) plus lists of visit
 * cards and emergency contacts, filled one way from a JSONObject by buideJson. Each key is copied
 * only when present and not JSON null, so missing keys leave the current value. The card and
 * contact arrays are handed element by element to MyCardVo.buideJson and MyContactVo.buideJson.
 * Any JSONException is caught and printed, so keys handled before the failure keep their new
 * values and later ones stay unchanged. toJson returns null, so this object is never written back
 * to JSON here.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.app.tanklib.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详细信息
 */
public class UserDetailVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String mobile;//手机号码

    public String nationality;//国籍
    public String cardtype;//证件类型
    /**
     * Stays 0 when the key is absent.
     */
    public int sexcode;//性别
    /**
     * The value -1 marks "no birth date" and survives when the key is absent, JSON null or an
     * empty string.
     */
    public long birthdate = -1;//出生日期
    public String realname;//真实姓名
    public String idcard;//身份证号

    public String addressstr;//地址
    public String detailadr;//详细地址
    public String provinceid;//省
    public String districtid;//区
    public String cityid;//市
    public String streetid;//街道
    public String streetstr;//街道名称

    /**
     * Both lists start empty rather than null, so callers can iterate them even when the JSON has
     * no cards or contacts.
     */
    public ArrayList<MyCardVo> cards = new ArrayList<MyCardVo>();//就诊卡
    public ArrayList<MyContactVo> contacts = new ArrayList<MyContactVo>();//紧急联系人

    @Override
    public void buideJson(JSONObject job) {
        try {
            if (!job.isNull("mobile")) {
                this.mobile = job.getString("mobile");
            }
            if (!job.isNull("nationality")) {
                this.nationality = job.getString("nationality");
            }
            if (!job.isNull("cardtype")) {
                this.cardtype = job.getString("cardtype");
            }
            if (!job.isNull("sexcode")) {
                this.sexcode = job.getInt("sexcode");
            }
            // The empty-string check keeps an empty value from reaching getLong, which would throw
            // and abort the remaining keys.
            if (!job.isNull("birthdate") && !StringUtil.isEmpty(job.getString("birthdate"))) {
                this.birthdate = job.getLong("birthdate");
            }
            if (!job.isNull("realname")) {
                this.realname = job.getString("realname");
            }
            if (!job.isNull("idcard")) {
                this.idcard = job.getString("idcard");
            }

            if (!job.isNull("addressstr")) {
                this.addressstr = job.getString("addressstr");
            }
            if (!job.isNull("detailadr")) {
                this.detailadr = job.getString("detailadr");
            }
            if (!job.isNull("provinceid")) {
                this.provinceid = job.getString("provinceid");
            }
            if (!job.isNull("districtid")) {
                this.districtid = job.getString("districtid");
            }
            if (!job.isNull("cityid")) {
                this.cityid = job.getString("cityid");
            }
            if (!job.isNull("streetid")) {
                this.streetid = job.getString("streetid");
            }
            if (!job.isNull("streetstr")) {
                this.streetstr = job.getString("streetstr");
            }
            if (!job.isNull("cards")) {
                JSONArray cardarr = job.getJSONArray("cards");
                // Only a non-empty array replaces the list; an empty one keeps the previous list.
                if (null != cardarr && cardarr.length() > 0) {
                    cards = new ArrayList<MyCardVo>();
                    for (int i = 0; i < cardarr.length(); i++) {
                        MyCardVo vo = new MyCardVo();
                        // An element that is not an object throws here, and the outer catch then
                        // skips every remaining card, contact and key.
                        vo.buideJson(cardarr.getJSONObject(i));
                        cards.add(vo);
                    }
                }
            }
            if (!job.isNull("contacts")) {
                JSONArray contactarr = job.getJSONArray("contacts");
                if (null != contactarr && contactarr.length() > 0) {
                    contacts = new ArrayList<MyContactVo>();
                    for (int i = 0; i < contactarr.length(); i++) {
                        MyContactVo vo = new MyContactVo();
                        vo.buideJson(contactarr.getJSONObject(i));
                        contacts.add(vo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
