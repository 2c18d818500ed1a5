/*
 * Builds the app's health requests, namely ID-card login and listing, paging, saving and deleting
 * monitor records. Each one is a JSON body sent through requestWithParams2 under its own request
 * tag. dataLoadDone uses that tag to choose how a successful body is decoded: write-style requests
 * pass back an undecoded result, and the two list requests decode MonitorDataBean lists. Unknown
 * tags and non-200 statuses go to the parent class. Before sending, getCategory turns the caller's
 * list position into a server category.
 */
package com.dalroro.healthy.net;

import android.content.Context;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.MonitorDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求主方法类
 */
public class IndexHttpClient extends BaseHealthyRequest {

	/**
	 * Request tags. dataLoadDone switches on these values, so each must stay distinct.
	 */
	public static final int HttpLogin = 2234;


	public static final int HttpGetHealthyMonitorData =2345;
	public static final int HttpPostHealthyMonitorData= 2346;

	public static final int HttpGetMonitorDataDeatails = 2347;
	public static final int HttpDeleteHealthyMonitordata=2348;

	public static final int HttpRequestPathForUploadFile = 5027;
	
	public IndexHttpClient(Context ctx, ALDBaseHttpClient.DataLoadStateListener l) {
		super(ctx, l);
	}

	/**
	 * 身份证登陆
	 * 
	 */
	public void HttpLogin(String avatar, String birthday, String idcard,
						  String identify, String mobile, int sex, String title,String secret_id,String secret_key) {
		HttpRequestPath method = new HttpRequestPath(HttpLogin, mServerUrl
				+ "user/scann/login");
		JSONObject object = new JSONObject();
		JSONOpUtils.addObjToJSONObject(object, "avatar", avatar);
		JSONOpUtils.addObjToJSONObject(object, "birthday", birthday);
		JSONOpUtils.addObjToJSONObject(object, "idcard", idcard);
		JSONOpUtils.addObjToJSONObject(object, "identify", identify);
		JSONOpUtils.addObjToJSONObject(object, "mobile", mobile);
		JSONOpUtils.addObjToJSONObject(object, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(object, "secret_key", secret_key);
		JSONOpUtils.addObjToJSONObject(object, "sex", sex);
		JSONOpUtils.addObjToJSONObject(object, "title", title);

		requestWithParams2(object, "user/scann/login", method, true);
	}



	/**
	 * Maps a list position to a category code: 0→1, 1→2, 2→4, 3→5, 4→3, 5→6. Any other position,
	 * such as -1 or 6, falls back to 1.
	 */
	private int getCategory(int position) {
		int category = 1;
		if (position == 0) {
			category =  1;
		} else if (position == 1) {
			category =  2;
		} else if (position == 2) {
			category =  4;
		} else if (position == 3) {
			category =  5;
		} else if (position == 4) {
			category =  3;
		}else if(position==5){
			category =  6;
		}
		return category;
	}
	/**
	 * Sends the time range, category, idcard and secret fields. Its reply is decoded from the
	 * body's top-level data array.
	 */
	public void HttpGetHealthyMonitor(int position, String idcard, String start_time,String end_time,String secret_id,String secret_key) {
		HttpRequestPath method = new HttpRequestPath(HttpGetHealthyMonitorData, mServerUrl
				+ "health/data/list");
		JSONObject object = new JSONObject();
		// An empty idcard returns before any request is sent, so the listener gets no callback at
		// all.
		if(StringUtils.isEmpty(idcard)){
			return;
		}
		JSONOpUtils.addObjToJSONObject(object,"start_time",start_time);
		JSONOpUtils.addObjToJSONObject(object,"end_time",end_time);
		JSONOpUtils.addObjToJSONObject(object,"category",getCategory(position));
		JSONOpUtils.addObjToJSONObject(object, "idcard", idcard);
		JSONOpUtils.addObjToJSONObject(object, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(object, "secret_key", secret_key);
		requestWithParams2(object, "health/data/list", method, true);
	}

	/**
	 * Saves one record. Readings are passed as strings, and the reply is not decoded; only its
	 * code is forwarded.
	 */
	public void HttpAddHealthyMonitor(int selectPosition,  String date, String desc, String diastolic, String idcard, String  operator,
									  int source, String systolic, String title, String value,String secret_id,String secret_key) {
		HttpRequestPath method = new HttpRequestPath(HttpPostHealthyMonitorData, mServerUrl
				+ "health/data/save");
		JSONObject object = new JSONObject();
		if(StringUtils.isEmpty(idcard)){
			return;
		}
		JSONOpUtils.addObjToJSONObject(object,"category",getCategory(selectPosition));
		JSONOpUtils.addObjToJSONObject(object,"date",date);
		JSONOpUtils.addObjToJSONObject(object, "desc", desc);
		JSONOpUtils.addObjToJSONObject(object, "diastolic", diastolic);
		JSONOpUtils.addObjToJSONObject(object, "idcard", idcard);
		JSONOpUtils.addObjToJSONObject(object, "operator", operator);
		JSONOpUtils.addObjToJSONObject(object, "source", source);
		JSONOpUtils.addObjToJSONObject(object, "systolic", systolic);
		JSONOpUtils.addObjToJSONObject(object, "title", title);
		JSONOpUtils.addObjToJSONObject(object, "value", value);
		JSONOpUtils.addObjToJSONObject(object, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(object, "secret_key", secret_key);
		requestWithParams2(object, "health/data/save", method, true);
	}

	/**
	 * page and rows are sent as pageNum and pageSize. The reply's data.list is decoded along with
	 * hasNextPage and total_results.
	 */
	public void getHealthyMontiorDetails(int selectPosition,String idCard,int page,int rows,String secret_id,String secret_key) {
		HttpRequestPath method = new HttpRequestPath(HttpGetMonitorDataDeatails, mServerUrl
				+"health/data/list_page");
		JSONObject object = new JSONObject();
		if(StringUtils.isEmpty(idCard)){
			return;
		}
		JSONOpUtils.addObjToJSONObject(object, "idcard", idCard);
		JSONOpUtils.addObjToJSONObject(object,"category",getCategory(selectPosition));
		JSONOpUtils.addObjToJSONObject(object,"pageNum",page);
		JSONOpUtils.addObjToJSONObject(object,"pageSize",rows);
		JSONOpUtils.addObjToJSONObject(object, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(object, "secret_key", secret_key);
		requestWithParams2(object, "health/data/list_page", method, true);
	}

	/**
	 * Deletion is keyed by record id rather than idcard. An empty id likewise returns without
	 * sending a request.
	 */
	public void deltetHealthyMonitorData(int position, String id, String secret_id,String secret_key) {
		HttpRequestPath method = new HttpRequestPath(HttpDeleteHealthyMonitordata, mServerUrl
				+"health/data/delete");
		JSONObject object = new JSONObject();
		if(StringUtils.isEmpty(id)){
			return;
		}
		JSONOpUtils.addObjToJSONObject(object,"category",getCategory(position));
		JSONOpUtils.addObjToJSONObject(object,"id",id);
		JSONOpUtils.addObjToJSONObject(object, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(object, "secret_key", secret_key);
		requestWithParams2(object, "health/data/delete", method, true);
	}

	@Override
	public void dataLoadDone(HttpRequestPath method, String status,
							 JSONObject respDataMap) {
		if (status.equals("200")) {
			int reqId = method.getRequestTag();
			// With no listener, a 200 reply is dropped without decoding.
			if (listener != null) {
				if (respDataMap != null && mIsDebug) {
					LogCat.i("Method：" + method.getUrl() + "--Response：" + respDataMap.toString());
				}
				ALDResult aldResult = new ALDResult();
				// A 200 status with no parsed body is reported as -500.
				if (respDataMap == null) {
					aldResult.setCode("-500");
					aldResult.setErrorMsg("请求失败，返回数据有误！");
					listener.dataLoadDone(this, method, aldResult.getCode(),
							aldResult);
				} else {
					// When checkResponseState rejects the body, aldResult goes to the login
					// callback or is delivered as a normal result, depending on isNeedLogin.
					if (!checkResponseState(respDataMap, aldResult)) {
						if(aldResult.isNeedLogin()){
							listener.requestNeedLogin(this, method, aldResult.getCode());
						}else{
							listener.dataLoadDone(this, method, aldResult.getCode(),
									aldResult);
						}
					} else {
						// object1 is the body's data value. Only the detail request decodes from
						// it; the monitor list passes the whole body with key "data".
						Object object1 = JSONOpUtils.getObject(respDataMap, "data");
						boolean canDecode = true;
						switch (reqId) {
							case HttpRequestPathForUploadFile:
							case HttpLogin:
							case HttpPostHealthyMonitorData:
							case HttpDeleteHealthyMonitordata:
								break;
							case HttpGetMonitorDataDeatails:
								decodeJSONArrays(object1, MonitorDataBean.class, aldResult,"list");
								break;
							case HttpGetHealthyMonitorData:
								decodeJSONArrays(respDataMap, MonitorDataBean.class, aldResult,"data");
								break;


							default:
								// Tags not handled here fall through to the parent's dataLoadDone
								// with the raw body.
								canDecode = false;
								break;
						}
						if (canDecode) {
							listener.dataLoadDone(this, method,
									aldResult.getCode(), aldResult);
						} else {
							super.dataLoadDone(method, status, respDataMap);

						}
					}
				}
			}
		} else {
			super.dataLoadDone(method, status, respDataMap);
		}
	}

	/**
	 * Expects object1 to be a JSONObject holding the array under key. A missing or empty array
	 * gives code 0, and a conversion failure gives -500.
	 */
	private void decodeJSONArrays(Object object1, Class<?> cls,
								  ALDResult aldResult,String key) {
		JSONArray jArr = JSONOpUtils.getJSONArray((JSONObject)object1,key);
		if (jArr==null) {
			aldResult.setErrorMsg("暂无数据");
			aldResult.setCode("0");
		} else  {
			if (jArr.length() > 0) {
				// hasNextPage and total_results are read from the same object as the array, which
				// is data for the detail request.
				aldResult.setHasNext(JSONOpUtils.getBoleanData((JSONObject)object1,"hasNextPage"));
				aldResult.setTotalCount(JSONOpUtils.getIntData((JSONObject) object1, "total_results"));
				try {
					Object object = JSONOpUtils.jsonToList(jArr, cls);
					aldResult.setObj(object);
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient",
							"decodeJSONArray", e);
					aldResult.setCode("-500");
				}
			} else {
				aldResult.setCode("0");
				aldResult.setErrorMsg("暂无数据");
			}

		}
	}

}
