/*
 * Backs the Bluetooth binding list, turning DeviceData entries into rows. The constructor reads a
 * JSON list of BindModel entries from preferences under NamingRule.BLUETOOTHTYPE, and takes the
 * sort order from the settings once. addData replaces the list, sorts it and notifies the view.
 * getView builds each row: description and icon come from the device's Bluetooth class, unless
 * setDeviceType finds a bound measurement label for the name. A second preference string, under
 * NamingRule.BLUETOOTHDEVICE, decides whether the row shows as bound.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicesRowAdapter extends BaseAdapter {
	/**
	 * This starts empty so getCount returns 0 before the first addData call.
	 */
	private ArrayList<DeviceData> devices = new ArrayList<DeviceData>();
	private final PicAppData picAppdata;
	private final Context context;
	private final PicAppData.SortType sortType;
	private Preference preferences;
	
	 private String json;
	 /**
	  * This is filled once in the constructor. Entries saved to preferences later are not seen
	  * until a new adapter is built.
	  */
	 List<BindModel> bindlist = new ArrayList<BindModel>();
	 private Preference preference;
	public DevicesRowAdapter(Context c, PicAppData pad) {
		this.context = c;
		this.preferences = new Preference(c);
		this.sortType = pad.getSettings().getSortType();
		this.picAppdata = pad;
		this.preference = new Preference(c);
		json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		Gson gson = new Gson();
		bindlist = gson.fromJson(json,new TypeToken<List<BindModel>>() {}.getType());
		

	}

	/**
	 * The adapter keeps the caller's list itself rather than a copy. Sorting happens in place, so
	 * the caller's list is reordered too. A null or empty argument installs a new empty list.
	 */
	public void addData(ArrayList<DeviceData> devices) {
		if (devices != null && devices.size() > 0) {
			this.devices = devices;

			Collections.sort(this.devices, new Comparator<DeviceData>() {
				public int compare(DeviceData d1, DeviceData d2) {
					int ret = 1;
					// Names compare with String.compareTo, which is case-sensitive, so "Zeta"
					// sorts before "alpha".
					if (sortType == PicAppData.SortType.SORT_BY_NAME) {
						ret = d1.getName().compareTo(d2.getName());
					} else if (sortType == PicAppData.SortType.SORT_BY_BONDED_STATE) {
						Integer b1 = d1.getBondState();
						Integer b2 = d2.getBondState();
						// The sign is negated so higher bond states come first: BOND_BONDED (12)
						// precedes BOND_BONDING (11), which precedes BOND_NONE (10).
						ret = b1.compareTo(b2) * -1;
					} else {
						Integer c1 = d1.getDeviceClass();
						Integer c2 = d2.getDeviceClass();
						ret = c1.compareTo(c2);
					}

					return ret;
				}

			});
		} else {
			this.devices = new ArrayList<DeviceData>();
		}

		notifyDataSetChanged();
	}

	public int getCount() {
		return this.devices.size();
	}

	public Object getItem(int position) {
		return this.devices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row and ignores convertView, so no text, colour or visibility
		// carries over between positions.
		View rowView = inflater.inflate(R.layout.jkjc_bluetooth_binding_item, parent, false);

		TextView tview1 = (TextView) rowView.findViewById(R.id.deviceName);
		
		
		TextView tview2 = (TextView) rowView.findViewById(R.id.deviceAddress);
		
		TextView tview3 = (TextView) rowView.findViewById(R.id.deviceDesc);
		TextView tview4 = (TextView) rowView.findViewById(R.id.deviceState);
		ImageView icon = (ImageView) rowView.findViewById(R.id.deviceIcon);
		TextView tview5 = (TextView) rowView.findViewById(R.id.deviceServices);

		DeviceData d = this.devices.get(position);
		boolean paired = d.getBondState() == BluetoothDevice.BOND_BONDED;
		// The bonded background here can also be applied by the preference check below, even when
		// the device is not bonded.
		if (paired) {
			rowView.setBackgroundColor(picAppdata.bondedBgColor);
		}
		tview1.setText(d.getName());
		tview2.setText(String.format("- %s", d.getAddress()));
		
		// A null UUID list gives empty text, an empty list gives the no-services string, and a
		// non-empty list gives empty text.
		if (d.getUuids()!=null) {
			String uuidState = ((d.getUuids().size()==0) ? this.context.getResources().getString(R.string.jkjc_no_services_string):"");
			tview5.setText(uuidState);
		}else {
			tview5.setText("");
		}
		
		// The result is that the no-services text set above is hidden. The field is visible only
		// for a null or non-empty UUID list.
		if (d.getUuids()!=null &&d.getUuids().size() == 0) { // for no services
			tview5.setVisibility(View.GONE);
		} else {
			tview5.setVisibility(View.VISIBLE);
		}

		// tview4 has not been written yet at this point, so this tests the layout's initial text.
		// The bound check below sets its text again, and makes it visible only when the device is
		// bound.
		if (tview4.getText().length() == 0) {
			tview4.setVisibility(View.INVISIBLE);
		} else {
			tview4.setVisibility(View.VISIBLE);
		}

		// A device whose UUID list is null or non-empty gets grey name and description text. One
		// with an empty list keeps the layout colours.
		if (tview5.getVisibility() == View.VISIBLE) {
			tview1.setTextColor(0xFF666666);
			tview3.setTextColor(0xFF666666);
		}

		int majorDeviceClass = d.getMajorDeviceClass();
		int deviceClass = d.getDeviceClass();

		// Major classes such as COMPUTER, PHONE and AUDIO_VIDEO are not listed here, so they fall
		// to the default branch. For example, a laptop has major class COMPUTER and gets the
		// laptop label and icon there.
		switch (majorDeviceClass) {
		case BluetoothClass.Device.Major.MISC:
			tview3.setText(this.context.getResources().getString(R.string.jkjc_misc));
			icon.setImageResource(R.drawable.jkjc_icomisc);
			break;
		case BluetoothClass.Device.Major.NETWORKING:
			tview3.setText(this.context.getResources().getString(R.string.jkjc_networking));
			icon.setImageResource(R.drawable.jkjc_icomisc);
			break;
		case BluetoothClass.Device.Major.PERIPHERAL:
			tview3.setText(this.context.getResources().getString(R.string.jkjc_peripheral));
			icon.setImageResource(R.drawable.jkjc_icoperipheral);
			break;
		case BluetoothClass.Device.Major.IMAGING:
			tview3.setText(this.context.getResources().getString(R.string.jkjc_imaging));
			icon.setImageResource(R.drawable.jkjc_icomisc);
			break;
		case BluetoothClass.Device.Major.WEARABLE:
			tview3.setText(this.context.getResources().getString(R.string.jkjc_wearable));
			icon.setImageResource(R.drawable.jkjc_icomisc);
			break;
		case BluetoothClass.Device.Major.TOY:
			tview3.setText(this.context.getResources().getString(R.string.jkjc_toy));
			icon.setImageResource(R.drawable.jkjc_icomisc);
			break;
		case BluetoothClass.Device.Major.HEALTH:
			tview3.setText(this.context.getResources().getString(R.string.jkjc_filter_health));
			icon.setImageResource(R.drawable.jkjc_icohealth);
			break;
		case BluetoothClass.Device.Major.UNCATEGORIZED:
			tview3.setText(this.context.getResources().getString(R.string.jkjc_uncategorized));
			icon.setImageResource(R.drawable.jkjc_icomisc);
			break;
		default:
			// other major classes are described by their full device class
			switch (deviceClass) {
			case BluetoothClass.Device.COMPUTER_DESKTOP:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_computer_desktop));
				icon.setImageResource(R.drawable.jkjc_icocomputer);
				break;
			case BluetoothClass.Device.COMPUTER_SERVER:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_computer_server));
				icon.setImageResource(R.drawable.jkjc_icocomputer);
				break;
			case BluetoothClass.Device.COMPUTER_LAPTOP:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_computer_laptop));
				icon.setImageResource(R.drawable.jkjc_icolaptop);
				break;
			case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_computer_palm_pda));
				icon.setImageResource(R.drawable.jkjc_icolaptop);
				break;
			case BluetoothClass.Device.PHONE_CELLULAR:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_phone_cellular));
				icon.setImageResource(R.drawable.jkjc_icomisc);
				break;
			case BluetoothClass.Device.PHONE_CORDLESS:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_phone_cordless));
				icon.setImageResource(R.drawable.jkjc_icomisc);
				break;
			case BluetoothClass.Device.PHONE_SMART:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_phone_smart));
				icon.setImageResource(R.drawable.jkjc_icosmart);
				break;
			case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_av_uncategorized));
				icon.setImageResource(R.drawable.jkjc_icomisc);
				break;
			case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_av_headset));
				icon.setImageResource(R.drawable.jkjc_icomisc);
				break;
			case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_av_handsfree));
				icon.setImageResource(R.drawable.jkjc_icomisc);
				break;
			case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_av_loudspeaker));
				icon.setImageResource(R.drawable.jkjc_icomisc);
				break;
			case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_av_portable));
				icon.setImageResource(R.drawable.jkjc_icoportable);
				break;
			case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_av_display_loudspeaker));
				icon.setImageResource(R.drawable.jkjc_icoloudspeakerdisplay);
				break;
			default:
				tview3.setText(this.context.getResources().getString(R.string.jkjc_unknown));
				icon.setImageResource(R.drawable.jkjc_icomisc);
				break;
			}
			break;
		}
		
		// A non-empty measurement label replaces the class description chosen above. The icon
		// stays as the switch set it.
		String deviceType=setDeviceType(d.getName());
		if (deviceType!=null&& !"".equals(deviceType)) {
			tview3.setText(deviceType);
		}
		
		// This is a substring test on one stored string. Any device whose address appears anywhere
		// in it is shown with the bonded background and the 已绑定 (bound) state label.
		if (preferences.
				getBluetoothInformation(NamingRule. BLUETOOTHDEVICE).contains(d.getAddress())) {
			rowView.setBackgroundColor(picAppdata.bondedBgColor);
			tview4.setText("已绑定");
			tview4.setVisibility(View.VISIBLE);
			// The address is rewritten here with a leading space, " - ", instead of the "- "
			// format used above.
			tview2.setText(" - " + d.getAddress());
			tview2.setVisibility(View.VISIBLE);
		}else {
			// Only the text is cleared here. The visibility keeps whatever the earlier check on
			// the layout text set.
			tview4.setText("");
		}

		

		return rowView;
	}
	// label of the measurement type bound to the device name; the last matching entry wins
	String setDeviceType(String name){

		String type = "";
		// The hard-coded name is checked first and always yields 血压 (blood pressure). The bind
		// list is not consulted for such names.
		if (name.contains("RBP1702010169")) {
			type="血压";
			
		} else {
			if (bindlist != null && bindlist.size() > 0) {
				for (BindModel bm : bindlist) {
					// The loop never breaks, so a later matching entry overwrites an earlier
					// label. A later match with an unlisted dvtype resets it to the empty string.
					if (bm.getBtcode().equals(name)) {
						
						// dvtype codes 1 to 10 and 99 map to fixed measurement labels. Any other
						// code gives "", which getView treats as no label.
						switch (bm.getDvtype()) {
						case 1:
							type = "血压";
							break;
						case 2:
							type ="血糖";
							break;
						case 3:
							type = "血氧";
							break;
						case 4:
							type = "体重";
							break;
						case 5:
							type = "体脂";
							break;
						case 6:
							type = "腰围";
							break;
						case 7:
							type = "身高";
							break;
						case 8:
							type = "心电";
							break;
						case 9:
							type ="计步器 ";
							break;
						case 10:
							type = "体温计";
							break;
						case 99:
							type = "身份证";
							break;
						default:
							type = "";
							break;
						}
						
					}
				}
			}
	}
		return type;
	
	
	}
	
}
