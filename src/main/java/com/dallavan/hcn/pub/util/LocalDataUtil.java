/*
 * Keeps the app's session data and history lists in TPreferences as strings, and copies many of
 * those values into static fields of AppApplication. Typed objects are written as fastjson text by
 * saveDatatoLocal and read back by getDataFromLocal or getListFromLocal, which return null when
 * the value is missing, empty or unparsable. The visited-hospital, department, doctor, city and
 * search-keyword histories all work the same way: read the list, move a matching entry to the
 * front or trim the list, insert the new entry first, then write the list back. getPersonInfo
 * reloads the AppApplication fields from storage, and clearPersonInfo blanks the session data and
 * several histories.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.card.CardApplyReturnVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class LocalDataUtil {
    private static LocalDataUtil localDataUtil = null;
    public final static int APPOINT_MAX_COUNT = 3;//预约挂号历史记录最大数量
    public final static int CITY_MAX_COUNT = 5;//城市选择记录最大数量
    public final static int MEDICINE_SERVICE_MAX_COUNT = 10;//药品服务搜索历史记录最大数量
    /**
     * Search type codes accepted by getKeyByType, removeAllKeys, getSearchKeysList and
     * addToKeyHistory. Each code maps to its own preference key. Codes 8 to 11 keep up to
     * MEDICINE_SERVICE_MAX_COUNT keywords; every other code keeps 3.
     */
    public final static int APPOINT_SEARCH = 0;
    public final static int QUQUE_SEARCH = 1;
    public final static int CYCLO_SEARCH = 2;
    public final static int CYCLO_DRUG_SEARCH = 3;
    public final static int CYCLO_DISEASE_SEARCH = 4;
    public final static int CYCLO_EXAMINE_SEARCH = 5;
    public final static int CYCLO_INSPECTION_SEARCH = 6;
    public final static int CYCLO_CLINICALPATHS_SEARCH = 7;
    public final static int MEDICINE_SEARCH = 8;
    public final static int MEDICINE_JTYX_SEARCH = 9;
    public final static int MEDICINE_YYTX_SEARCH = 10;
    public final static int MEDICINE_YPK_SEARCH = 11;

    private LocalDataUtil() {
    }

    /**
     * Lazily created without locking. The class holds no instance state, so a second instance
     * created by a race would behave the same as the first.
     */
    public static LocalDataUtil getInstance() {
        if (localDataUtil == null)
            localDataUtil = new LocalDataUtil();
        return localDataUtil;
    }

    /**
     * A null value is stored as "" instead of removing the key. The readers treat "" as absent and
     * return null, so calling any setter with null clears that entry.
     */
    private void saveDatatoLocal(String key, Object data) {
        if (data != null) {
            TPreferences.getInstance().setStringData(key, JSON.toJSONString(data));
        } else {
            TPreferences.getInstance().setStringData(key, "");
        }
    }

    /**
     * 保存私人医生开关状态
     */
    public void setServicePrivate(String istrue) {
        // Stored as the raw string, not as JSON, so it must be read back with getServicePrivate
        // and not with getDataFromLocal.
        TPreferences.getInstance().setStringData("isServicePrivate", istrue);
    }

    /**
     * 获得私人医生开关状态
     */
    public String getServicePrivate() {
        return TPreferences.getInstance().getStringData("isServicePrivate");
    }


    /**
     * Returns null when the key is missing, holds "", or fastjson throws while parsing. The
     * exception is only printed, so callers must check for null.
     */
    public <T> T getDataFromLocal(String key, Class<T> clazz) {
        T data = null;
        try {
            String json = TPreferences.getInstance().getStringData(key);
            if (json != null && !json.equals("")) {
                data = JSON.parseObject(json, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same contract as getDataFromLocal, but for lists: an absent or unparsable value gives null,
     * not an empty list.
     */
    public <T> List<T> getListFromLocal(String key, Class<T> clazz) {
        List<T> data = null;
        try {
            String json = TPreferences.getInstance().getStringData(key);
            if (json != null && !json.equals("")) {
                data = JSON.parseArray(json, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Static, unlike the other setters. The in-memory copy is set first, then the stored copy, so
     * both hold the same token.
     */
    public static void setAccessToken(String token) {
        AppApplication.accessToken = token;
        TPreferences.getInstance().setStringData("accessToken", token);
    }

    /**
     * A missing key becomes "", so callers never see null. After clearPersonInfo calls
     * setAccessToken(""), this still returns "".
     */
    public String getAccessToken() {
        String token = TPreferences.getInstance().getStringData("accessToken");
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * AppApplication keeps the same object reference that is serialized. Passing null clears both
     * the field and the stored JSON.
     */
    public void setUserInfo(UserInfoVo userInfoVo) {
        AppApplication.userInfoVo = userInfoVo;
        saveDatatoLocal("userInfoVo", userInfoVo);
    }

    public UserInfoVo getUserInfoVo() {
        return getDataFromLocal("userInfoVo", UserInfoVo.class);
    }

    public void setProperties(PropertiesVo propertiesVo) {
        AppApplication.propertiesVo = propertiesVo;
        saveDatatoLocal("propertiesVo", propertiesVo);
    }

    public PropertiesVo getProperties() {
        return getDataFromLocal("propertiesVo", PropertiesVo.class);
    }


    /**
     * Unlike getAccessToken, this passes through whatever TPreferences returns and does not turn a
     * missing value into "".
     */
    public String getPhone() {
        return TPreferences.getInstance().getStringData("phone");
    }

    public void setPhone(String phoneStr) {
        AppApplication.phone = phoneStr;
        TPreferences.getInstance().setStringData("phone", phoneStr);
    }

    public int getIsArea() {
        // Stored as a long and narrowed to int. setIsArea widens an int, so any value written
        // there reads back unchanged.
        return (int) TPreferences.getInstance().getLongData("isArea");
    }

    public void setIsArea(int isArea) {
        AppApplication.isArea = isArea;
        TPreferences.getInstance().setLongData("isArea", isArea);
    }

    public LoginUserVo getLoginUserVo() {
        return getDataFromLocal("loginUserVo", LoginUserVo.class);
    }

    public void setLoginUserVo(LoginUserVo loginUserVo) {
        AppApplication.loginUserVo = loginUserVo;
        saveDatatoLocal("loginUserVo", loginUserVo);
    }

    public void setSettingMsg(SettingMsgVo settingMsgVo) {
        AppApplication.settingMsgVo = settingMsgVo;
        saveDatatoLocal("settingMsgVo", settingMsgVo);
    }

    public SettingMsgVo getSettingMsg() {
        return getDataFromLocal("settingMsgVo", SettingMsgVo.class);
    }

    public List<ModuleVo> getModuleVoList() {
        return getListFromLocal("moduleVoList", ModuleVo.class);
    }

    public void setModuleVoList(List<ModuleVo> moduleVoList) {
        AppApplication.moduleVoList = moduleVoList;
        saveDatatoLocal("moduleVoList", moduleVoList);
    }

    /**
     * The banner setters and getters share the key "banner_" + type, so a single banner and a list
     * stored for the same type overwrite each other. Reading with the getter for the other shape
     * relies on fastjson accepting that shape; if parsing fails, the result is null. Banners are
     * not copied into AppApplication.
     */
    public void setBannerList(String type, List<BannerVo> list) {
        if (type == null || type.equals("")) {
            return;
        }
        saveDatatoLocal("banner_" + type, list);

    }

    public void setBanner(String type, BannerVo banner) {
        if (type == null || type.equals("")) {
            return;
        }
        saveDatatoLocal("banner_" + type, banner);
    }

    public List<BannerVo> getBannerList(String type) {
        if (type == null || type.equals("")) {
            return null;
        } else {
            return getListFromLocal("banner_" + type, BannerVo.class);

        }
    }

    public BannerVo getBanner(String type) {
        if (type == null || type.equals("")) {
            return null;
        } else {
            return getDataFromLocal("banner_" + type, BannerVo.class);

        }
    }

    /**
     * stype is used as the preference key itself, with no prefix. clearPersonInfo passes keys
     * taken from QueueOfHosActivity and SignTakeNumberActivity, so those keys must match the ones
     * used when the hospital was saved.
     */
    public void setDefaultHospital(String stype, PMSelectHospitalVo object) {
        if (stype == null || stype.equals("")) {
            return;
        }
        saveDatatoLocal(stype, object);
    }

    public PMSelectHospitalVo getDefaultHospital(String stype) {
        if (stype == null || stype.equals("")) {
            return null;
        } else {
            return getDataFromLocal(stype, PMSelectHospitalVo.class);

        }
    }

    /**
     * 保存就诊过的医院信息（3家）
     */
    public void saveVisitHos(PMSelectHospitalVo hospitalVo, String type) {
        // Reads the visited list stored under type. When the list is null (missing, empty or
        // unparsable), a new one-entry list is started. Example: with [A, B, C], saving D gives
        // [D, A, B], and saving B gives [B, A, C]. If type is null or empty, the list built here
        // is dropped by setHasVisitHospital.
        List<PMSelectHospitalVo> listHospital = getHasVisitHospital(type);
        if (listHospital != null) {
            boolean hasUpdata = false;
            int updataPosition = 0;
            for (int i = 0; i < listHospital.size(); i++) {
                // Entries are matched by orgId. A stored entry whose orgId is null never matches,
                // so the new hospital is treated as new.
                if (listHospital.get(i).orgId != null && listHospital.get(i).orgId.equals(hospitalVo.orgId)) {
                    updataPosition = i;
                    hasUpdata = true;
                    break;
                }
            }
            if (hasUpdata) {
                listHospital.remove(updataPosition);
            } else {
                if (listHospital.size() >= 3) {
                    // Removes the third entry. Because this method keeps at most three entries,
                    // the third entry is the oldest one.
                    listHospital.remove(2);
                }
            }
            listHospital.add(0, hospitalVo);
        } else {
            listHospital = new ArrayList<>();
            listHospital.add(hospitalVo);
        }
        setHasVisitHospital(listHospital, type);
    }

    /**
     * type is the preference key itself. A null list is stored as "", which makes
     * getHasVisitHospital return null afterwards.
     */
    public void setHasVisitHospital(List<PMSelectHospitalVo> pmSelectHospitalVos, String type) {
        if (type == null || type.equals("")) {
            return;
        }
        saveDatatoLocal(type, pmSelectHospitalVos);
    }

    public List<PMSelectHospitalVo> getHasVisitHospital(String type) {
        if (type == null || type.equals("")) {
            return null;
        } else {
            return getListFromLocal(type, PMSelectHospitalVo.class);

        }
    }

    public List<CardVo> getCardVoList() {
        return getListFromLocal("cardVoList", CardVo.class);
    }

    public void setCardVoList(List<CardVo> cardVoList) {
        AppApplication.cardVoList = cardVoList;
        saveDatatoLocal("cardVoList", cardVoList);
    }

    public void setCardApplyReturn(CardApplyReturnVo cardApplyReturnVo) {
        AppApplication.cardApplyReturnVo = cardApplyReturnVo;
        // The setter and getter share the key spelling "carApplyReturnVo". Changing it in one
        // place stops the other from finding the stored value, and changing it in both leaves
        // earlier saved data unreachable.
        saveDatatoLocal("carApplyReturnVo", cardApplyReturnVo);
    }

    public CardApplyReturnVo getCardApplyReturn() {
        return getDataFromLocal("carApplyReturnVo", CardApplyReturnVo.class);
    }

    /**
     * 清除注销后移除过期的用户信息
     */
    public void clearPersonInfo() {
        // Each setter called here also resets its AppApplication field. Phone, module list,
        // properties and settings are left untouched.
        setAccessToken("");
        setUserInfo(null);
        setLoginUserVo(null);
        setCardApplyReturn(null);
        setCardVoList(null);
        setIsArea(0);
        // Writing "" makes getHistiryList, getHistiryDepts and getHistiryDocs return empty lists.
        // Only the appointment and queue search keys are blanked; the cyclo and medicine search
        // keys keep their history.
        TPreferences.getInstance().setStringData("cityhistory", "");
        TPreferences.getInstance().setStringData("depthistory", "");
        TPreferences.getInstance().setStringData("dochistory", "");
        TPreferences.getInstance().setStringData("appoint_search_his", "");
        TPreferences.getInstance().setStringData("queue_search_his", "");
        setDefaultHospital("defaultPayHos", null);//支付默认医院
        setDefaultHospital(QueueOfHosActivity.defaultHos, null);//排队默认医院
        setDefaultHospital(SignTakeNumberActivity.sType, null);//健康签约默认医院
        //清除就医过的医院
        setHasVisitHospital(null, "0108");
        setHasVisitHospital(null, "0102");
        setHasVisitHospital(null, "0107");

    }

    /**
     * Copies stored values back into AppApplication for phone, token, user info, login user, area
     * flag, modules, card apply result, properties and cards. settingMsgVo is not reloaded here.
     */
    public void getPersonInfo() {
        AppApplication.phone = getPhone();
        AppApplication.accessToken = getAccessToken();
        AppApplication.userInfoVo = getUserInfoVo();
        AppApplication.loginUserVo = getLoginUserVo();
        AppApplication.isArea = getIsArea();
        AppApplication.moduleVoList = getModuleVoList();
        AppApplication.cardApplyReturnVo = getCardApplyReturn();
        AppApplication.propertiesVo = getProperties();
        AppApplication.cardVoList = getCardVoList();
    }

    /**
     * 获取就诊科室历史记录
     */
    public List<DeptModelVo> getHistiryDepts(Context context) {
        // Never returns null: a missing or unparsable value gives a new empty list, which
        // addToDeptHistory then changes in place.
        List<DeptModelVo> data = null;
        String history = TPreferences.getInstance().getStringData("depthistory");
        if (TextUtils.isEmpty(history)) {
            data = new ArrayList<>();
        } else {
            try {
                data = JSON.parseArray(history, DeptModelVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null) {
                data = new ArrayList<>();
            }
        }
        return data;
    }

    /**
     * 保存浏览过的科室（3个）
     */
    public void addToDeptHistory(DeptModelVo historyBean, Context context) {
        //点击了医生
        if (historyBean.doctor != null) {
            // When a doctor was picked, the entry is recorded in the doctor history before the
            // department history is updated.
            addToDocHistory(historyBean, context);
        }
        List<DeptModelVo> list = getHistiryDepts(context);
        boolean hasUpdata = false;
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            // A stored department matches when either its id or its name equals the new one.
            // Example: with [X, Y, Z], adding a department named like Y gives [new, X, Z]; adding
            // an unmatched W gives [W, X, Y].
            if (list.get(i).regDeptId.equals(historyBean.regDeptId) || list.get(i).regDeptName.equals(historyBean.regDeptName)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, historyBean);
        } else {
            if (list.size() >= 3) {
                list.remove(2);
            }
            list.add(0, historyBean);
        }

        // 将list放到JSONArray中
        JSONArray jsonArray = new JSONArray();
        for (DeptModelVo city : list) {
            putObjectTOJsonArray(jsonArray, city.toJson());
        }
        System.out.println("JsonArray=" + jsonArray.toString());
        TPreferences.getInstance().setStringData("depthistory", jsonArray.toString());
    }

    /**
     * 获取就诊医生历史记录
     */
    public List<DeptModelVo> getHistiryDocs(Context context) {
        // Same contract as getHistiryDepts, for the doctor key: the result is never null.
        List<DeptModelVo> data = null;
        String history = TPreferences.getInstance().getStringData("dochistory");
        if (TextUtils.isEmpty(history)) {
            data = new ArrayList<>();
        } else {
            try {
                data = JSON.parseArray(history, DeptModelVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null) {
                data = new ArrayList<>();
            }
        }
        return data;
    }

    /**
     * 保存浏览过的医生（3个）
     */
    public void addToDocHistory(DeptModelVo historyBean, Context context) {
        List<DeptModelVo> list = getHistiryDocs(context);
        boolean hasUpdata = false;
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            // Entries are matched by doctor.doctorId, so both the stored entries and historyBean
            // need a non-null doctor. addToDeptHistory only calls this method when
            // historyBean.doctor is set.
            if (list.get(i).doctor.doctorId.equals(historyBean.doctor.doctorId)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, historyBean);
        } else {
            // Keeps at most 3 doctors. The oldest entry, at index 2, is dropped before the new one
            // is inserted first.
            if (list.size() >= 3) {
                list.remove(2);
            }
            list.add(0, historyBean);
        }

        // 将list放到JSONArray中
        JSONArray jsonArray = new JSONArray();
        for (DeptModelVo city : list) {
            putObjectTOJsonArray(jsonArray, city.toJson());
        }
        System.out.println("JsonArray=" + jsonArray.toString());
        TPreferences.getInstance().setStringData("dochistory", jsonArray.toString());
    }

    /**
     * 根据type获取对应key
     */
    public String getKeyByType(int type) {
        // A type code that is not known leaves key as "". removeAllKeys, getSearchKeysList and
        // addToKeyHistory treat that as a signal to do nothing.
        String key = "";
        switch (type) {
            case APPOINT_SEARCH:
                key = "appoint_search_his";
                break;
            case QUQUE_SEARCH:
                key = "queue_search_his";
                break;
            case CYCLO_SEARCH:
                key = "cyclo_search_his";
                break;
            case CYCLO_DRUG_SEARCH:
                key = "cyclo_drug_search_his";
                break;
            case CYCLO_DISEASE_SEARCH:
                key = "cyclo_disease_search_his";
                break;
            case CYCLO_EXAMINE_SEARCH:
                key = "cyclo_examine_search_his";
                break;
            case CYCLO_INSPECTION_SEARCH:
                key = "cyclo_inspection_search_his";
                break;
            case CYCLO_CLINICALPATHS_SEARCH:
                key = "cyclo_clinicalpaths_search_his";
                break;
            case MEDICINE_SEARCH:
                key = "medicine_search_his";
                break;
            case MEDICINE_JTYX_SEARCH:
                key = "medicine_jtyx_search_his";
                break;
            case MEDICINE_YYTX_SEARCH:
                key = "medicine_yytx_search_his";
                break;
            case MEDICINE_YPK_SEARCH:
                key = "medicine_ypk_search_his";
                break;
        }
        return key;
    }

    /**
     * 删除所有key
     */
    public void removeAllKeys(int type) {
        // Every branch writes "" to the key that getKeyByType returned, so any known type has its
        // whole history erased. Unknown types already stop at the empty-key check.
        String key = getKeyByType(type);
        if (StringUtil.isEmpty(key)) {
            return;
        }
        if (type == APPOINT_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == QUQUE_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == CYCLO_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == CYCLO_INSPECTION_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == CYCLO_DRUG_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == CYCLO_DISEASE_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == CYCLO_EXAMINE_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == CYCLO_CLINICALPATHS_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == MEDICINE_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == MEDICINE_JTYX_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == MEDICINE_YYTX_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == MEDICINE_YPK_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        }
    }

    /**
     * 获取搜索记录
     */
    public List<String> getSearchKeysList(Context context, int type) {
        String key = getKeyByType(type);
        // The list is copied into an ArrayList, so it can grow and shrink. addToKeyHistory removes
        // and inserts entries on the returned list.
        List<String> list = new ArrayList<>();
        if (StringUtil.isEmpty(key)) {
            return list;
        }
        String keys = TPreferences.getInstance().getStringData(key);
        if (TextUtils.isEmpty(keys)) {
            list = new ArrayList<>();
        } else {
            try {
                // Keywords are stored joined by "-". String.split drops trailing empty pieces, so
                // "a-b-" gives [a, b]. A keyword that itself contains "-" comes back as several
                // entries.
                list.addAll(Arrays.asList(keys.split("-")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * 保存搜索记录
     *
     * @param type 搜索类型，决定存储的key及最大记录数
     */
    public void addToKeyHistory(String keyValue, Context context, int type) {
        // The type picks both the preference key and the cap. An unknown type writes nothing.
        String key = getKeyByType(type);
        if (StringUtil.isEmpty(key)) {
            return;
        }
        List<String> list = getSearchKeysList(context, type);
        boolean hasUpdata = false;
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            // A repeated keyword is moved to the front instead of being added twice. Example: [x,
            // y, z] plus y gives [y, x, z].
            if (list.get(i).equals(keyValue)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, keyValue);
        } else {
            // Medicine searches keep 10 keywords. Example: with 10 stored, index 9 is dropped and
            // the new keyword goes first, so 10 remain. Every other type keeps 3.
            if (type == MEDICINE_SEARCH || type == MEDICINE_JTYX_SEARCH || type == MEDICINE_YYTX_SEARCH || type == MEDICINE_YPK_SEARCH) {
                if (list.size() >= MEDICINE_SERVICE_MAX_COUNT) {
                    list.remove(MEDICINE_SERVICE_MAX_COUNT - 1);
                }
            } else {
                if (list.size() >= 3) {
                    list.remove(2);
                }

            }
            list.add(0, keyValue);
        }

        // Each entry is followed by "-", so [x, y] is stored as "x-y-". getSearchKeysList relies
        // on that separator to split the text back.
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s + "-");
        }

        TPreferences.getInstance().setStringData(key, sb.toString());
    }

    /**
     * 获取选择城市历史记录(地区选择)
     */
    public List<BaseRegionVo> getHistiryList(Context context) {
        // Never returns null: an empty or unparsable value gives a new empty list.
        List<BaseRegionVo> data = null;

        String history = TPreferences.getInstance().getStringData("cityhistory");
        if (TextUtils.isEmpty(history)) {
            data = new ArrayList<>();
        } else {
            try {

                data = JSON.parseArray(history, BaseRegionVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null) {
                data = new ArrayList<>();
            }
        }
        return data;
    }

    /**
     * 保存选择的城市（地区）
     */
    public void addToHistory(BaseRegionVo historyBean, Context context) {
        List<BaseRegionVo> list = getHistiryList(context);
        boolean hasUpdata = false;
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            // Cities are matched by the city field. The cap is 5: with five cities stored, adding
            // a new one drops index 4 and inserts the new city first.
            if (list.get(i).city.equals(historyBean.city)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, historyBean);
        } else {
            if (list.size() >= 5) {
                list.remove(4);
            }
            list.add(0, historyBean);
        }
        // 将list放到JSONArray中
        JSONArray jsonArray = new JSONArray();
        for (BaseRegionVo city : list) {
            putObjectTOJsonArray(jsonArray, city.toJSON());
        }
        TPreferences.getInstance().setStringData("cityhistory", jsonArray.toString());
    }

    /**
     * 将对象放入JSONArray
     */
    public boolean putObjectTOJsonArray(JSONArray jarr, Object obj) {
        // Returns false when either argument is null or put throws. The history writers ignore
        // this result, so an entry that fails here is silently left out of the saved list.
        if (null == obj || null == jarr)
            return false;
        try {
            jarr.put(obj);
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
