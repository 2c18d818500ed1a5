/*
 * ListView adapter for discovered Bluetooth devices. addData swaps in a new list and tells the
 * view to refresh. getView fills a two-line row with the name and the address, reusing a recycled
 * row when one is given, and marks bonded devices as paired.
 */
package com.midefen;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 搜索到的蓝牙设备列表：每行显示名称、地址和配对状态
 */
public class DevicesRowAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Holds its own copy of the entries, so later changes to the list passed to addData do not
	 * show until addData runs again.
	 */
	private final ArrayList<DeviceData> devices = new ArrayList<DeviceData>();

	public DevicesRowAdapter(Context context, PicAppData picAppData) {
		this.context = context;
	}

	/** 用给定的设备替换列表内容 */
	public void addData(ArrayList<DeviceData> data) {
		devices.clear();
		if (data != null) {
			devices.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public DeviceData getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a device across addData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView name, address;
		// A recycled LinearLayout is taken to be a row built below, with name at child 0 and
		// address at child 1.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			name = (TextView) row.getChildAt(0);
			address = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			// Converts 12 dp to pixels by hand; the vertical padding is half of that.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad / 2, pad, pad / 2);
			name = new TextView(context);
			name.setTextSize(16);
			address = new TextView(context);
			address.setTextSize(12);
			row.addView(name);
			row.addView(address);
		}
		DeviceData d = getItem(position);
		// A device without a name shows an empty first line.
		name.setText(d.getName() == null ? "" : d.getName());
		address.setText(d.getAddress() + (d.getBondState() == BluetoothDevice.BOND_BONDED ? "  已配对" : ""));
		return row;
	}
}
