/*
 * Device-related rest operations. The three ICall methods report through ICallback, while
 * getFirmware uses a plain Callback carrying an InputStream on success.
 */
package cn.belvatix.android.thermometer.device.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import com.basic.util.Callback;

/**
 * 测量设备相关的rest服务
 */
public interface IDeviceRestServer {

    /**
     * Returns the call so it can be cancelled; the implementation returns null when the call could
     * not be built.
     */
    ICall getFirmwareInfo(Context context, int deviceType, int firmwareType, String language, ICallback<FirmwareInfo> callback);

    ICall uploadDeviceInfo(Context context, DeviceInfo deviceInfo, ICallback<Void> callback);

    ICall uploadDeviceDebugInfo(Context context, String deviceId, DeviceDebugInfo deviceDebugInfo, ICallback<Void> callback);

    /**
     * 下载固件，成功时回调的对象为固件内容的InputStream
     */
    void getFirmware(Context context, String downloadAddress, Callback callback);
}
