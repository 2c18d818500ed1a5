/*
 * Does the data and Bluetooth work behind MyDevicesActivity, dispatched through Execute by a what
 * code. A load reads two JSON lists from Preference storage, keeps the device records in infolist
 * and turns each one into a DeviceData collected in bindedDevices, which goes back through the
 * callback. An unbind either calls the server's unregister method in an AsyncTask or skips that
 * call, removes the Bluetooth bond when needed, drops the device from both lists and writes
 * infolist back to storage. A bind first makes sure Bluetooth is on and location is granted, then
 * hands over to BluetoothBingding, whose result arrives in onBlueToothBindMessage. infolist,
 * bindedDevices and preferences are only set by a load, so UN_BIND relies on INIT_DATA having run
 * first.
 */
package com.selverio.healthy.view.index.detect;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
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

public class MyDevicesWork extends IWork implements BluetoothBingding.OnBlueToothBindMessage {
    /**
     * UN_BIND and BIND, together with INIT_DATA for loading, are the what codes that Execute
     * understands; any other code does nothing and returns null.
     */
    public static final int UN_BIND = 1000;
    public static final int BIND = 1001;
    /**
     * Built fresh by fillDevicesView and shrunk in place by removeData; after each, this same list
     * object is passed to the activity.
     */
    private List<DeviceData> bindedDevices;
    private PicAppData picAppdata;
    private Preference preferences;
    /**
     * Holds the device-record JSON last read from storage or written back to it.
     */
    String json = "";
    /**
     * Created on the first bind and reused afterwards; onCreate is called on it for every bind.
     */
    private BluetoothBingding bind;
    private String[] mPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Holds the parsed device records; removeData filters them by address and stores what remains
     * as the new JSON.
     */
    List<BluetoothInformationHttp> infolist;
    List<BindModel> bindlist;

    public MyDevicesWork(BaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    public Object Execute(int what, IWorkResult callback, Object... object) {
        switch (what) {
            case INIT_DATA:
                getData(callback);
                break;
            case UN_BIND:
                unbind(callback, (DeviceData) object[0], (Integer) object[1]);
                break;
            case BIND:
                // BIND ignores the callback; its outcome is reported through
                // onBlueToothBindMessage instead.
                bindDivice();
                break;
        }
        return null;
    }

    private void getData(IWorkResult callback) {
        // The storage helpers are created lazily on the first load and kept for later unbinds,
        // which write through preferences.
        if (picAppdata == null) {
            picAppdata = new PicAppData(mContext);
        }
        if (preferences == null) {
            preferences = new Preference(mContext);
        }
        json = preferences
                .getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        // With no stored device JSON, an empty ArrayList is delivered, which the activity shows as
        // the no-device view.
        if (TextUtils.isEmpty(json)) {
            callback.OnPostResult(INIT_DATA, new ArrayList<>());
        } else {
            String str = preferences
                    .getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
            Gson gson = new Gson();
            // The TypeToken subclasses keep the generic element types, so Gson builds lists of
            // BindModel and BluetoothInformationHttp rather than untyped maps.
            bindlist = gson.fromJson(str,
                    new TypeToken<List<BindModel>>() {
                    }.getType());
            if (!TextUtils.isEmpty(json)) {
                infolist = gson.fromJson(json,
                        new TypeToken<List<BluetoothInformationHttp>>() {
                        }.getType());
            }// 从缓存中获取的数据
            // Gson can yield null, for example for JSON null, so an empty list is substituted to
            // let the loop in fillDevicesView always iterate.
            if (infolist == null) {
                infolist = new ArrayList<>();
            }
            fillDevicesView(callback);
        }

    }

    private void fillDevicesView(IWorkResult callback) {
        // A new list is made on every load, so the activity receives a fresh object, not the
        // earlier one.
        bindedDevices = new ArrayList<>();
        for (BluetoothInformationHttp info : infolist) {
            DeviceData devicedata = new DeviceData();
            if (!TextUtils.isEmpty(info.getBtcode())) {
                devicedata.setName(info.getBtcode());
            }
            if (!TextUtils.isEmpty(info.getDeviceaddress())) {
                devicedata.setAddress(info.getDeviceaddress());
            }
            String dvType = info.getDvtype();
            if (!TextUtils.isEmpty(dvType)) {
                // Only all-digit type strings are parsed, and anything else keeps the default
                // type. "[0-9]*" also matches an empty string, but the isEmpty check above already
                // excludes that case.
                if (dvType.matches("[0-9]*")) {
                    devicedata.setDvtype(Integer.parseInt(dvType));
                }
            }
            // For a valid address the BluetoothDevice is looked up. When Utils.checkBleDevice
            // returns false, the type is set to 1, which later makes removeBluetooth remove the
            // system bond.
            if (BluetoothAdapter.checkBluetoothAddress(info.getDeviceaddress())) {
                devicedata.setbDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(info.getDeviceaddress()));
                if (!Utils.checkBleDevice(devicedata.getbDevice())) {
                    devicedata.setType(1);
                }
            }
            bindedDevices.add(devicedata);
        }

        callback.OnPostResult(INIT_DATA, bindedDevices);
    }


