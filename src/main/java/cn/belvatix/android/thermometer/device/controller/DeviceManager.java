/*
 * Connects the thermometer to the backend: it fetches and caches firmware metadata, downloads
 * firmware, and uploads a device report built from location, values read over BLE, the alarm time
 * and the battery level. The public uploadDeviceInfo first waits for a location fix, then builds
 * and sends the report, then uploads debug info and updates the local active-status rows. The
 * shared singleton holds the cached FirmwareInfo, so getFirmwareInfoFromServer has to succeed
 * before getFirmwareFromServer can download anything. The device address is persisted through
 * CacheModelDao and is the device id in every upload.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.device.network.DeviceRestServerImpl;
import cn.belvatix.android.thermometer.device.network.IDeviceRestServer;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModel;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModelDao;
import cn.belvatix.android.thermometer.model.dao.CacheModelDao;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.DeviceType;
import cn.belvatix.be.model.FirmwareInfo;

import com.amap.api.location.AMapLocation;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;

public class DeviceManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one firmware cache and one location helper.
     */
    private static DeviceManager instance = new DeviceManager();

    private final IDeviceRestServer deviceRestServer = new DeviceRestServerImpl();

    /**
     * Starts as an empty FirmwareInfo and is replaced only after a successful
     * getFirmwareInfoFromServer; getFirmwareFromServer reads its download address.
     */
    private FirmwareInfo firmwareInfo = new FirmwareInfo();
    private final ILocation location = new LocationGaode();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    /**
     * Asks for DEBUG firmware when the network layer reports a debug build, otherwise RELEASE, in
     * the current language. On success the body becomes the cached firmwareInfo; cb always gets
     * the success flag and the response message, or false and the exception message when the
     * request throws.
     */
    public void getFirmwareInfoFromServer(Context context, int deviceType, final Callback cb) {
        FirmwareInfo.FirmwareType firmwareType = FirmwareInfo.FirmwareType.RELEASE;
        if (BelvatixNetwork.getInstance().isDebugType(context)) {
            firmwareType = FirmwareInfo.FirmwareType.DEBUG;
        }
        deviceRestServer.getFirmwareInfo(context, deviceType, firmwareType.getValue(), CommonUtil.getLanguage(),
                new ICallback<FirmwareInfo>() {
                    @Override
                    public void onResponse(FirmwareInfo body, Response response) {
                        if (response.isSuccessful()) {
                            firmwareInfo = body;
                        }
                        cb.doCallback(response.isSuccessful(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        cb.doCallback(false, t.getMessage());
                    }
                });
    }

    /**
     * Passes the REST upload's success flag and message on to cb; a failed request reports false
     * with the exception message.
     */
    private void uploadDeviceInfo(Context context, DeviceInfo deviceInfo, final Callback cb) {
        deviceRestServer.uploadDeviceInfo(context, deviceInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * Uses the same callback handling as the device-info upload, for debug info keyed by deviceId.
     */
    private void putDeviceDebugInfo(Context context, String deviceId, DeviceDebugInfo deviceDebugInfo,
            final Callback cb) {
        deviceRestServer.uploadDeviceDebugInfo(context, deviceId, deviceDebugInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * Entry point: the upload starts only once the location request answers. A failed fix passes
     * null, so the report is still sent, just without an address or coordinates.
     */
    public void uploadDeviceInfo(final Context context, final int userId) {
        location.startLocation(context, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                AMapLocation amapLocation = null;
                if (result) {
                    amapLocation = (AMapLocation) obj;
                }
                DeviceManager.getInstance().uploadDeviceInfo(context, amapLocation, userId);
            }
        });
    }

    /**
     * Builds one DeviceInfo from location, the firmware, hardware and serial values read over BLE,
     * the alarm, the battery level and the current time, then uploads it and acts on the result.
     */
    private void uploadDeviceInfo(final Context context, AMapLocation amapLocation, final int userId) {
        final DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.setActiveStatus(DeviceActiveStatusModel.createData(userId));
        // The device id is the address stored by saveAddress; after clearAddress it is an empty
        // string.
        deviceInfo.setDeviceId(this.getInstance().getAddress());
        deviceInfo.setDeviceType(DeviceType.BASAL_THERMOMETER);

        // The location is null when locating failed
        if (amapLocation != null) {
            deviceInfo.setLocation(amapLocation.getAddress());

            // Degrees are scaled by one million and cast to int, which truncates toward zero: a
            // latitude of 31.2304167 becomes 31230416.
            int lat = (int) (amapLocation.getLatitude() * 1E6);
            int lng = (int) (amapLocation.getLongitude() * 1E6);

            deviceInfo.setLatitude(lat);
            deviceInfo.setLongitude(lng);
        }
        deviceInfo.setFirmwareVersion(DeviceInformationServiceUtil.getFirmwareVersion(context));
        deviceInfo.setHardwareVersion(DeviceInformationServiceUtil.getHardwareVersion(context));
        deviceInfo.setSerialNum(DeviceInformationServiceUtil.getSN(context));

        AlarmTimeModel alarmTimeModel = AlarmTimeModel.getSingle(context);
        // Packs the alarm as the hour times 100 plus the minutes, so 7:05 becomes 705 and 23:30
        // becomes 2330.
        deviceInfo.setAlarm((alarmTimeModel.getAlarmHour() * 100) + alarmTimeModel.getAlarmMin());

        deviceInfo.setBatteryLevel(BatteryServiceUtil.getBatteryLevel(context));

        deviceInfo.setLastActiveTime(TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis()));
        deviceInfo.setUserId(userId);

        DeviceManager.getInstance().uploadDeviceInfo(context, deviceInfo, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                // Debug info is pushed whether or not the device-info upload succeeded.
                putDeviceDebugInfo(context, deviceInfo.getDeviceId());
                // Active-status rows change only when createData gave a positive status. On
                // success the user's rows are cleared and a row marked uploaded is saved. On
                // failure a not-uploaded row is saved only if getToday finds none, so repeated
                // failures on one day add a single row.
                if (deviceInfo.getActiveStatus() > 0) {
                    if (result) {
                        DeviceActiveStatusModelDao.deleteAll(userId);
                        saveDeviceActiveStatusModel(userId, true);
                    } else {
                        DeviceActiveStatusModel todayModel = DeviceActiveStatusModelDao.getToday(userId);
                        if (todayModel == null) {
                            saveDeviceActiveStatusModel(userId, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses the JSON from CustomServiceUtil into DeviceDebugInfo. It is uploaded, stamped with
     * the device id and the current time, only when the restart count is above zero, and the
     * upload result is ignored.
     */
    private void putDeviceDebugInfo(Context context, final String deviceId) {
        DeviceDebugInfo deviceDebugInfo = GsonUtil.getGson().fromJson(CustomServiceUtil.getDeviceInfo(),
                DeviceDebugInfo.class);
        if (deviceDebugInfo.getRestartTimes() > 0) {
            deviceDebugInfo.setDeviceId(deviceId);
            deviceDebugInfo.setInsertTime(TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis()));
            DeviceManager.getInstance().putDeviceDebugInfo(context, deviceId, deviceDebugInfo, new Callback() {

                @Override
                public void doCallback(Boolean result, Object obj) {
                }
            });
        }
    }

    /**
     * The active time is the start of the current day rather than the current moment, so every row
     * saved on the same day has the same timestamp.
     */
    private void saveDeviceActiveStatusModel(int userId, boolean uploaded) {
        DeviceActiveStatusModel deviceActiveStatusModel = new DeviceActiveStatusModel();
        deviceActiveStatusModel.setUserId(userId);
        long timeLong = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
        deviceActiveStatusModel.setActiveTime(TimeUtil.getTimestamp(timeLong));
        deviceActiveStatusModel.setUpload(uploaded);
        deviceActiveStatusModel.save();
    }

    public String getAddress() {
        return CacheModelDao.get().getDeviceId();
    }

    public void saveAddress(String address) {
        CacheModelDao.get().setDeviceId(address);
        CacheModelDao.get().save();
    }

    /**
     * Stores an empty string rather than null, so later uploads send an empty device id.
     */
    public void clearAddress() {
        CacheModelDao.get().setDeviceId("");
        CacheModelDao.get().save();
    }

    public String getDeviceFirmwareVersion(Context context) {
        return DeviceInformationServiceUtil.getFirmwareVersion(context);
    }

    public int getBatteryLevel(Context context) {
        return BatteryServiceUtil.getBatteryLevel(context);
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    /**
     * Without a download address from an earlier successful firmware-info fetch, the callback gets
     * false and null immediately; otherwise the REST layer downloads from that address and reports
     * to callback.
     */
    public void getFirmwareFromServer(Context context, final Callback callback) {
        if (TextUtils.isEmpty(firmwareInfo.getDownloadAddress())) {
            callback.doCallback(false, null);
        } else {
            deviceRestServer.getFirmware(context, firmwareInfo.getDownloadAddress(), callback);
        }
    }
}
