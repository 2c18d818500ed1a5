/*
 * Shows the Bluetooth devices bound on this phone and lets the user unbind one or start binding a
 * new one, with all data work delegated to the MyDevicesWork held in mIWork. A pull-down refresh
 * calls getData, which asks the worker for INIT_DATA and refills the adapter from the ArrayList it
 * returns. The add button, a granted location permission and a successful Bluetooth-enable result
 * each call the worker's BIND. The worker may first launch the enable request or the permission
 * request, and their results come back here through onActivityResult and
 * onRequestPermissionsResult. Pressing a row's unbind part asks for confirmation, then runs
 * UN_BIND with that row's DeviceData and position.
 */
package com.selverio.healthy.view.index.detect;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.android.common.view.OnListItemPartClickListener;
import com.selverio.android.common.widget.Dialog;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.utils.Utils;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.healthy.utils.premission.EasyPermission;
import com.selverio.healthy.view.base.BaseListActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.library.PullToRefreshBase;
import com.selverio.library.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备
 */
public class MyDevicesActivity extends BaseListActivity<DeviceData> implements
View.OnClickListener, EasyPermission.PermissionCallback {
    /**
     * Created in initUI, and every load, bind and unbind goes through it, so initUI must run
     * before any of them.
     */
    IWork mIWork;

    /**
     * Holds the last list the worker handed back, from either a load or an unbind; it is the list
     * the adapter was last refilled with.
     */
    private List<DeviceData> bindedDevices;
    /**
     * Must list the same permission MyDevicesWork checks, because onActivityResult re-checks
     * exactly these to choose between the granted and denied callbacks.
     */
    private String[] mPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected ALDBaseAdapter<DeviceData> initAdapter() {
        // Rows use no separate holder object: a recycled convertView is reused as is, and only its
        // texts and its click target are rewritten.
        return new ALDBaseAdapter<DeviceData>(context, null) {
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.jkjc_device_item, parent, false);
                }
                final DeviceData deviceData = getItem(position);
                setText(convertView, R.id.deviceName, deviceData.getName());
                // The address gets a leading dash, so an address A is shown as "- A".
                setText(convertView, R.id.deviceAddress,
                        String.format("- %s", deviceData.getAddress()));
                // The description is derived from the numeric device type through Utils rather
                // than read as stored text.
                setText(convertView, R.id.deviceDesc,
                        Utils.getBluetoothName(deviceData.getDvtype()));
                // Only the unbind button is wired, and the adapter passes this DeviceData and
                // position on to the part-click listener set in initUI.
                setOnClick(ViewHolder.get(convertView, R.id.unbind_device), deviceData,
                        position);
                return convertView;

            }
        };
    }

    @Override
    protected int getLayoutId(int myLayout) {
        return R.layout.jkjc_activity_mydevices;
    }

    @Override
    protected void initUI() {
        // The worker gets this activity so it can show dialogs and toasts and start activities
        // whose results return to onActivityResult here.
        mIWork = new MyDevicesWork(this);
        setTitle(R.string.jkjc_mydevices);
        onCreateBack();
        onCreateTitleRightBtn(R.id.jkjc_title_btn_reight1,
                R.drawable.jkjc_adddevice);
        addClickEffect(R.id.jkjc_title_btn_reight1, this);
        setDividerShow();
        // Only pull-from-start is enabled, because the worker returns the whole bound list at once
        // and there are no further pages to load.
        getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {

            // object is the row's DeviceData and arg2 its position, as set by setOnClick in the
            // adapter. Any open swipe row is closed first, and UN_BIND runs only if the user
            // confirms.
            @Override
            public void onListItemPartClick(View v, final Object object,
                                            final int arg2) {
                ((SwipeListView) getListView().getRefreshableView())
                        .hiddenAll();
                Dialog.showSelectDialog(context, "温馨提示", "您确定要解绑该设备吗",
                        new Dialog.DialogClickListener() {

                            @Override
                            public void confirm() {

                                // The worker expects the DeviceData at object[0] and the Integer
                                // position at object[1], and its callback returns the devices that
                                // are still bound.
                                mIWork.Execute(MyDevicesWork.UN_BIND, new IWorkResult() {
                                    @Override
                                    public void OnPostResult(int what, Object... object) {
                                        Log.e("unbind", "解绑成功");
                                        // An ArrayList result replaces the adapter contents. When
                                        // the last device was removed, the list is empty and the
                                        // adapter is simply cleared.
                                        if (object != null
                                                && object.length > 0
                                                && object[0] instanceof ArrayList) {
                                            bindedDevices = (List<DeviceData>) object[0];
                                            getAdapter().clearItems();
                                            getAdapter().addItems(bindedDevices);
                                        } else {
                                            // Reached only when the worker's result is not an
                                            // ArrayList.
                                            getListView().setEmptyView(ShowEmptyView(getString(R.string.jkjc_no_bind_device)));
                                        }
                                    }
                                }, object, arg2);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
            }
        });
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // The worker is asked for data 200 ms after the pull gesture rather than at once.
        getListView().postDelayed(new Runnable() {

            @Override
            public void run() {
                getData();
            }
        }, 200);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Public because MyDevicesWork calls it after a successful bind to reload the list.
     */
    public void getData() {
        // INIT_DATA is the load code handled by MyDevicesWork.Execute; the empty string argument is
        // not read for it.
        mIWork.Execute(IWork.INIT_DATA, new IWorkResult() {

            @Override
            public void OnPostResult(int what, Object... object) {
                // A result that is not an ArrayList leaves the list untouched, but
                // onRefreshComplete still runs, so the pull indicator stops in every case.
                if (object != null && object.length > 0
                        && object[0] instanceof ArrayList) {
                    bindedDevices = (List<DeviceData>) object[0];
                    getAdapter().clearItems();
                    // An empty list shows the no-device view instead of adding items.
                    if (bindedDevices.size() == 0) {
                        getListView().setEmptyView(ShowEmptyView(getString(R.string.jkjc_no_bind_device)));
                    } else {
                        getAdapter().addItems(bindedDevices);
                    }
                }
                getListView().onRefreshComplete();
            }
        }, "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermission call onEasyPermissionGranted or
        // onEasyPermissionDenied for the location request.
        EasyPermission.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16061 is the request code MyDevicesWork.requestPermission passes to EasyPermission, so
        // this result is answered by re-checking the location permission.
        if (requestCode == 16061) {
            if (EasyPermission.hasPermissions(this, mPermissions)) {

                onEasyPermissionGranted(requestCode, mPermissions);
            } else {
                onEasyPermissionDenied(requestCode, mPermissions);
            }
        } else if (requestCode == JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE) {
            // Once the user has enabled Bluetooth, binding is retried. BIND checks Bluetooth and
            // the permission again before it starts.
            if (resultCode == RESULT_OK) {
                mIWork.Execute(MyDevicesWork.BIND, null);
            } else {
                showToast(R.string.jkjc_bluetooth_not_open);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This is the title's right button, which initUI set up with the add-device icon.
        if (v.getId() == R.id.jkjc_title_btn_reight1) {
            mIWork.Execute(MyDevicesWork.BIND, null);
        }
    }

    /**
     * EasyPermission
     */
    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        // With location granted, the bind flow starts again and can now pass its permission check.
        mIWork.Execute(MyDevicesWork.BIND, null);

    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        // Hands EasyPermission a prompt asking whether to open settings, for the case where the
        // permission was denied for good. The dialog's listener and the if body take no action.
        if (EasyPermission.checkDeniedPermissionsNeverAskAgain(this,
                "应用未获得定位权限，是否去设置?", android.R.string.ok,
                android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, mPermissions)) {
        }
    }

}