    private void unbind(IWorkResult callback, DeviceData deviceData,
                        final int position) {
        if (deviceData != null) {
            // Devices whose name contains this fixed string skip the server call and are removed
            // locally at once.
            if (deviceData.getName().contains("RBP1702010169")) {
                // The entry leaves bindedDevices by address, together with the stored record.
                removeBluetooth(callback, deviceData);
            } else {
                // This progress dialog is dismissed on every outcome below, either directly or at
                // the end of removeBluetooth.
                getActivity().showProgressDialog(R.string.jkjc_is_unbinding);
                final String connectedDeviceAddress = deviceData.getAddress();
                // The unregister request sends the device's Bluetooth address and this phone's
                // system device id as two name/value pairs.
                new AsyncTask<String, Integer, PageList<LoginUser>>() {

                    @Override
                    protected PageList<LoginUser> doInBackground(String... arg0) {
                        PageList<LoginUser> mList = new PageList<>();
                        mList.setData(new LoginUser());
                        return (PageList<LoginUser>) HttpApi
                                .getInstance()
                                .returnJson(
                                        mList,
                                        "ecard.sem.device.unregister",
                                        new DallavanNameValuePair("btaddr",
                                                connectedDeviceAddress),
                                        new DallavanNameValuePair("devicesn",
                                                Utils.getSysDeviceId(mContext)));
                    }

                    @Override
                    protected void onPostExecute(PageList<LoginUser> result) {
                        super.onPostExecute(result);
                        // A null result, a statue other than 1, a present contentJson or an error
                        // code other than "0" each count as failure. These only show a toast and
                        // leave both lists unchanged.
                        if (result != null) {
                            if (result.statue == 1) {
                                // Success is signalled by an error body with code "0", not by
                                // contentJson; if contentJson is present the unbind failed.
                                if (result.contentJson == null) {
                                    ErrorMessage msg = new Gson().fromJson(
                                            result.errorJson,
                                            new TypeToken<ErrorMessage>() {
                                            }.getType());
                                    // For example, an errorJson whose code is "0" with no
                                    // contentJson goes on to removeBluetooth, while a code of "1"
                                    // shows the failed toast.
                                    if (msg != null && msg.getCode().equals("0")) {
                                        removeBluetooth(callback, deviceData);
                                    } else {
                                        getActivity().dismissProgressDialog();
                                        getActivity().showToast(
                                                R.string.jkjc_unbind_failed);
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

    private void removeBluetooth(IWorkResult callback, DeviceData deviceData) {
        getActivity().showToast(R.string.jkjc_unbind_success);
        // Type 0, and any type other than 1, is removed from the lists and storage at once. Type 1
        // first needs ClsUtils.removeBond to return true, and if it returns false or throws, the
        // lists stay as they were and the callback is not called.
        if (deviceData.getType() == 0) {
            removeData(deviceData);
            callback.OnPostResult(UN_BIND, bindedDevices);
        } else if (deviceData.getType() == 1) {
            try {
                if (ClsUtils.removeBond(deviceData.getbDevice().getClass(),
                        deviceData.getbDevice())) {
                    removeData(deviceData);
                    callback.OnPostResult(UN_BIND, bindedDevices);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            removeData(deviceData);
            callback.OnPostResult(UN_BIND, bindedDevices);
        }
        getActivity().dismissProgressDialog();

    }

    private void removeData(DeviceData deviceData) {
        // Every record whose address equals the unbound device's address is dropped, so several
        // records for one address are all removed.
        List<BluetoothInformationHttp> list = new ArrayList<>();
        for (BluetoothInformationHttp info : infolist) {
            if (!info.getDeviceaddress().equals(deviceData.getAddress())) {
                list.add(info);
            }
        }
        // infolist is refilled in place rather than replaced, so the same list object stays in
        // use.
        infolist.clear();
        infolist.addAll(list);
        // Walking backwards lets remove(i) run inside the loop without skipping the element that
        // shifts into slot i; TextUtils.equals also treats two null addresses as equal.
        for (int i = bindedDevices.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(bindedDevices.get(i).getAddress(), deviceData.getAddress())) {
                bindedDevices.remove(i);
            }
        }
        // The remaining records are serialised back so the next load no longer finds the device. A
        // failed write is only logged, and the in-memory lists are already updated by then.
        json = new Gson().toJson(infolist);
        try {
            preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                    json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDivice() {
        // Stops early when Bluetooth is off or the permission is missing. Those requests report
        // back to MyDevicesActivity, which calls BIND again.
        if (checkIfBluetoothEnabled()) {
            if (bind == null) {
                bind = new BluetoothBingding(this);
            }
            bind.onCreate(mContext);
        }

    }


    /**
     * Bluetooth is checked before the permission, so one call starts at most one of the two
     * requests. For example, with Bluetooth off, only the enable dialog opens, and location is
     * checked on the retry.
     */
    private boolean checkIfBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getActivity().startActivityForResult(enableIntent, JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE);
            return false;
        } else {
            if (!EasyPermission.hasPermissions(mContext, mPermissions)) {
                requestPermission();
                return false;
            } else {
                return true;
            }
        }
    }

    public void requestPermission() {
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        // Request code 16061 is the code MyDevicesActivity.onActivityResult also checks for this
        // permission.
        EasyPermission.with(getActivity())
                .addRequestCode(16061)
                .permissions(mPermissions).request();
    }


    @Override
    public void onBlueToothBindMessage(int result, String description) {
        // A result of 0 reloads the list through the activity's getData when the host is
        // MyDevicesActivity. A result of 1 shows the description, or a default failure text when
        // it is empty, and other values do nothing.
        if (result == 0) {
            getActivity().showToast("绑定成功");
            if (getActivity() instanceof MyDevicesActivity) {
                ((MyDevicesActivity) getActivity()).getData();
            }
        } else if (result == 1) {
            if (TextUtils.isEmpty(description)) {
                description = "绑定失败";
            }
            getActivity().showToast(description);
        }
    }
}
