/*
 * Runs the my-devices screen: Execute routes each task code to loading the stored device list,
 * unbinding one device, or starting pairing. Loading parses the stored JSON records into
 * DeviceData entries and posts them under INIT_DATA. Unbinding asks the server to unregister the
 * device address, except for names containing a fixed code, then removeBluetooth drops the system
 * bond where needed and removeData updates infolist, bindedDevices and the stored JSON. getData
 * must have loaded stored records before an unbind, because removeData uses the preferences,
 * infolist and bindedDevices it sets up. Pairing needs Bluetooth on and the coarse location
 * permission, and its outcome arrives in onBlueToothBindMessage.
 */
package com.dalroro.healthy.view.index.detect;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvomex.healthylib.R;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.premission.EasyPermission;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.midefen.DeviceData;
import com.midefen.PicAppData;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.operation.logic.BluetoothBingding;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备界面Work
 */
public class MyDevicesWork extends IWork implements BluetoothBingding.OnBlueToothBindMessage {
    /**
     * Task code for Execute that is also reused as the result code posted after a removal.
     */
    public final static int UN_BIND = 1000;
    public final static int BIND = 1001;

    /**
     * The list posted to the screen; removeData edits it in place, so after an unbind the same
     * list object is posted again under UN_BIND.
     */
    private List<DeviceData> bindedDevices;
    private PicAppData picAppdata;
    private Preference preferences;

    private BluetoothBingding bind;
    private String[] mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    List<BindModel> bindlist;
    /**
     * Stored device records behind bindedDevices; removeData keeps both in step and writes this
     * list back as JSON.
     */
    List<BluetoothInformationHttp> infolist;
    /**
     * Holds the JSON last read from or written to preferences under BLUETOOTHDEVICE.
     */
    String json = "";

