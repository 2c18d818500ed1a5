/*
 * Runs one single-shot AMap location request per call, with address lookup on, and hands the
 * outcome to the caller's Callback.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.basic.util.Callback;

/**
 * 高德定位：每次调用做一次单次定位，成功回调AMapLocation，失败回调错误信息
 */
class LocationGaode implements ILocation {

    @Override
    public void startLocation(Context context, final Callback callback) {
        // A new client is made for each call, built on the application context so it does not hold
        // a shorter-lived context while waiting.
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is released before the callback on every outcome; a failure passes
                // AMap's error text, or null when no location arrived.
                client.onDestroy();
                if (location != null && location.getErrorCode() == 0) {
                    callback.doCallback(true, location);
                } else {
                    callback.doCallback(false, location == null ? null : location.getErrorInfo());
                }
            }
        });
        client.startLocation();
    }
}
