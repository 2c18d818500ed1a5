/*
 * Shared constants for the app: string status codes for request outcomes and HTTP-level states,
 * encoding and content-type strings, local storage paths, preference keys, intent extra keys and
 * activity request codes. getServerUrl chooses the server base address, and the "hcn.server"
 * system property overrides the built-in default when it is set.
 */
package com.dalroro.healthy.utils;

import android.content.Context;

public class AppConstant {
	/**
	 * 通过请求
	 */
	public static final String OK = "1";
	/**无操作*/
	public static final String NO_OPERATION = "-5000";
	/**返回数据异常*/
	public static final String DATA_ERROR="-500";
	/**网络请求错误*/
	public static final String NET_ERROR="-400";
	/**网络请求超时*/
	public static final String NET_TIMEOUT = "-100";
	/**参数错误*/
	public static final String PARAM_ERROR = "-2";
	/**服务器异常*/
	public static final String HOST_ERROR = "-3";
	/**应用过期*/
	public static final String APPID_ERROR = "-1";
	/**信息不完善*/
	public static final String INCOMPLETE = "01110001";
	/**无返回数据*/
	public static final String NO_RESULT = "0";
	/**账号冻结*/
	public static final String FREEZE_ACCOUNT = "2";
	
	/**
	 * HTTP
	 */
	public static final String HTTP_OK = "200";
	/** 未登录 */
	public static final String NOT_AUTHORIZED = "401";
	/** 登录已过期 */
	public static final String LOGIN_EXPIRED = "508";
	/** 在其它设备登录  */
	public static final String LOGGED_IN_ELSEWHERE = "509";
	
	public static final String DEFENCODING = "UTF-8";
	public static final String WEBTYPE = "text/html;charset=UTF-8";
	
	public static final String PROJECTNAME = "com_dalroro_healthy";
	
	//获取服务器地址
	public static String getServerUrl(Context mContext) {
		// A set property is returned with "/" appended, so callers can add paths directly after
		// it.
		if (System.getProperty("hcn.server") != null) return System.getProperty("hcn.server") + "/";
		// The default also ends in "/", so both branches return a base of the same shape.
		return "https://monitor.api.healthapp.example/";
	}
	
	/**
	 * These are relative paths built on PROJECTNAME, for example
	 * "com_dalroro_healthy/.temp/images"; no storage root is applied here.
	 */
	public static final String IMAGESDIRROOT = PROJECTNAME +"/.temp/images";
	/**数据保存本地文件根目录*/
	public static final String LOCALDATAPATH = PROJECTNAME +"/data/";
	
	public static final String GLOBAL_APPID_KEY = "appconfig_appid";
	
	public static final String GLOBAL_XSID_KEY = "global_xisd";
	
	public static final String GLOBAL_SHARENAME_KEY = "global_sp";
	
	public static final String cacheFile = "cache.dat";
	
	/**
	 * IntentHelper puts its payload extra under KEY and the for-result flag under KEY2.
	 */
	public static final String KEY = "key1";
	public static final String KEY2 = "key2";
	public static final String KEY3 = "key3";
	public static final String KEY4 = "key4";
	public static final String KEY5 = "key5";
	public static final String KEY6 = "key6";
	
	/**
	 * requestCode and REQUEST_BLUETOOTH_ENABLE both equal 100, so onActivityResult cannot tell
	 * them apart by code alone.
	 */
	public static final int requestCode = 100;
	public static final int requestCode2 = 101;
	/**
	 * IntentHelper's openClassForResult overloads store this value under KEY2.
	 */
	public static final boolean isForResult = true;
	public static final int REQUEST_BLUETOOTH_ENABLE = 100;

	public static final int REQUEST_GRID = 102;
	
}
