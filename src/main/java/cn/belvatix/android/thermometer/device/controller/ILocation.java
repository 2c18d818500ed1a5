/*
 * Contract for a one-shot location request that reports its outcome through a Callback.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;

import com.basic.util.Callback;

/**
 * 定位：一次定位，结果经callback返回（成功时对象为定位结果）
 */
public interface ILocation {

    void startLocation(Context context, Callback callback);
}
