/*
 * Lists the bound devices in a pull-to-refresh swipe list and lets the user unbind one or add a
 * new one. All work goes through the MyDevicesWork held in mIWork: INIT_DATA loads the list,
 * UN_BIND runs after the user confirms a dialog, and BIND starts adding a device. initUI creates
 * mIWork, so it must run before any refresh or click uses it. onActivityResult and
 * onEasyPermissionGranted run BIND again once the Bluetooth-enable request returns OK or location
 * permission is held.
 */
package com.dalroro.healthy.view.index.detect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.Dialog;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.premission.EasyPermission;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.midefen.DeviceData;
import com.midefen.utils.Utils;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备
 * 
 */

public class MyDevicesActivity extends BaseListActivity<DeviceData> implements
		View.OnClickListener, EasyPermission.PermissionCallback {

	/**
	 * Holds the last list received from a work result and is replaced each time.
	 */
	private List<DeviceData> bindedDevices;
	IWork mIWork;
	/**
	 * Checked again when request 16061 comes back in onActivityResult.
	 */
	private String[] mPermissions = {"android.permission.ACCESS_COARSE_LOCATION"};
	
	@Override
	protected ALDBaseAdapter<DeviceData> initAdapter() {
		// Created without data; rows are added later by getData and the unbind result.
		return new ALDBaseAdapter<DeviceData>(context, null) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused, and a new one is inflated only when none is given.
				if (null == convertView) {
					convertView = mInflater.inflate(R.layout.ajk_device_item,
							parent, false);
				}
				DeviceData deviceData = getItem(position);
				setText(convertView, R.id.deviceName, deviceData.getName());
				// The address is shown after a dash, e.g. "- " followed by the address.
				setText(convertView, R.id.deviceAddress,
						String.format("- %s", deviceData.getAddress()));
				setText(convertView, R.id.deviceDesc,
						Utils.getBluetoothName(deviceData.getDvtype()));
				// Registers this row's unbind button with its item and position.
				setOnClick(ViewHolder.get(convertView, R.id.unbind_device),
						deviceData, position);
				return convertView;
			}
		};
	}

	@Override
	protected int getLayoutId(int myLayout) {
		return R.layout.ajk_activity_mydevices;
	}

	@Override
	protected void initUI() {
		mIWork = new MyDevicesWork(this);
		setTitle(R.string.mydevices);
		onCreateBack();
		onCreateTitleRightBtn(R.id.title_btn_reight1,
				R.drawable.ajk_adddevice);
		addClickEffect(R.id.title_btn_reight1, this);
		setDividerShow();
		getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(final View view, final Object item,
					final int state) {
				((SwipeListView) getListView().getRefreshableView())
						.hiddenAll();
				Dialog.showSelectDialog(context, "温馨提示", "您确定要解绑该设备吗",
						new Dialog.DialogClickListener() {
							@Override
							public void confirm() {
								// The tapped item and state go to MyDevicesWork as task
								// parameters. An ArrayList result replaces all rows; any other
								// result shows the empty view and leaves the rows as they were.
								mIWork.Execute(MyDevicesWork.UN_BIND,new IWorkResult() {
			
															@Override
															public void OnPostResult(int taskType,
																	Object... params) {
																Log.e("unbind", "解绑成功");
																if (params!=null&&params.length>0&&params[0] instanceof ArrayList) {
																	bindedDevices = (List<DeviceData>)params[0];
																	
																	getAdapter().clearItems();
																	getAdapter().addItems(bindedDevices);
																} else {
																	getListView().setEmptyView(	ShowEmptyView(getString(R.string.no_bind_device)));
																}
															}
														},item,state);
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Runs getData 200 ms later on the list view's thread instead of during the pull callback.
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

	public void getData() {
		// INIT_DATA with an empty-string parameter; the list is replaced only when the result's
		// first item is an ArrayList.
		mIWork.Execute(IWork.INIT_DATA,new IWorkResult() {
			@Override
			public void OnPostResult(int taskType, Object... params) {
				if (params!=null&&params.length>0&&params[0] instanceof ArrayList) {
					bindedDevices = (List<DeviceData>)params[0];
					
					getAdapter().clearItems();
					// An empty result clears the rows and shows the empty view instead.
					if (bindedDevices.size() == 0) {
									
						getListView().setEmptyView(	ShowEmptyView(getString(R.string.no_bind_device)));
					} else {
									getAdapter().addItems(bindedDevices);
					}
				}
				// Runs whether or not data came back, so the refresh indicator always stops.
				getListView().onRefreshComplete();
			}
		},"");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so EasyPermission can call onEasyPermissionGranted or
		// onEasyPermissionDenied.
		EasyPermission.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rechecks the permission directly and routes to the same granted or denied handlers.
		if (requestCode == 16061) {
			if (EasyPermission.hasPermissions(this, mPermissions)) {
				onEasyPermissionGranted(requestCode, mPermissions);
			} else {
				onEasyPermissionDenied(requestCode, mPermissions);
			}
		} else if (requestCode == AppConstant.REQUEST_BLUETOOTH_ENABLE) {
			// When the user turns Bluetooth on, BIND runs again; otherwise a toast says Bluetooth
			// is off.
			if (resultCode == Activity.RESULT_OK) {
				mIWork.Execute(MyDevicesWork.BIND,null);
			} else {
				showToast(R.string.bluetooth_not_open);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_reight1) {//添加设备
			// A null IWorkResult is passed because BIND reports nothing back here.
			mIWork.Execute(MyDevicesWork.BIND,null);
		}
	}
	@Override
	public void onEasyPermissionGranted(int requestCode, String... perms) {
		mIWork.Execute(MyDevicesWork.BIND,null);
	}

	@Override
	public void onEasyPermissionDenied(int requestCode, String... perms) {
		if (EasyPermission.checkDeniedPermissionsNeverAskAgain(this,
				"应用未获得定位权限，是否去设置?", android.R.string.ok,
				android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}, mPermissions)) {

		}
	}
}
