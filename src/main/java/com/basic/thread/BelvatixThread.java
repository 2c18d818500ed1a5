/*
 * Extends HandlerThread, a thread that runs its own Looper once started, and only adds string
 * constants that serve as thread names, listed under ThreadList. The two constructors pass the
 * name, and optionally a priority, straight to HandlerThread.
 */
package com.basic.thread;

import android.os.HandlerThread;

/**
 * extends HandlerThread
 * 线程类型
 */
public class BelvatixThread extends HandlerThread {

    //----------------------------------------------------------------------------------------------
    //------------------------------------------ ThreadList ----------------------------------------
    //----------------------------------------------------------------------------------------------

    /**
     * 用户LOG线程
     */
    public static final String USER_LOG = "USER_LOG";


    /**
     * Like the other constants, the value equals the constant's own name, so a thread's name shows
     * which job it belongs to.
     */
    public static final String TEMPERATURE = "TEMPERATURE";

    public static final String BODY_STATUS = "BODY_STATUS";

    public static final String SESSION_LOG = "SESSION_LOG";

    /**
     * 微课堂视频数据缓存
     */
    public static final String MICRO_CLASS_SAVE = "MICRO_CLASS_SAVE";

    /**
     * 微课堂视频下载
     */
    public static final String MICRO_CLASS_DOWNLOAD = "MICRO_CLASS_DOWNLOAD";

    public static final String PERIOD_INFO = "PERIOD_INFO";
    /**
     * 起始时文件初始化
     */
    public static final String INIT_STORAGE = "INIT_STORAGE";
    /**
     * 加载国家列表
     */
    public static final String INIT_COUNTRY_CODE = "INIT_COUNTRY_CODE";
    /**
     * CalDroid
     */
    public static final String CALDROID = "CALDROID";
    /**
     * 七牛文件上传
     */
    public static final String QINIU = "QINIU";

    /**
     * 微课堂下载线程
     */
    public static final String MICRO_CLASS = "MICRO_CLASS";

    /**
     * 扫描设备线程
     */
    public static final String BLE_SCAN = "BLE_SCAN";

    /**
     * Uses HandlerThread's default priority; getLooper only becomes usable after start().
     */
    public BelvatixThread(String name) {
        super(name);
    }

    /**
     * priority takes android.os.Process thread priority values, e.g. THREAD_PRIORITY_BACKGROUND
     * for work that should not compete with the UI thread.
     */
    public BelvatixThread(String name, int priority) {
        super(name, priority);
    }
}
