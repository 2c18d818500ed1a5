/*
 * Bridges analytics calls from the Cordova web layer to the analytics library's static
 * MobclickAgent API. Cordova calls initialize first, which caches the application context that the
 * session and event calls need. Each later JavaScript exec arrives in execute, which routes the
 * action name to one private handler. Handlers read their arguments from the JSON array by
 * position, pass them to the library, and answer through the callback context; a JSON read failure
 * becomes an error message.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Context;

import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobclickAgent extends CordovaPlugin {

  /**
   * Set in initialize and null until then, so every handler that passes it to the library relies
   * on Cordova calling initialize before execute.
   */
  private Context mContext;


  /**
   * 友盟数据统计的方法定义
   */
  private static String EVENT_INIT = "init";
  private static String EVENT_SET_DEBUG_MODE = "setDebugMode";
  private static String EVENT_ON_KILL_PROCESS = "onKillProcess";
  private static String EVENT_ON_PAGE_START = "onPageStart";
  private static String EVENT_ON_PAGE_END = "onPageEnd";
  private static String EVENT_ON_EVENT = "onEvent";
  private static String EVENT_ON_EVENT_VALUE = "onEventValue";

  /**
   * 传入参数名定义
   */
  private final static String PARA_EVENT_ID = "eventId";
  private final static String PARA_VALUE = "value";
  private final static String PARA_CONTENT = "content";

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    mContext = this.cordova.getActivity().getApplicationContext();
  }

  /**
   * Returns true for every action, so Cordova never treats an action as unknown; a name that
   * matches none of the constants gets no success or error callback.
   */
  @Override
  public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

    LSeaLogUtils.e("进入MobclickAgent"+action);

    if (EVENT_INIT.equals(action)) {
      //初始化友盟
      init(callbackContext);
    }else if (EVENT_SET_DEBUG_MODE.equals(action)){
      //正式/测试模式切换
      setDebugMode(callbackContext, data);
    }else if (EVENT_ON_KILL_PROCESS.equals(action)){
      //需要移除所有调试数据调用,一般不做调用
      onKillProcess(callbackContext);
    }else if (EVENT_ON_PAGE_START.equals(action)){
      //H5页面上报
      onPageStart(callbackContext, data);
    }else if (EVENT_ON_PAGE_END.equals(action)){
      //H5页面上报
      onPageEnd(callbackContext, data);
    }else if (EVENT_ON_EVENT.equals(action)){
      //H5页面上报
      onEvent(callbackContext, data);
    }else if (EVENT_ON_EVENT_VALUE.equals(action)){
      //H5页面上报
      onEventValue(callbackContext, data);
    }

    return true;
  }

  private void init(CallbackContext callbackContext){
    // Turns off the library's automatic per-Activity page timing, so page statistics come only
    // from the onPageStart and onPageEnd actions sent by the web pages.
    com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
    callbackContext.success();
  }

  private void setDebugMode(CallbackContext callbackContext, JSONArray data){
    try {
      // Expects data such as [true]; a missing first element, or one that cannot be read as a
      // boolean, throws and is answered with the error message.
      boolean mode = data.getBoolean(0);
      com.umeng.analytics.MobclickAgent.setDebugMode(mode);
      callbackContext.success();
    } catch (JSONException e) {
      callbackContext.error("参数不正确");
    }
  }

  private void onKillProcess(CallbackContext callbackContext){
    com.umeng.analytics.MobclickAgent.onKillProcess(mContext);
    callbackContext.success();
  }

  private void onPageStart(CallbackContext callbackContext, JSONArray data){
    String pageName;
    try {
      pageName = data.getString(0);
      // Reads the page name from the first element, e.g. ["home"], and calls onResume after
      // onPageStart; onPageEnd mirrors this with onPageEnd followed by onPause.
      com.umeng.analytics.MobclickAgent.onPageStart(pageName);
      com.umeng.analytics.MobclickAgent.onResume(mContext);
    } catch (JSONException e) {
      callbackContext.error("参数不能为null");
    }
  }

  private void onPageEnd(CallbackContext callbackContext, JSONArray data){
    String pageName;
    try {
      pageName = data.getString(0);
      com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
      com.umeng.analytics.MobclickAgent.onPause(mContext);
    } catch (JSONException e) {
      callbackContext.error("参数不能为null");
    }
  }

  private void onEvent(CallbackContext callbackContext, JSONArray data){
    LSeaLogUtils.e("you    id"+data);
    try {
      // Only the first element is read as the event id, e.g. ["share_click"]; any further elements
      // are ignored.
      String eventId = data.getString(0);
      LSeaLogUtils.e("you    id"+eventId);
      com.umeng.analytics.MobclickAgent.onEvent(mContext, eventId);
      callbackContext.success();
    } catch (JSONException e) {
      callbackContext.error("参数错误");
    }
  }

  private void onEventValue(CallbackContext callbackContext, JSONArray data){
    JSONObject jsonObject = null;
    try {
      // Expects one object as the first element, e.g.
      // [{"eventId":"pay","content":{"type":"card"},"value":30}], which reports event pay with
      // attribute type=card and value 30. A missing eventId, content or value, or a value that
      // cannot be read as an int, ends in the error callback.
      jsonObject = data.getJSONObject(0);
      String eventId = jsonObject.getString(PARA_EVENT_ID);
      JSONObject content = jsonObject.getJSONObject(PARA_CONTENT);
      Map<String, String> map = jsonToMap(content);

      int value = jsonObject.getInt(PARA_VALUE);
      com.umeng.analytics.MobclickAgent.onEventValue(mContext, eventId, map, value);
      callbackContext.success();
    } catch (JSONException e) {
      callbackContext.error("参数错误");
    }
  }

  /**
   * Copies each top-level key of content into a string map and converts values with getString, so
   * {"n":5} becomes n -> "5". An empty object has no names and yields an empty map. A read failure
   * stops the loop and returns the keys copied so far.
   */
  private Map<String, String> jsonToMap(JSONObject content){
    Map<String, String> map= new HashMap<>();
    JSONArray array = content.names();
    if (array == null) {
      return map;
    }
    int len = array.length();
    for (int i = 0; i < len; i++) {
      try {
        String key = array.getString(i);
        String keyVal = content.getString(key);
        map.put(key, keyVal);
      } catch (JSONException e) {
        break;
      }
    }
    return map;
  }

  /**
   * 获取 JSONObject 的值 ，如果出现错误返回null
   */
  private JSONObject getJSONValueRtnNull(String key, JSONObject jsonObject) {
    // Returns null both when the key is absent and when its value is not an object, so a caller
    // cannot tell the two cases apart.
    JSONObject jsonReturn = null;
    try {
      jsonReturn = jsonObject.getJSONObject(key);
    } catch (JSONException e) {
    }
    return jsonReturn;
  }
}
