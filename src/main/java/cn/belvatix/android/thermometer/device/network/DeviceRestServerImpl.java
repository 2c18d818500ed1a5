/*
 * Implements the device rest service. Three calls are generated from DeviceR2API by method name
 * through the inherited generator and enqueued with the caller's ICallback, while the firmware
 * file is fetched with a plain OkHttp request. Each generated call is returned so the caller can
 * cancel it.
 */
package cn.belvatix.android.thermometer.device.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Same pattern as UserRestServerImpl: a call built by name against DeviceR2API on
 * RestServerAPI.HOST; a build error is only logged and null is returned.
 */
public class DeviceRestServerImpl extends BaseRestServer implements IDeviceRestServer {

    @Override
    public ICall getFirmwareInfo(Context context, int deviceType, int firmwareType, String language, ICallback<FirmwareInfo> callback) {
        // If generateCall throws, bmCall stays null and the callback is never called, so callers
        // must expect a null return and no answer. The arguments after the method name follow the
        // parameter order of getFirmwareInfo in DeviceR2API.
        ICall<FirmwareInfo> bmCall = null;
        try {
            bmCall = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST, "getFirmwareInfo",
                    deviceType, firmwareType, language);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getFirmwareInfo error");
        }
        return bmCall;
    }

    @Override
    public ICall uploadDeviceInfo(Context context, DeviceInfo deviceInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST, "uploadDeviceInfo",
                    deviceInfo);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "uploadDeviceInfo error");
        }
        return bmCall;
    }

    @Override
    public ICall uploadDeviceDebugInfo(Context context, String deviceId, DeviceDebugInfo deviceDebugInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST, "uploadDeviceDebugInfo",
                    deviceId, deviceDebugInfo);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "uploadDeviceDebugInfo error");
        }
        return bmCall;
    }

    /**
     * The firmware file is a plain download from the address in FirmwareInfo, not a rest call; an
     * address without a host is on the cloud's host.
     */
    @Override
    public void getFirmware(Context context, String downloadAddress, final Callback callback) {
        // resolve keeps a full URL as it is; a relative path such as "files/a.bin" lands under
        // /thermometer/, one starting with "/" under the host root. A fresh OkHttpClient carries
        // none of the interceptors, so no App-Key, credentials or lang are sent.
        Request request = new Request.Builder().url(HttpUrl.get(RestServerAPI.HOST).resolve(downloadAddress)).build();
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response arrived at all, so only the exception message is passed.
                callback.doCallback(false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The whole body is read into memory first so the response can be closed right
                    // after. The callback runs on OkHttp's worker thread, not the main thread.
                    callback.doCallback(true, new ByteArrayInputStream(response.body().bytes()));
                } else {
                    callback.doCallback(false, response.message());
                }
                response.close();
            }
        });
    }
}
