/*
 * Starts device binding in two stages. It first downloads the bindable type dictionary, then opens
 * BluetoothBindingDialog limited to the requested type, and it relays the dialog's result code and
 * text to the caller's listener. The dialog opens whether or not the download succeeded.
 */
package com.selverio.midefen.operation.logic;

import android.content.Context;

import com.selverio.midefen.equipment.BluetoothBindingDialog;

/**
 * 绑定蓝牙设备：弹出设备搜索绑定框，结果经OnBlueToothBindMessage回调（0成功，1失败，-1取消）
 */
public class BluetoothBingding implements BluetoothBindingDialog.OnBlueToothBindCode {
	public interface OnBlueToothBindMessage {
		void onBlueToothBindMessage(int result, String description);
	}

	private final OnBlueToothBindMessage mcallback;
	private BluetoothBindingDialog dialog;

	public BluetoothBingding(OnBlueToothBindMessage callback) {
		this.mcallback = callback;
	}

	/**
	 * 绑定任意类型的设备
	 */
	public void onCreate(Context context) {
		onCreate(context, 0);
	}

	/**
	 * 只绑定bluetoothType类型的设备（0不限）；先下载设备字典，搜索到的设备按它筛选
	 */
	public void onCreate(final Context context, final int bluetoothType) {
		new BluetoothDictionaryLoad().loadDictionary(context, new BluetoothDictionaryLoad.OnBlueToothReturnCode() {
			@Override
			public void onBlueToothReturnCode(String data) {
				// The downloaded data is ignored here, so a failed download, which delivers null,
				// still opens the dialog.
				dialog = new BluetoothBindingDialog(context, BluetoothBingding.this, bluetoothType, "");
				dialog.show();
			}
		});
	}

	@Override
	public void onBlueToothBindCode(int code, String data) {
		// A null listener is allowed; results are then dropped.
		if (mcallback != null) {
			mcallback.onBlueToothBindMessage(code, data);
		}
	}
}
