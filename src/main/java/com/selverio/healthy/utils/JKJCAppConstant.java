/*
 * Holds app-wide constants: storage paths and file names, preference keys, the response codes that
 * callers compare against result codes, and request codes, plus getServerUrl, which chooses the
 * REST base address.
 */
package com.selverio.healthy.utils;

import android.content.Context;

import com.ralvomex.jkjc.R;

/**
 * APP的常量
 */
public class JKJCAppConstant 
{
	public static final String PROJECTNAME = "com_dalroro_healthy";

	public static final String IMAGESDIRROOT = PROJECTNAME+"/.temp/images";
	public static final String LOCALDATAPATH = PROJECTNAME+"/data/";
	public static final String WEBTYPE = "text/html;charset=UTF-8";
	
	public static final String FILE_ITEM_PATH = "item_path";
	public static final String FILE_USER_INFO_PATH = "user_info";

	/**
	 * Same strings as JKJCIntentHelper.KEY1 to KEY5, so extras written with one set can be read
	 * back with the other.
	 */
	public static final String KEY = "key1";
	public static final String KEY2 = "key2";
	public static final String KEY3 = "key3";
	public static final String KEY4 = "key4";
	public static final String KEY5 = "key5";
	public static final String KEY6 = "key6";

	public static final String DEFENCODING = "UTF-8";

    public static final String GLOBAL_SHARENAME_KEY = "global_sp";
    public static final String GLOBAL_XSID_KEY = "global_xisd";
    public static final String GLOBAL_APPID_KEY = "appconfig_appid";


    public static final String GRAPH_WORK_GET_DATA ="graph_work_get_data";
	
	
	public static final String VERSION = "1.0";
	/**
	 * Success code; GetValueUtils treats any other code as failure.
	 */
	public static final String OK = "1";
	public static final String NO_RESULT = "0";
	public static final String NO_OPERATION = "-5000";

	//返回的http状态码
	public static final String APPID_ERROR = "-1";
	public static final String PARAM_ERROR = "-2";
	public static final String HOST_ERROR = "-3";
	/**
	 * NET_ERROR and NET_TIMEOUT are the codes GetValueUtils singles out as network failures,
	 * though both still end in a failed callback.
	 */
	public static final String NET_ERROR = "-400";
	public static final String NET_TIMEOUT = "-100";
	public static final String DATA_ERROR = "-500";
	
	public static final String HTTP_OK = "200";
	public static final String UNKNOWN_DEVICE = "100";
	public static final String NOT_AUTHORIZED = "401";
	
	public static final String LOGIN_EXPIRED = "508";
	public static final String LOGGED_IN_ELSEWHERE = "509";
	public static final String FREEZE_ACCOUNT = "2";
	

	public static final String cacheFile = "cache.dat";

	public static final boolean isForResult = true;
	/**
	 * Shares the value 100 with REQUEST_BLUETOOTH_ENABLE.
	 */
	public static final int requestCode = 100;
	public static final int requestCode2 = 101;


	/**
	 * The jkjc_is_test boolean resource picks the test or production base address. A non-null
	 * hcn.server system property overrides both, with "/rest/" appended, so a property value X
	 * yields X/rest/.
	 */
	public static String getServerUrl(Context mContext)
	{
		boolean isTest = mContext.getResources().getBoolean(R.bool.jkjc_is_test);
		String result="";
		if(isTest)
			result = "http://203.0.113.10:9002/rest/";
		else
			result = "http://monitor.example/rest/";
		if (System.getProperty("hcn.server") != null)
			result = System.getProperty("hcn.server") + "/rest/";
		return result;
	}
	
	
	public static final String INCOMPLETE= "01110001";
	
	//requestCode
	public static final int REQUEST_BLUETOOTH_ENABLE = 100;
	public static final int REQUEST_GRID = 102;

}
