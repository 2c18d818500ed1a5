/*
 * Builds JSON request bodies for a health-data server and routes the server's replies back to a
 * listener. Each sending method pairs an endpoint under mServerUrl with one of the integer tag
 * constants, and most hand the wrapped body to requestWithParams2. When a reply arrives,
 * dataLoadDone reads that tag back from the request path to choose how to decode it. List replies
 * are turned into ListItemBean, ItemTypeBean or MonitorDataBean lists inside an ALDResult.
 * Write-style tags are passed on without decoding, and unlisted tags go to the base class handler.
 */
package com.selverio.healthy.net;

import android.content.Context;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexHttpClient extends BaseHealthyRequest {

    /**
     * Request tags: dataLoadDone reads the same value back through getRequestTag to pick the
     * decoding branch, so a tag used in its switch must stay distinct from the others there (Java
     * rejects duplicate case labels).
     */
    public final static int HttpDeleteData = 1545 ;
    public final static int HttpUpdateData = 1542 ;
    public final static int HttpGetData = 1543 ;
    public final static int HttpGetItemType = 1544 ;
    public final static int HttpGetDailyData = 1547 ;
    public final static int HttpGetSteData = 1546 ;
    public final static int HttpGetLastMeasureData = 1548 ; //获取设备最新数据


    /**
     * No method here sends this tag, but dataLoadDone treats it like the write tags and forwards
     * the result without decoding a list.
     */
    public final static int HttpRequestPathForUploadFile = 5027; //上传文件
    public final static int HttpGetHealthyMonitorData = 2345;  // 健康云获取监测数据
    public final static int HttpPostHealthyMonitorData = 2346;  // 健康云保存数据
    public final static int HttpGetMonitorDataDeatails = 2347;  // 健康云获取监测数据详情
    public final static int HttpDeleteHealthyMonitordata = 2348;  // 删除健康云上的监测数据

    public IndexHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
        super(context, listener);
    }

    /**
     * Maps a UI index to the server's category code, e.g. 2 becomes 4 and 4 becomes 3; the same
     * mapping is used by the four health cloud methods below.
     */
    private int getCategory(int type){
        // Starting value of 1 means any index outside 0 to 5, such as 7 or -1, falls through the
        // switch and is sent as category 1, the same as index 0.
        int realType=1;
        switch (type){
            case 0: //体温
                realType=1;
                break;

            case 1: //血压
                realType=2;
                break;

            case 2: //血糖
                realType=4;
                break;

            case 3: //血氧
                realType=5;
                break;


            case 4: //体重
                realType=3;
                break;

            case 5: //步数
                realType=6;
                break;
        }
        return realType;
    }

    /**
     * @desc 获取健康云平台上的设备监测数据
     * @param category 体温, 血压, 血糖, 血氧, 体重 分别对应数值 1, 2, 4, 5, 3
     * @param idCard 宿主身份证号/设备序列号
     * @param start_time 开始时间
     */
    public void HttpGetHealthyMonitor(int category, String idCard, String start_time, String end_time, String secret_id, String secret_key) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetHealthyMonitorData, mServerUrl + "health/data/list");
        JSONObject params = new JSONObject();
        // The body is filled only when idCard is non-empty; with an empty id the params object
        // stays empty. The category argument is the UI index and goes through getCategory first.
        if (!StringUtils.isEmpty(idCard)) {
            JSONOpUtils.addObjToJSONObject(params, "start_time", start_time);//指定开始日期
            JSONOpUtils.addObjToJSONObject(params, "end_time", end_time);//指定结束日期
            JSONOpUtils.addObjToJSONObject(params, "category", getCategory(category));  // 类别
            JSONOpUtils.addObjToJSONObject(params, "idcard",idCard); // 宿主身份证号
            JSONOpUtils.addObjToJSONObject(params, "secret_id",  secret_id);
            JSONOpUtils.addObjToJSONObject(params, "secret_key", secret_key);
        }
    }

    /**
     * 保存监测数据到云平台
     */
    public void HttpAddHealthyMonitor(int category,
                                      String date,
                                      String desc,
                                      String diastolic,
                                      String idCard,
                                      String operator,
                                      int source,//	来源(设备序列号/手工录入)
                                      String systolic,
                                      String title,
                                      String value,
                                      String secret_id,
                                      String secret_key) {

        HttpRequestPath requestPath = new HttpRequestPath(HttpPostHealthyMonitorData, mServerUrl + "health/data/save");
        JSONObject params = new JSONObject();
        // Same guard on idCard as the query method; source is the only field sent as an int, the
        // reading values such as systolic, diastolic and value go as strings.
        if (!StringUtils.isEmpty(idCard)) {
            JSONOpUtils.addObjToJSONObject(params, "category", getCategory(category));
            JSONOpUtils.addObjToJSONObject(params, "date", date);
            JSONOpUtils.addObjToJSONObject(params, "desc", desc);
            JSONOpUtils.addObjToJSONObject(params, "diastolic", diastolic);

            JSONOpUtils.addObjToJSONObject(params, "idcard", idCard);
            JSONOpUtils.addObjToJSONObject(params, "operator", operator);
            JSONOpUtils.addObjToJSONObject(params, "source", source);

            JSONOpUtils.addObjToJSONObject(params, "systolic", systolic);
            JSONOpUtils.addObjToJSONObject(params, "title", title);
            JSONOpUtils.addObjToJSONObject(params, "value", value);

            JSONOpUtils.addObjToJSONObject(params, "secret_id", secret_id);
            JSONOpUtils.addObjToJSONObject(params, "secret_key", secret_key);
        }
    }

    /**
     * @desc 健康云获取监测数据详情
     * @param category 体温, 血压, 血糖, 血氧, 体重 分别对应数值 1, 2, 4, 5, 3
     * @param idcard 宿主身份证号
     */
    public void getHealthyMonitorDetails(int category, String idcard, int pageNum, int pageSize, String secret_id, String secret_key) {

        HttpRequestPath requestPath = new HttpRequestPath(HttpGetMonitorDataDeatails, mServerUrl + "health/data/list_page");
        JSONObject params = new JSONObject();
        // pageNum and pageSize are passed through unchanged. The reply for this tag is decoded
        // from the list array inside the response's data object.
        if (!StringUtils.isEmpty(idcard)) {
            JSONOpUtils.addObjToJSONObject(params, "idcard", idcard);
            JSONOpUtils.addObjToJSONObject(params, "category", getCategory(category));
            JSONOpUtils.addObjToJSONObject(params, "pageNum", pageNum);
            JSONOpUtils.addObjToJSONObject(params, "pageSize", pageSize);

            JSONOpUtils.addObjToJSONObject(params, "secret_id", secret_id);
            JSONOpUtils.addObjToJSONObject(params, "secret_key", secret_key);
        }
    }

    /**
     * @desc 健康云删除数据
     * @param category 体温, 血压, 血糖, 血氧, 体重 分别对应数值 1, 2, 4, 5, 3
     * @param id serverID
     */
    public void deleteHealthyMonitorData(int category, String id, String secret_id, String secret_key) {

        HttpRequestPath requestPath = new HttpRequestPath(HttpDeleteHealthyMonitordata, mServerUrl + "health/data/delete");
        JSONObject params = new JSONObject();
        // Here the guard is on the record id rather than on an id card, so an empty id leaves the
        // body empty.
        if (!StringUtils.isEmpty(id)) {
            JSONOpUtils.addObjToJSONObject(params, "category", getCategory(category));
            JSONOpUtils.addObjToJSONObject(params, "id", id);

            JSONOpUtils.addObjToJSONObject(params, "secret_id", secret_id);
            JSONOpUtils.addObjToJSONObject(params, "secret_key", secret_key);
        }
    }

    /**
     * 更新数据
     */
    public void updateData(UpdateBean updateBean) {
        // The body comes from updateBean.toJson(). Any exception from building it or from the
        // request call is caught and printed, so in that case the listener is not called at all.
        try {
            HttpRequestPath requestPath = new HttpRequestPath(HttpUpdateData, mServerUrl + "restMdcDataReceiverService");
            requestWithParams2(updateBean.toJson(), "restMdcDataReceiverService", requestPath, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据
     */
    public void getDate(String category, String idcard, String cardType, String startTime, String endTime, int pageNum, int pageSize,
                        String deviceNo) {
        // Fields go into an inner object that is then wrapped under a top-level data key; note the
        // server key is pageNo while the parameter is pageNum.
        JSONObject data = new JSONObject();
        JSONOpUtils.addObjToJSONObject(data, "classifySn", category);
        JSONOpUtils.addObjToJSONObject(data, "cardNo", idcard);
        JSONOpUtils.addObjToJSONObject(data, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(data, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(data, "endTime", endTime);
        JSONOpUtils.addObjToJSONObject(data, "pageNo", pageNum);
        JSONOpUtils.addObjToJSONObject(data, "pageSize", pageSize);
        // dataId is added only for a non-empty device number, so an empty or null deviceNo queries
        // without a device filter.
        if (!StringUtil.isEmpty(deviceNo)) {
            JSONOpUtils.addObjToJSONObject(data, "dataId", deviceNo);
        }

        JSONObject params = new JSONObject();
        JSONOpUtils.addObjToJSONObject(params, "data", data);

        // Replies with this tag are decoded from the list array inside the response's data object,
        // together with hasNextPage and total_results.
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetData, mServerUrl + "restMdcListService");
        requestWithParams2(params, "restMdcListService", requestPath, true);
    }

    /**
     * Builds the same body as getDate but sends it to the daily endpoint under HttpGetDailyData.
     * Its reply is decoded from the top-level data array instead of data.list.
     */
    public void getDailyDate(String category, String idcard, String cardType, String startTime, String endTime, int pageNum, int pageSize,
                             String deviceNo) {
        JSONObject data = new JSONObject();
        JSONOpUtils.addObjToJSONObject(data, "classifySn", category);
        JSONOpUtils.addObjToJSONObject(data, "cardNo", idcard);
        JSONOpUtils.addObjToJSONObject(data, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(data, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(data, "endTime", endTime);
        JSONOpUtils.addObjToJSONObject(data, "pageNo", pageNum);
        JSONOpUtils.addObjToJSONObject(data, "pageSize", pageSize);
        if (!StringUtil.isEmpty(deviceNo)) {
            JSONOpUtils.addObjToJSONObject(data, "dataId", deviceNo);
        }

        JSONObject params = new JSONObject();
        JSONOpUtils.addObjToJSONObject(params, "data", data);

        HttpRequestPath requestPath = new HttpRequestPath(HttpGetDailyData, mServerUrl + "restMdcDailyDataService");
        requestWithParams2(params, "restMdcDailyDataService", requestPath, true);
    }

    /**
     * Sends no classifySn or paging fields. Its tag HttpGetSteData has no case in dataLoadDone, so
     * a successful reply is handed to the base class handler rather than decoded here.
     */
    public void getDayStep(String idcard, String cardType, String startTime, String endTime,
                           String deviceNo) {
        JSONObject data = new JSONObject();
        JSONOpUtils.addObjToJSONObject(data, "cardNo", idcard);
        JSONOpUtils.addObjToJSONObject(data, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(data, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(data, "endTime", endTime);
        if (!StringUtil.isEmpty(deviceNo)) {
            JSONOpUtils.addObjToJSONObject(data, "dataId", deviceNo);
        }

        JSONObject params = new JSONObject();
        JSONOpUtils.addObjToJSONObject(params, "data", data);

        HttpRequestPath requestPath = new HttpRequestPath(HttpGetSteData, mServerUrl + "restMdcListService");
        requestWithParams2(params, "restMdcListService", requestPath, true);
    }

    /**
     * The kind argument fills classifySn. The reply is decoded from the top-level data array into
     * ListItemBean, like the daily query.
     */
    public void getLastMeasureValue(String idcard, String cardType, String kind, String deviceNo) {
        JSONObject data = new JSONObject();
        JSONOpUtils.addObjToJSONObject(data, "cardNo", idcard);
        JSONOpUtils.addObjToJSONObject(data, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(data, "classifySn", kind);   // 这里传的是设备类型
        if (!StringUtil.isEmpty(deviceNo)) {
            JSONOpUtils.addObjToJSONObject(data, "dataId", deviceNo);
        }

        JSONObject params = new JSONObject();
        JSONOpUtils.addObjToJSONObject(params, "data", data);

        HttpRequestPath requestPath = new HttpRequestPath(HttpGetLastMeasureData, mServerUrl + "restMdcLastDataService");
        requestWithParams2(params, "restMdcLastDataService", requestPath, true);
    }

    /**
     * 获取数据大类属性数据
     */
    public void getItemType() {
        // Sends a fixed synckey of "0" in the wrapped body. The reply's data.items array is
        // decoded into ItemTypeBean objects.
        JSONObject data = new JSONObject();
        JSONOpUtils.addObjToJSONObject(data, "synckey", "0");

        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object, "data", data);

        HttpRequestPath requestPath = new HttpRequestPath(HttpGetItemType, mServerUrl + "restMdcItemService");
        requestWithParams2(object, "restMdcItemService", requestPath, true);
    }

    /**
     * 删除设备数据
     */
    public void deleteData(String mac) {
        // The mac argument is sent as deviceId. The reply is forwarded without any list decoding.
        JSONObject data = new JSONObject();
        JSONOpUtils.addObjToJSONObject(data, "deviceId", mac);

        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object, "data", data);

        HttpRequestPath requestPath = new HttpRequestPath(HttpDeleteData, mServerUrl + "restmdcdevicedeleteservice");
        requestWithParams2(object, "restmdcdevicedeleteservice", requestPath, true);
    }

    @Override
    public void dataLoadDone(HttpRequestPath requestPathObj, String statusCode, JSONObject jobj) {
        // Non-200 statuses skip all handling here and go straight to the base class. A 200 reply
        // with no listener set is dropped.
        if (statusCode.equals("200")) {
            int requestTag = requestPathObj.getRequestTag();
            if (listener != null) {
                // Responses are logged only in debug mode and only when a body exists.
                if (mIsDebug && jobj != null) {
                    LogCat.i("Method：" + requestPathObj.getUrl() + "--Response：" + jobj.toString());
                }
                ALDResult result = new ALDResult();
                // A 200 with no JSON body is reported as code -500 with a fixed error message
                // rather than treated as empty data.
                if (jobj == null) {
                    result.setCode("-500");
                    result.setErrorMsg("请求失败，返回数据有误！");
                    listener.dataLoadDone(this, requestPathObj, result.getCode(), result);
                } else {
                    // checkResponseState fills result with the server's code and flags; only on
                    // success is any payload decoded.
                    boolean isSuccess = checkResponseState(jobj, result);
                    if (isSuccess) {
                        boolean isReturn = true;
                        // Read once for all tags, although the daily, last-measure and
                        // monitor-list branches decode from jobj itself using the key data.
                        Object data = JSONOpUtils.getObject(jobj, "data");
                        switch (requestTag) {
                            // Write-style tags fall through to a bare break, so the listener gets
                            // the result exactly as checkResponseState left it.
                            case HttpUpdateData://修改
                            case HttpDeleteData:    //删除数据
                            case HttpPostHealthyMonitorData:
                            case HttpDeleteHealthyMonitordata:
                            case HttpRequestPathForUploadFile:    // 上传文件

                                break;
                            case HttpGetData:
                                decodeJSONArrays(data, ListItemBean.class, result, "list");
                                break;
                            case HttpGetItemType:
                                decodeJSONArrays(data, ItemTypeBean.class, result, "items");
                                break;
                            case HttpGetDailyData:
                            case HttpGetLastMeasureData:
                                decodeJSONArrays(jobj, ListItemBean.class, result, "data");
                                break;

                            case HttpGetHealthyMonitorData:
                                decodeJSONArrays(jobj, MonitorDataBean.class, result, "data");
                                break;

                            case HttpGetMonitorDataDeatails: // 健康云获取监测详情数据
                                decodeJSONArrays(data,MonitorDataBean.class, result, "list");
                                break;

                            // Clearing isReturn hands unlisted tags, such as HttpGetSteData, to
                            // the base class instead of the listener.
                            default:
                                isReturn = false;
                                break;
                        }
                        if (isReturn) {
                            listener.dataLoadDone(this, requestPathObj, result.getCode(), result);
                        } else {
                            super.dataLoadDone(requestPathObj, statusCode, jobj);
                        }
                    } else {
                        // A failed state that flags a required login gets the separate
                        // requestNeedLogin callback; any other failure is delivered through
                        // dataLoadDone with the server's code.
                        if (result.isNeedLogin()) {
                            listener.requestNeedLogin(this, requestPathObj, result.getCode());
                        } else {
                            listener.dataLoadDone(this, requestPathObj, result.getCode(), result);
                        }
                    }
                }
            }
        } else {
            super.dataLoadDone(requestPathObj, statusCode, jobj);
        }
    }

    /**
     * Fills result from the array under key, with data cast to JSONObject, so callers must pass a
     * JSON object. A missing array and an empty one give the same outcome: code 0 and a no-data
     * message.
     */
    private void decodeJSONArrays(Object data, Class<?> cl, ALDResult result, String key) {
        JSONArray jarr = JSONOpUtils.getJSONArray((JSONObject) data, key);
        if (jarr == null) {
            result.setErrorMsg("暂无数据");
            result.setCode("0");
        } else if (jarr.length() > 0) {
            // Paging fields are read from the same object as the array. For a reply with 23 items
            // in total, total_results gives 23 while the array holds only the current page.
            result.setHasNext(JSONOpUtils.getBoleanData((JSONObject) data, "hasNextPage"));    // 判断是否还有更多

            result.setTotalCount(JSONOpUtils.getIntData((JSONObject) data, "total_results")); // 列表数量, 比如 23,有23条数据
            try {
                result.setObj(JSONOpUtils.jsonToList(jarr, cl));
            } catch (Exception e) {
                LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
                result.setCode("-500");
            }
        } else {
            // An empty array is reported the same way as a missing one, so the listener cannot
            // tell the two apart.
            result.setCode("0");
            result.setErrorMsg("暂无数据");
        }
    }
}
