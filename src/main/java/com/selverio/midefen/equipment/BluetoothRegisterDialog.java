/*
 * Shows a dialog listing BluetoothRegisterHttp entries and, when one is tapped, confirms
 * registration of the Bluetooth device btname/btaddr against that entry through HttpApi. The
 * adapter reads the list passed to the constructor; onItemClick stores the entry's id in mid and
 * runs bluetoothBindingTask, whose background call sends btname, btaddr, mid and the system device
 * id. On a success reply the callback receives "0" and the dialog closes; any other reply shows a
 * toast and leaves the dialog open.
 */
package com.selverio.midefen.equipment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.model.BluetoothRegisterHttp;
import com.selverio.midefen.utils.Utils;

import java.util.List;
import java.util.Random;

public class BluetoothRegisterDialog extends Dialog implements
		AdapterView.OnItemClickListener {
	private Context context;
	private ListView listview;
	/**
	 * Set by onItemClick just before the task starts, and read by doInBackground as the mid
	 * parameter.
	 */
	private String mid = "";
	private String btname = "";
	private String btaddr = "";
	private List<BluetoothRegisterHttp> bluetoothRegisterHttpList;
	/**
	 * Filled once in the constructor and sent as the devicesn parameter.
	 */
	private String deviceid = "";

	public BluetoothRegisterDialog(Context context,
			List<BluetoothRegisterHttp> bluetoothRegisterHttpList,
			String btname, String btaddr,
			OnBluetoothRegisterBack onBluetoothRegisterBack) {
		super(context, R.style.jkjc_alertDialogTheme);
		this.context = context;
		this.bluetoothRegisterHttpList = bluetoothRegisterHttpList;
		this.btname = btname;
		this.btaddr = btaddr;
		this.mcallback = onBluetoothRegisterBack;
		deviceid = Utils.getSysDeviceId(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_bluetooth_register_list);
		findview();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Called from onCreate after setContentView, since findViewById only finds views inside the
	 * content set there.
	 */
	private void findview() {
		listview = (ListView) findViewById(R.id.listview);
		bluetoothRegisterAdapter adapter = new bluetoothRegisterAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	/**
	 * Backed directly by bluetoothRegisterHttpList, which must not be null; getView inflates a
	 * fresh row on every call and ignores convertView.
	 */
	class bluetoothRegisterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bluetoothRegisterHttpList.size();
		}

		@Override
		public Object getItem(int position) {
			return bluetoothRegisterHttpList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.jkjc_bluetooth_register_item, null);
			ImageView deviceIcon = (ImageView) view
					.findViewById(R.id.deviceIcon);
			TextView device_name = (TextView) view
					.findViewById(R.id.device_name);
			TextView device_dvtype = (TextView) view
					.findViewById(R.id.device_dvtype);
			TextView device_bttype = (TextView) view
					.findViewById(R.id.device_bttype);
			BluetoothRegisterHttp bluetoothRegisterHttp = bluetoothRegisterHttpList
					.get(position);
			device_name.setText(bluetoothRegisterHttp.getBtcode());
			if (bluetoothRegisterHttp.getBttype() != null) {
				// bttype 1 and 2 get a label; other numbers leave the layout's text, and a
				// non-numeric string makes Integer.parseInt throw.
				switch (Integer.parseInt(bluetoothRegisterHttp.getBttype())) {
				case 1:
					device_bttype.setText("服务端");
					break;
				case 2:
					device_bttype.setText("客户端");
					break;
				}
			}

			if (bluetoothRegisterHttp.getDvtype() != null) {
				// dvtype codes 1 to 9 each map to a measurement label, for example "4" shows 体重;
				// any other number leaves the text unset.
				switch (Integer.parseInt(bluetoothRegisterHttp.getDvtype())) {
				case 1:
					device_dvtype.setText("血压");
					break;
				case 2:
					device_dvtype.setText("血糖");
					break;
				case 3:
					device_dvtype.setText("血氧");
					break;
				case 4:
					device_dvtype.setText("体重");
					break;
				case 5:
					device_dvtype.setText("体脂");
					break;
				case 6:
					device_dvtype.setText("腰围");
					break;
				case 7:
					device_dvtype.setText("身高");
					break;
				case 8:
					device_dvtype.setText("心电");
					break;
				case 9:
					device_dvtype.setText("计步器");
					break;
				}
			}
			// Pick a random device icon.
			Random random = new Random();
			// nextInt(8) yields 0 to 7, so iconIndex is 1 to 8 and every case is reachable;
			// because rows are rebuilt, a row may show a different icon each time it is redrawn.
			int iconIndex = random.nextInt(8) + 1;
			switch (iconIndex) {
			case 1:
				deviceIcon.setImageResource(R.drawable.jkjc_icocomputer);
				break;
			case 2:
				deviceIcon.setImageResource(R.drawable.jkjc_icohealth);
				break;
			case 3:
				deviceIcon.setImageResource(R.drawable.jkjc_icolaptop);
				break;
			case 4:
				deviceIcon.setImageResource(R.drawable.jkjc_icoloudspeakerdisplay);
				break;
			case 5:
				deviceIcon.setImageResource(R.drawable.jkjc_icomisc);
				break;
			case 6:
				deviceIcon.setImageResource(R.drawable.jkjc_icoperipheral);
				break;
			case 7:
				deviceIcon.setImageResource(R.drawable.jkjc_icoportable);
				break;
			case 8:
				deviceIcon.setImageResource(R.drawable.jkjc_icosmart);
				break;
			}

			return view;
		}
	}

	public interface OnBluetoothRegisterBack {
		public void onBluetoothRegisterDataBack(String data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BluetoothRegisterHttp bluetoothRegisterHttp = bluetoothRegisterHttpList
				.get(position);
		if (bluetoothRegisterHttp != null) {
			mid = bluetoothRegisterHttp.getId();
			// A new task is built per tap, since an AsyncTask instance can run only once.
			new bluetoothBindingTask().execute();
		}
	}

	class bluetoothBindingTask extends
			AsyncTask<Void, Object, PageList<LoginUser>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected PageList<LoginUser> doInBackground(Void... params) {
			// The empty PageList carrying a LoginUser is passed to returnJson with the method name
			// and parameters, and the result is cast back to the same type.
			PageList<LoginUser> mList = new PageList<LoginUser>();
			LoginUser user = new LoginUser();
			mList.setData(user);
			return (PageList<LoginUser>) HttpApi
					.getInstance()
					.returnJson(
							mList,
							"ecard.sem.device.register.confirm",
							new DallavanNameValuePair("btname", btname),
							new DallavanNameValuePair("btaddr", btaddr),
							new DallavanNameValuePair("mid", mid),
							new DallavanNameValuePair("devicesn", deviceid));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			// Success needs a non-null result, statue 1, no contentJson, and an errorJson whose
			// code is "0"; statue 1 with contentJson set does nothing at all, while other failures
			// toast the server message or a generic network error.
			if (result != null) {
				if (result.statue == 1) {
					if (result.contentJson == null) {
						ErrorMessage errorMessage = new Gson().fromJson(
								result.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());
						if (errorMessage != null
								&& errorMessage.getCode().equals("0")) {
							if (mcallback != null) {
								mcallback.onBluetoothRegisterDataBack("0");
							}
							dismiss();
						} else {
							Toast.makeText(context,
									errorMessage != null ? errorMessage.getMsg() : "网络请求错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Assigned in the constructor; when null, a successful reply only dismisses the dialog.
	 */
	private OnBluetoothRegisterBack mcallback;
}
