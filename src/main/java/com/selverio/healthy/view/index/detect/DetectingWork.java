/*
 * Handles Bluetooth device unbinding and binding for the detection screens, chosen through Execute
 * by a work id and a measurement type in args[0]. Unbinding reads the stored device-list JSON from
 * preferences and collects the devices whose type matches. Only the first of these is handled: it
 * is removed locally either right away or after the server confirms an unregister call. Removal
 * drops the device from infolist, writes the list back to preferences and reports UN_BIND to the
 * callback. Binding first checks that Bluetooth is on and location permission is granted, then
 * hands off to BluetoothBingding, which reports back through onBlueToothBindMessage.
 */
package com.selverio.healthy.view.index.detect;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.operation.logic.BluetoothBingding;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.ClsUtils;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.healthy.utils.premission.EasyPermission;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;

import java.util.ArrayList;
import java.util.List;

public class DetectingWork extends IWork implements
        BluetoothBingding.OnBlueToothBindMessage {
    /**
     * 1000 解绑 1001 绑定
     */
    public static final int UN_BIND = 1000;
    public static final int BIND = 1001;
    /**
     * Devices of the requested type found in storage; this list is rebuilt on every unbind.
     */
    private List<DeviceData> waitUnbind;
    String json = "";//解绑和绑定之后统一的需要操作偏好设置的存的字符串
    private BluetoothBingding bind;
    List<BluetoothInformationHttp> infolist;//解绑/绑定时候的初始化集合
    List<BindModel> bindlist;
    int waitUnbindCount; //需要解绑的蓝牙数量
    private PicAppData picAppdata;
    private Preference preferences;

    public DetectingWork(BaseActivity mBaseActivity) {
        super(mBaseActivity);

    }

    @Override
    public Object Execute(int workId, IWorkResult callback, Object... args) {
        // Any other work id does nothing. The method always returns null, and for both ids args[0]
        // must be a non-null Integer.
        switch (workId) {
            case UN_BIND:
                int mearsureType = 0;
                mearsureType = (Integer) args[0];
                unbind(callback, mearsureType);
                break;
            case BIND:
                mearsureType = 0;
                mearsureType = (Integer) args[0];
                // Binding does not use the callback; its outcome arrives through
                // onBlueToothBindMessage.
                bindDivice(mearsureType);
                break;
        }
        return null;
    }

    // 解绑
    private void unbind(IWorkResult callback, int mearsureType) {


        // Both helpers are created on first use and reused afterwards.
        if (picAppdata == null) {
            picAppdata = new PicAppData(mContext);
        }
        if (preferences == null) {
            preferences = new Preference(mContext);
        }

        // 获取json_deviceinfo(就是网络的deviceaddress和btcode)设备信息
        json = preferences
                .getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);

        // 区分蓝牙
        String json_bluetoothtype = preferences
                .getBluetoothInformation(NamingRule.BLUETOOTHTYPE);

        // 蓝牙设备类型集合
        bindlist = new Gson().fromJson(json_bluetoothtype,
                new TypeToken<List<BindModel>>() {
                }.getType());

        // json不为空时解析为设备信息集合
        if (!TextUtils.isEmpty(json)) {
            // When the stored string is empty, infolist keeps whatever an earlier call left; it
            // falls back to an empty list only if it was never set.
            infolist = new Gson().fromJson(json,
                    new TypeToken<List<BluetoothInformationHttp>>() {
                    }.getType());
        }
        if (infolist == null) {
            infolist = new ArrayList<BluetoothInformationHttp>();
        }

        //解绑的时候应该上传服务器，成功了再删除
        waitUnbind = new ArrayList<>();
        for (BluetoothInformationHttp info : infolist) {
            // A device matches when its stored type string equals the type number, e.g. type 2
            // matches "2" but not "02".
            if (info.getDvtype().equals("" + mearsureType)) {
                waitUnbind.add(getDeviceData(info));
            }
        }//循环赋值的时候能确认解绑的设备是那几个

        //开始解绑
        excuteunbind(callback);
    }

    /**
     * Copies the name, address and numeric type from the stored record, skipping empty fields.
     */
    private DeviceData getDeviceData(BluetoothInformationHttp info) {
        DeviceData devicedata = new DeviceData();
        String name = info.getBtcode();
        if (!TextUtils.isEmpty(name)) {
            devicedata.setName(name);
        }
        String address = info.getDeviceaddress();
        if (!TextUtils.isEmpty(address)) {
            devicedata.setAddress(address);
        }
        // getRemoteDevice throws on an address that is not valid, so it is asked only for a
        // well-formed address.
        BluetoothDevice device = BluetoothAdapter.checkBluetoothAddress(address)
                ? BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address) : null;
        // Devices that the utility does not report as BLE are marked type 1 (classic); all others
        // keep the default type.
        if (device != null && !Utils.checkBleDevice(device)) {
            devicedata.setType(1);// 传统蓝牙设备
        }
        String type = info.getDvtype();
        // The type is parsed only when it is all digits; the non-empty check comes first because
        // the pattern also matches "".
        if (!TextUtils.isEmpty(type) && type.matches("[0-9]*")) {
            devicedata.setDvtype(Integer.parseInt(type));
        }
        return devicedata;
    }

    private void excuteunbind(final IWorkResult callback) {
        //将需要解绑的蓝牙数据大小
        waitUnbindCount = waitUnbind.size();
        // With nothing to unbind, the progress dialog is closed and the callback is never called.
        if (waitUnbind.isEmpty()) {
            getActivity().dismissProgressDialog();
            return;
        }
        final DeviceData device = waitUnbind.get(0);
        if (device != null) {
            // A name containing this code skips the server and is removed locally at once.
            if (device.getName().contains("RBP1702010169")) {
                //直接解绑
                removeBluetooth(callback, device);
            } else {
                //正常解绑
                final String connectedDeviceAddress = device.getAddress();
                // The unregister request runs off the main thread; onPostExecute runs back on the
                // main thread, so dialogs and toasts are touched only there.
                new AsyncTask<String, Integer, PageList<LoginUser>>() {// 第一个参数是输入参数，第二个是过程参数（进度条），第三个是返回参数

                    //在线程池中处理的方法
                    @Override
                    protected PageList<LoginUser> doInBackground(String... params) {

                        PageList<LoginUser> mList = new PageList<LoginUser>();
                        LoginUser loginUser = new LoginUser();
                        mList.setData(loginUser);

                        // Sends the device's Bluetooth address and this phone's device id as
                        // "btaddr" and "devicesn".
                        mList = (PageList<LoginUser>) HttpApi.getInstance()
                                .returnJson(
                                        mList,
                                        "ecard.sem.device.unregister",
                                        new DallavanNameValuePair(
                                                "btaddr",
                                                connectedDeviceAddress),
                                        new DallavanNameValuePair("devicesn",
                                                Utils.getSysDeviceId(mContext)));
                        return mList;
                    }

                    //在结束线程后调用的方法
                    @Override
                    protected void onPostExecute(PageList<LoginUser> result) {
                        super.onPostExecute(result);
                        // A null result, or any statue other than 1, ends in a failure toast and
                        // the device is kept.
                        if (result != null) {
                            if (result.statue == 1) {
                                // With statue 1, the error JSON is read only when there is no
                                // content JSON, and unbinding proceeds only on code "0"; any
                                // other answer shows the failure toast.
                                if (result.contentJson == null) {
                                    ErrorMessage msg = new Gson()
                                            .fromJson(
                                                    result.errorJson,
                                                    new TypeToken<ErrorMessage>() {
                                                    }.getType());
                                    if (msg != null && msg.getCode().equals("0")) {
                                        getActivity().dismissProgressDialog();
                                        removeBluetooth(callback, device);
                                    } else {
                                        getActivity().dismissProgressDialog();
                                        getActivity().showToast(R.string.jkjc_unbind_failed);
                                    }
                                } else {
                                    getActivity().dismissProgressDialog();
                                    getActivity().showToast(R.string.jkjc_unbind_failed);
                                }
                            } else {
                                getActivity().dismissProgressDialog();
                                getActivity().showToast(R.string.jkjc_unbind_failed);
                            }
                        } else {
                            getActivity().dismissProgressDialog();
                            getActivity().showToast(R.string.jkjc_unbind_failed);
                        }
                    }
                }.execute();
            }
        }
    }

    private void removeBluetooth(IWorkResult callback, DeviceData device) {
        // The success toast is shown before the bond removal, whatever its outcome.
        getActivity().showToast(R.string.jkjc_unbind_success);
        if (device.getType() == 0) {
            removeData(device);
            callback.OnPostResult(UN_BIND);
        } else if (device.getType() == 1) {
            boolean returnValue = false;
            try {
                // For classic devices the system pairing is removed by reflection. A false return
                // keeps the stored record and skips the callback, while an exception still removes
                // the record and reports UN_BIND.
                returnValue = ClsUtils.removeBond(
                        device.getbDevice().getClass(),
                        device.getbDevice());

                if (returnValue) {
                    removeData(device);
                    callback.OnPostResult(UN_BIND);
                }

            } catch (Exception e) {
                removeData(device);
                callback.OnPostResult(UN_BIND);
            }
        } else {
            removeData(device);
            callback.OnPostResult(UN_BIND);
        }
        getActivity().dismissProgressDialog();
    }

    /**
     * Keeps every record whose address differs from the device's, refills the same infolist
     * object, and saves the serialized list under the device key.
     */
    private void removeData(DeviceData device) {
        List<BluetoothInformationHttp> thmlist = new ArrayList<>();
        for (BluetoothInformationHttp info : infolist) {
            if (!info.getDeviceaddress().equals(device.getAddress())) {
                thmlist.add(info);
            }
        }
        infolist.clear();
        infolist.addAll(thmlist);
        // 从json字符串中清除这个蓝牙地址
        json = new Gson().toJson(infolist);

        try {
            preferences.setBluetoothInformation(
                    NamingRule.BLUETOOTHDEVICE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDivice(int mearsureType) {
        if (checkIfBluetoothEnabled()) {
            // One BluetoothBingding, with this class as its listener, is reused; onCreate runs on
            // each bind request with the new type.
            if (bind == null) {
                bind = new BluetoothBingding(this);
            }
            bind.onCreate(mContext, mearsureType);
        }
    }

    // 检测蓝牙是否开启及权限
    private boolean checkIfBluetoothEnabled() {
        // When Bluetooth is off, the system enable dialog is started and false is returned;
        // nothing here retries the bind after the user answers.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getActivity().startActivityForResult(enableIntent, JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE);
            return false;
        } else {
            // With Bluetooth on, coarse location must be granted before binding; if it is not, it
            // is requested and false is returned.
            if (!EasyPermission.hasPermissions(mContext, mPermissions)) {
                requestPermission();
                return false;
            } else {
                return true;
            }
        }
    }

    private String[] mPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION

    };

    /**
     * Requests coarse location with code 16061; nothing in this class receives the answer.
     */
    public void requestPermission() {
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        EasyPermission.with(getActivity())
                .addRequestCode(16061)
                .permissions(mPermissions)
                .request();
    }

    /**
     * 0 绑定成功  1 绑定失败  -1 链接失败
     */
    @Override
    public void onBlueToothBindMessage(int type, String message) {
        // Types 0 and -1 also make DetectingActivity restart or fail its link; any other type is
        // ignored.
        if (type == 0) {
            String string = "绑定成功";
            getActivity().showToast(string);
            if (getActivity() instanceof DetectingActivity) {
                ((DetectingActivity) (getActivity())).linkRestart();
            }
        } else if (type == 1) {
            // An empty failure message falls back to a default text.
            String string = TextUtils.isEmpty(message) ? "绑定失败" : message;
            getActivity().showToast(string);
        } else if (type == -1) {
            getActivity().showToast(message);
            if (getActivity() instanceof DetectingActivity) {
                ((DetectingActivity) (getActivity())).linkFail();
            }
        }
    }
}
