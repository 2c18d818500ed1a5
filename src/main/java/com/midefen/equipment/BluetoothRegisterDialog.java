/*
 * Shows a dialog listing the given BluetoothRegisterHttp entries and confirms the one the user
 * taps with a server call. The adapter renders each entry with its code, a role and a measurement
 * type decoded from numeric strings, and a random icon. A tap stores the entry's id in mid and
 * runs bluetoothBindingTask. That task sends btname, btaddr, mid and the system device id through
 * HttpApi to the "ecard.sem.device.register.confirm" method. An error-message code of "0" counts
 * as success: the callback gets "0" and the dialog closes, while other outcomes show a toast.
 */
package com.midefen.equipment;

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

import com.ralvomex.healthylib.R;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

//弹出窗口
public class BluetoothRegisterDialog extends Dialog implements AdapterView.OnItemClickListener{

	private Context context;
	private List<BluetoothRegisterHttp> bluetoothRegisterHttpList;
	private ListView listview;
	private String btname="";
	private String btaddr="";
	private String mid="";
	private String deviceid="";
	private OnBluetoothRegisterBack mcallback;
	/**
	 * deviceid is read once here and sent as devicesn with each confirmation request; btname and
	 * btaddr stay fixed for the dialog's lifetime.
	 */
	public BluetoothRegisterDialog(Context context,List<BluetoothRegisterHttp> bluetoothRegisterHttpList,String btname,String btaddr,OnBluetoothRegisterBack mcallback) {
		super(context,R.style.alertDialogTheme);
		this.context=context;
		this.bluetoothRegisterHttpList=bluetoothRegisterHttpList;
		this.btname=btname;
		this.btaddr=btaddr;
		this.mcallback=mcallback;
		deviceid=Utils.getSysDeviceId(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_register_list);
		findview();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Called from onCreate after setContentView, since findViewById needs the inflated layout.
	 */
	private void findview(){
		listview=(ListView)findViewById(R.id.listview);
		bluetoothRegisterAdapter bluetoothAdapter=new bluetoothRegisterAdapter();
		listview.setAdapter(bluetoothAdapter);
		listview.setOnItemClickListener(this);
	}
	
	//适配器
	class bluetoothRegisterAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the constructor's list directly, so that list must not be null.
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
			View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_register_item, null);
			ImageView deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);
			//设备名称
			TextView device_name=(TextView) view.findViewById(R.id.device_name);
			//设备型号
			TextView device_dvtype=(TextView) view.findViewById(R.id.device_dvtype);
			//设备属于服务端还是客户端
			TextView device_bttype=(TextView) view.findViewById(R.id.device_bttype);
			//得到列表
			BluetoothRegisterHttp bluetoothRegisterHttp=bluetoothRegisterHttpList.get(position);
			//设备名称
			device_name.setText(bluetoothRegisterHttp.getBtcode());

			//设备属于 
			if (bluetoothRegisterHttp.getBttype()!=null) {
				// bttype must hold a decimal integer or parseInt throws; values other than 1 and 2
				// leave the layout's text unchanged.
				switch (Integer.parseInt(bluetoothRegisterHttp.getBttype())) {
				case 1:
					device_bttype.setText("服务端");
					break;
				case 2:
					device_bttype.setText("客户端");
					break;
				}
			}
			//设备型号
			if (bluetoothRegisterHttp.getDvtype()!=null) {
				// Same rule as bttype: a non-numeric dvtype throws, and values outside 1 to 9
				// leave the text unchanged.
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
			// nextInt(8)+1 yields 1 to 8, one value per case below; the icon is picked anew on
			// each getView call, so a row can change icon when redrawn.
			int iconIndex=new Random().nextInt(8)+1;
			switch (iconIndex) {
			case 1:
				deviceIcon.setImageResource(R.drawable.icocomputer);
				break;
			case 2:
				deviceIcon.setImageResource(R.drawable.icohealth);
				break;
			case 3:
				deviceIcon.setImageResource(R.drawable.icolaptop);
				break;
			case 4:
				deviceIcon.setImageResource(R.drawable.icoloudspeakerdisplay);
				break;
			case 5:
				deviceIcon.setImageResource(R.drawable.icomisc);
				break;
			case 6:
				deviceIcon.setImageResource(R.drawable.icoperipheral);
				break;
			case 7:
				deviceIcon.setImageResource(R.drawable.icoportable);
				break;
			case 8:
				deviceIcon.setImageResource(R.drawable.icosmart);
				break;
			}
			return view;
		}
		
	}

	/**
	 * 异步绑定设备
	 */
	class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {

		@Override
		protected void onPreExecute() {
		};

		@Override
		protected PageList<LoginUser> doInBackground(Void... arg0) {
			// btname and btaddr come from the constructor, mid from the tapped row and devicesn
			// from deviceid; the response is cast back to PageList<LoginUser>.
			PageList<LoginUser> mList = new PageList<LoginUser>();
			mList.setData(new LoginUser());
			PageList<LoginUser> responseJson=(PageList<LoginUser>) HttpApi.getInstance().returnJson(mList,"ecard.sem.device.register.confirm",new DallavanNameValuePair("btname", btname),new DallavanNameValuePair("btaddr", btaddr),new DallavanNameValuePair("mid", mid),new DallavanNameValuePair("devicesn", deviceid));
			return responseJson;
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			// Success needs a non-null result with statue 1, no contentJson, and an ErrorMessage
			// parsed from errorJson whose code is "0". With statue 1 and a non-null contentJson,
			// nothing is shown and the dialog stays open.
			if (result != null) {
				if (result.statue == 1) {
					if (result.contentJson == null) {
						Gson gson = new Gson();
						ErrorMessage errorMessage= gson.fromJson(result.errorJson,new TypeToken<ErrorMessage>() {
								}.getType());
						if (errorMessage!=null&&errorMessage.getCode().equals("0")) {
							if (mcallback!=null) {
								mcallback.onBluetoothRegisterDataBack("0");
							}
							dismiss();
						}else {
							// Shows the server's message when one was parsed, otherwise the
							// generic network-error text.
							Toast.makeText(context, errorMessage != null ? errorMessage.getMsg() : "网络请求错误", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mid is written before the task starts because doInBackground reads the field rather than
		// a parameter.
		BluetoothRegisterHttp bluetoothRegisterHttp = bluetoothRegisterHttpList.get(position);
		if (bluetoothRegisterHttp!=null) {
			mid=bluetoothRegisterHttp.getId();
			bluetoothBindingTask bluetoothBindingTask=new bluetoothBindingTask();
			bluetoothBindingTask.execute();
		}
		
	}
	
	//设备接口
	public interface OnBluetoothRegisterBack {
		/**
		 * Receives "0" once a tapped device has been confirmed; it is called before the dialog
		 * dismisses itself.
		 */
		public void onBluetoothRegisterDataBack(String data);
	}

}