    public MyDevicesWork(BaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    public Object Execute(int taskType, IWorkResult iWorkResult, Object... args) {

        // Task codes: INIT_DATA loads the stored device list, UN_BIND expects args[0] as the
        // DeviceData and args[1] as its index in the list, and BIND starts pairing. Every branch
        // reports through callbacks, so the return value is always null.
        switch (taskType) {
            case INIT_DATA:
                getData(iWorkResult);
                break;
            case UN_BIND:
                unbind(iWorkResult, (DeviceData) args[0], (int) args[1]);
                break;
            case BIND:
                bindDivice();
                break;
        }
        return null;
    }

    /**
     * 获取本地绑定设备信息
     */
    private void getData(IWorkResult iWorkResult) {
        // Both helpers are created on the first load and reused afterwards, including by
        // removeData.
        if (picAppdata == null) picAppdata = new PicAppData(mContext);
        if (preferences == null) preferences = new Preference(mContext);

        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);

        // With nothing stored, an empty list is posted under INIT_DATA, so the screen always gets
        // a list and never null.
        if (TextUtils.isEmpty(json)) {
            iWorkResult.OnPostResult(INIT_DATA, new ArrayList<DeviceData>());

        } else {
            bindlist = new Gson().fromJson(preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE), new TypeToken<List<BindModel>>() {
            }.getType());


            if (!TextUtils.isEmpty(json))
                infolist = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType());
            // Falls back to an empty list if parsing gives null, so fillDevicesView can always
            // iterate.
            if (infolist == null) infolist = new ArrayList<>();
            fillDevicesView(iWorkResult);

        }

    }

    private void fillDevicesView(IWorkResult iWorkResult) {
        // A new list replaces the previous one on every load, so a reload never duplicates
        // entries.
        bindedDevices = new ArrayList<DeviceData>();
        for (BluetoothInformationHttp info : infolist) {

            DeviceData devicedata = new DeviceData();
            // Blank code or address fields are left unset on the DeviceData rather than set to
            // empty text.
            if (!TextUtils.isEmpty(info.getBtcode()))
                devicedata.setName(info.getBtcode());
            if (!TextUtils.isEmpty(info.getDeviceaddress()))
                devicedata.setAddress(info.getDeviceaddress());
            String dvType = info.getDvtype();
            // Only an all-digit type is parsed: "3" sets dvtype 3, while "3a" or an empty value
            // leaves it unset.
            if (!TextUtils.isEmpty(dvType) && dvType.matches("[0-9]*"))
                devicedata.setDvtype(Integer.parseInt(dvType));

            // The device is kept so that removeBluetooth can remove the system pairing of a type 1
            // device, the one that fails the BLE check.
            if (BluetoothAdapter.checkBluetoothAddress(info.getDeviceaddress())) {
                devicedata.setbDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(info.getDeviceaddress()));
                // Type stays 0 for BLE devices and for records whose address is not valid, so
                // removeBluetooth treats them as data-only removals.
                if (!Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(info.getDeviceaddress()))) {
                    devicedata.setType(1);
                }
            }
            bindedDevices.add(devicedata);

        }
        iWorkResult.OnPostResult(INIT_DATA, bindedDevices);

    }

    /**
     * 解绑设备
     */
    private void unbind(final IWorkResult iWorkResult, final DeviceData device, final int position) {

        // A null device does nothing: no dialog, no request and no callback.
        if (device != null) {
            if (device.getName().contains("RBP1702010169")) {
                // The entry leaves bindedDevices by address, together with the stored record.
                removeBluetooth(iWorkResult, device);
            } else {
                // The dialog opened here is closed either by removeBluetooth or by one of the
                // failure branches below.
                getActivity().showProgressDialog(R.string.is_unbinding);
                final String connectedDeviceAddress = device.getAddress();
                new AsyncTask<String, Integer, PageList<LoginUser>>() {

                    @Override
                    protected PageList<LoginUser> doInBackground(String... params) {
                        // An empty page holding a LoginUser is passed to returnJson with the
                        // method name, the device address and this phone's device id; the result
                        // is cast back to the page type.
                        PageList<LoginUser> mList = new PageList<LoginUser>();
                        mList.setData(new LoginUser());
                        return (PageList<LoginUser>) HttpApi.getInstance().returnJson(mList, "ecard.sem.device.unregister", new DallavanNameValuePair("btaddr", connectedDeviceAddress),
                                new DallavanNameValuePair("devicesn", Utils.getSysDeviceId(mContext)));
                    }

                    @Override
                    protected void onPostExecute(PageList<LoginUser> result) {
                        super.onPostExecute(result);
                        // Unbinding counts as done only when the result is present, statue is 1,
                        // contentJson is null and errorJson parses to code "0"; each other path
                        // closes the dialog and shows the failure toast.
                        if (result != null) {
                            if (result.statue == 1) {
                                if (result.contentJson == null) {
                                    Gson gson = new Gson();
                                    ErrorMessage msg = gson.fromJson(result.errorJson, new TypeToken<ErrorMessage>() {
                                    }.getType());
                                    if (msg != null && msg.getCode().equals("0")) {
                                        removeBluetooth(iWorkResult, device);
                                    } else {

                                        getActivity().dismissProgressDialog();
                                        getActivity().showToast(R.string.unbind_failed);
                                    }
                                } else {
                                    getActivity().dismissProgressDialog();
                                    getActivity().showToast(R.string.unbind_failed);
                                }
                            } else {
                                getActivity().dismissProgressDialog();
                                getActivity().showToast(R.string.unbind_failed);
                            }
                        } else {

                            getActivity().dismissProgressDialog();
                            getActivity().showToast(R.string.unbind_failed);
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * 移除当前蓝牙设备
     */


    private void removeBluetooth(IWorkResult iWorkResult, DeviceData device) {
        // The success toast is shown before the type is checked.
        getActivity().showToast(R.string.unbind_success);

        if (device.getType() == 0) {
            removeData(device);
            iWorkResult.OnPostResult(UN_BIND, bindedDevices);
        } else if (device.getType() == 1) {

            // For type 1 the record and list entry are removed only when removeBond reports true;
            // a false result or an exception leaves both as they are and posts nothing.
            try {
                if (ClsUtils.removeBond(device.getbDevice().getClass(), device.getbDevice())) {

                    removeData(device);
                    iWorkResult.OnPostResult(UN_BIND,
                            bindedDevices);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            removeData(device);
            iWorkResult.OnPostResult(UN_BIND, bindedDevices);
        }
        // Runs on every path, including the fixed-name path that never opened the dialog.
        getActivity().dismissProgressDialog();
    }

    /**
     * Matches by address, so every record sharing the device's address is removed, not only the
     * first.
     */
    private void removeData(DeviceData device) {
        List<BluetoothInformationHttp> lists = new ArrayList<>();
        for (BluetoothInformationHttp info : infolist) {
            if (!info.getDeviceaddress().equals(device.getAddress())) {
                lists.add(info);

            }
        }
        // infolist keeps its identity; its contents are replaced by the kept records.
        infolist.clear();
        infolist.addAll(lists);
        // Walks backwards so that removing index i never shifts an entry that has not been checked
        // yet, e.g. matches at 0 and 1 in a list of 3 are both removed.
        for (int i = bindedDevices.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(bindedDevices.get(i).getAddress(), device.getAddress())) {
                bindedDevices.remove(i);
            }
        }
        // Removing the last device stores "[]", which the next getData parses into an empty list.
        json = new Gson().toJson(infolist);
        try {
            preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定设备
     */
    public void bindDivice() {
        // When the check fails, it has already asked to enable Bluetooth or requested the
        // permission, and pairing does not start in this call.
        if (checkIfBluetoothEnabled()) {
            if (bind == null) {
                // One BluetoothBingding is created with this object as its listener and reused;
                // onCreate runs on each bind request.
                bind = new BluetoothBingding(this);
            }
            bind.onCreate(mContext);
        }
    }

    /**
     * 判断蓝牙是否开启
     */
    private boolean checkIfBluetoothEnabled() {
        // Stays false unless the adapter is enabled and the location permission is already
        // granted.
        boolean is = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (bluetoothAdapter.isEnabled() == false) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer goes to the activity under REQUEST_BLUETOOTH_ENABLE.
            getActivity().startActivityForResult(enableIntent, AppConstant.REQUEST_BLUETOOTH_ENABLE);
        } else {
            if (!EasyPermission.hasPermissions(mContext, mPermissions)) {
                requestPermission();
            } else {
                is = true;
            }
        }
        return is;

    }

    //请求定位权限

    public void requestPermission() {
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        EasyPermission.with(getActivity())
                //添加请求码
                .addRequestCode(16061)
                //添加需要的权限
                .permissions(mPermissions)
                //开始请求权限
                .request();
    }

    @Override
    public void onBlueToothBindMessage(int code, String msg) {
        // Code 0 shows success and, if the host is MyDevicesActivity, reloads its data; code 1
        // shows the given message or a default failure text; other codes are ignored.
        if (code == 0) {
            getActivity().showToast("绑定成功");
            if (getActivity() instanceof MyDevicesActivity)
                ((MyDevicesActivity) getActivity()).getData();
        } else if (code == 1) {
            msg = TextUtils.isEmpty(msg) ? "绑定失败" : msg;
            getActivity().showToast(msg);
        }
    }
}
