/*
 * Unbinds or binds Bluetooth measuring devices of one measure type for a BaseActivity. Execute
 * sends UN_BIND to unbind, which reads the device list saved as JSON in Preference, keeps the
 * entries whose dvtype equals the type and hands the first to excuteunbind. That either removes
 * the device at once or first asks the server to unregister it, and removeBluetooth then drops it
 * from the saved list and reports UN_BIND through the IWorkResult. BIND goes to bindDivice, which
 * needs Bluetooth on and location permission and then starts a BluetoothBingding whose outcome
 * returns through onBlueToothBindMessage. The fields infolist, preferences and json are shared
 * between these steps, so removeData relies on unbind having run first.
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

public class DetectingWork extends IWork implements BluetoothBingding.OnBlueToothBindMessage {

	public DetectingWork(BaseActivity mBaseActivity) {
		super(mBaseActivity);
	}

	/**
	 * Created lazily in unbind and kept for later calls.
	 */
	private PicAppData picAppdata;
	private Preference preferences;

	private BluetoothBingding bind;

	List<BindModel> bindlist;
	List<BluetoothInformationHttp> infolist;

	/**
	 * Rebuilt by each unbind call; excuteunbind only ever uses element 0.
	 */
	private List<DeviceData> waitUnbind;

	int waitUnbindCount;

	public static final int UN_BIND = 1000;
	public static final int BIND = 1001;

	/**
	 * Both tasks expect params[0] to be an Integer. Unknown task types do nothing, and the method
	 * always returns null. The UN_BIND result arrives later through iWorkResult, while BIND
	 * ignores iWorkResult.
	 */
	@Override
	public Object Execute(int taskType, IWorkResult iWorkResult,
			Object... params) {
		switch (taskType) {
		case UN_BIND:
			unbind(iWorkResult, (Integer) params[0]);
			break;
		case BIND:
			bindDivice((Integer) params[0]);
			break;

		default:
			break;
		}
		return null;
	}

	private void unbind(IWorkResult iWorkResult, int mearsureType) {
		if (picAppdata == null) {
			picAppdata = new PicAppData(mContext);
		}
		if (preferences == null) {
			preferences = new Preference(mContext);
		}
		// Kept in the json field because removeData later writes the filtered list back under the
		// same key.
		json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		bindlist = new Gson().fromJson(
				preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE),
				new TypeToken<List<BindModel>>() {
				}.getType());
		// When the stored string is empty, infolist keeps what an earlier call left. It becomes a
		// new empty list only if it is still null, so the loop below never iterates over null.
		if (!TextUtils.isEmpty(json)) {
			infolist = new Gson().fromJson(json,
					new TypeToken<List<BluetoothInformationHttp>>() {
					}.getType());
		}
		if (infolist == null) {
			infolist = new ArrayList<BluetoothInformationHttp>();
		}
		waitUnbind = new ArrayList<DeviceData>();

		for (BluetoothInformationHttp info : infolist) {
			// The comparison is between strings, e.g. mearsureType 3 matches a saved dvtype of "3"
			// but not "03".
			if (info.getDvtype().equals("" + mearsureType)) {
				waitUnbind.add(getDeviceData(info));
			}
		}

		excuteunbind(iWorkResult);
	}

	/**
	 * Name and address are copied only when they are non-empty. Type is set to 1 only when the
	 * address is well formed and Utils.checkBleDevice returns false for it; otherwise DeviceData's
	 * default type stays. dvtype is parsed only when it is all digits, e.g. "5" gives 5 and "5a"
	 * stays unset.
	 */
	private DeviceData getDeviceData(BluetoothInformationHttp info) {
		DeviceData devicedata = new DeviceData();

		if (!TextUtils.isEmpty(info.getBtcode())) {
			devicedata.setName(info.getBtcode());
		}
		if (!TextUtils.isEmpty(info.getDeviceaddress())) {
			devicedata.setAddress(info.getDeviceaddress());
		}

		if (BluetoothAdapter.checkBluetoothAddress(info.getDeviceaddress())
				&& !Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter()
				.getRemoteDevice(info.getDeviceaddress()))) {
			devicedata.setType(1);
		}
		String dvType = info.getDvtype();
		if (!TextUtils.isEmpty(dvType) && dvType.matches("[0-9]*")) {
			devicedata.setDvtype(Integer.parseInt(dvType));
		}
		return devicedata;
	}

	private void excuteunbind(final IWorkResult iWorkResult) {
		// Only the first matching device is handled per call. With no match nothing happens and
		// iWorkResult is never called.
		waitUnbindCount = waitUnbind.size();

		final DeviceData device = waitUnbind.isEmpty() ? null : waitUnbind.get(0);

		if (device != null) {
			// A name containing this code skips the server call and goes straight to local
			// removal.
			if (device.getName().contains("RBP1702010169")) {
				removeBluetooth(iWorkResult, device);
			} else {
				final String connectedDeviceAddress = device.getAddress();
				// The request runs in doInBackground off the main thread. onPostExecute runs on
				// the main thread, which is why it may touch the activity's dialog and toasts.
				AsyncTask<String, Integer, PageList<LoginUser>> bindTask = new AsyncTask<String, Integer, PageList<LoginUser>>() {

					@Override
					protected PageList<LoginUser> doInBackground(
							String... params) {
						PageList<LoginUser> mList = new PageList<LoginUser>();
						mList.setData(new LoginUser());
						// Sends the "ecard.sem.device.unregister" call with the device's Bluetooth
						// address and this phone's id from Utils.getSysDeviceId, parsed into the
						// PageList template.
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
					protected void onPostExecute(
							PageList<LoginUser> mListDeviceData) {
						super.onPostExecute(mListDeviceData);
						if (mListDeviceData != null) {
							// Success needs statue 1, no contentJson and an errorJson code of "0".
							// Any other answer shows the failure toast.
							if (mListDeviceData.statue == 1) {
								if (mListDeviceData.contentJson == null) {
									ErrorMessage message = new Gson()
											.fromJson(
													mListDeviceData.errorJson,
													new TypeToken<ErrorMessage>() {
													}.getType());

									if (message != null
											&& message.getCode().equals("0")) {
										getActivity().dismissProgressDialog();
										removeBluetooth(iWorkResult, device);
									} else {
										getActivity().dismissProgressDialog();
										getActivity().showToast(
												R.string.unbind_failed);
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

				};
				bindTask.execute();
			}
		}
	}

	/**
	 * The success toast appears before removal. Type 0 and any type other than 1 remove the record
	 * and report at once. Type 1 first calls ClsUtils.removeBond and removes the record if it
	 * returns true or throws, but on false neither removal nor the callback happens.
	 */
	private void removeBluetooth(IWorkResult iWorkResult, DeviceData device) {
		getActivity().showToast(R.string.unbind_success);
		if (device.getType() == 0) {
			removeData(device);
			iWorkResult.OnPostResult(UN_BIND);
		} else if (device.getType() == 1) {
			try {
				Boolean success = ClsUtils.removeBond(device.getbDevice()
						.getClass(), device.getbDevice());

				if (success) {
					removeData(device);
					iWorkResult.OnPostResult(UN_BIND);
				}
			} catch (Exception e) {
				removeData(device);
				iWorkResult.OnPostResult(UN_BIND);
			}
		} else {
			removeData(device);
			iWorkResult.OnPostResult(UN_BIND);
		}
		// Reached on every branch, so the progress dialog always closes here.
		getActivity().dismissProgressDialog();
	}

	/**
	 * Keeps only records whose address differs from the device's, so every saved record with that
	 * address is dropped whatever its dvtype. infolist is changed in place, then saved as JSON; a
	 * failed save is only printed.
	 */
	private void removeData(DeviceData device) {
		List<BluetoothInformationHttp> list = new ArrayList<BluetoothInformationHttp>();
		for (BluetoothInformationHttp infom : infolist) {
			if (!infom.getDeviceaddress().equals(device.getAddress())) {
				list.add(infom);
			}
		}
		infolist.clear();
		infolist.addAll(list);
		json = new Gson().toJson(infolist);
		try {
			preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When checkIfBluetoothEnabled returns false nothing binds, and BIND has to be run again once
	 * Bluetooth is on or permission is granted. The BluetoothBingding instance is reused across
	 * calls, with this class as its listener.
	 */
	public void bindDivice(int mearsureType) {
		if (checkIfBluetoothEnabled()) {
			if (bind == null) {
				bind = new BluetoothBingding(this);
			}
			bind.onCreate(mContext, mearsureType);
		}
	}

	/**
	 * 初始化的时候蓝牙默认检测未打开则提示打开蓝牙
	 */
	private boolean checkIfBluetoothEnabled() {
		// Returns true only when Bluetooth is on and the permission is held. Otherwise it starts
		// either the enable request (code REQUEST_BLUETOOTH_ENABLE) or the permission request and
		// returns false.
		boolean enabledService = false;
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			getActivity().startActivityForResult(enableBtIntent,
					AppConstant.REQUEST_BLUETOOTH_ENABLE);
		} else if (!EasyPermission.hasPermissions(mContext, mPermissions)) {
			requestPermission();
		} else {
			enabledService = true;
		}
		return enabledService;
	}

	private String[] mPermissions = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION };

	public void requestPermission() {
		mPermissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION };
		// 16061 is the same request code that MyDevicesActivity.onActivityResult checks.
		EasyPermission.with(getActivity()).addRequestCode(16061)
				.permissions(mPermissions).request();
	}

	
	/**
	 * Shared between unbind, which reads the saved list into it, and removeData, which overwrites
	 * it with the filtered list.
	 */
	String json = "";

	@Override
	public void onBlueToothBindMessage(int code, String message) {
		// Code 0 reports success and lets a DetectingActivity restart its link. Code 1 shows the
		// message, or a default failure text when it is empty. Code -1 shows the message and calls
		// linkFail. Other codes are ignored.
		if (code == 0) {
			getActivity().showToast("绑定成功");
			if (getActivity() instanceof DetectingActivity) {
				((DetectingActivity) getActivity()).linkRestart();
			}
		} else if (code == 1) {
			if (TextUtils.isEmpty(message)) {
				message = "绑定失败";
			}
			getActivity().showToast(message);

		} else if (code == -1) {
			getActivity().showToast(message);
			if (getActivity() instanceof DetectingActivity) {
				((DetectingActivity) getActivity()).linkFail();
			}
		}
	}
}
