/*
 * Retrofit declarations of the device endpoints; paths are relative, so against a base ending in
 * "/thermometer/" the first becomes thermometer/firmware.
 */
package cn.belvatix.android.thermometer.device.network;

import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 测量设备相关的rest接口（Retrofit2）
 */
interface DeviceR2API {

    /**
     * DeviceRestServerImpl finds these methods by the name strings it passes, so renaming one here
     * needs the matching string changed too.
     */
    @GET("firmware")
    Call<FirmwareInfo> getFirmwareInfo(@Query("device_type") int deviceType, @Query("firmware_type") int firmwareType,
                                       @Query("language") String language);

    @POST("devices")
    Call<Void> uploadDeviceInfo(@Body DeviceInfo deviceInfo);

    @PUT("devices/{device_id}/debug-info")
    Call<Void> uploadDeviceDebugInfo(@Path("device_id") String deviceId, @Body DeviceDebugInfo deviceDebugInfo);
}
