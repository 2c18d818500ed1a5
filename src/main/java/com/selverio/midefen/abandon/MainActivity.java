/*
 * Screen with three buttons and one text view that shows what the Bluetooth helpers report: the
 * survey, connect and loop callbacks write their text into text1, and failures appear as toasts.
 * When a device list arrives, the address of each device is sent to the HTTP API as one JSON array
 * by LoginTask on a background thread, and the server's content or error JSON is then shown in
 * text1. bluetoothBindingTask sends a register request and turns the parsed reply into toasts.
 * Each AsyncTask does its network call in doInBackground and touches views only in onPostExecute.
 */
package com.selverio.midefen.abandon;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.equipment.BluetoothBindingDialog;
import com.selverio.midefen.equipment.BluetoothConnectDialog;
import com.selverio.midefen.equipment.BluetoothListReturns;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.model.BluetoothRegisterHttp;
import com.selverio.midefen.operation.logic.BluetoothDictionaryLoad;
import com.selverio.midefen.operation.logic.BluetoothLoopDialog;
import com.selverio.midefen.operation.logic.BluetoothSurveying;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One activity instance serves as the listener for all four callback interfaces, so every result
 * lands in the same text1 view.
 */
public class MainActivity extends Activity implements BluetoothConnectDialog.OnBluetoothConnectBack, BluetoothListReturns.OnBlueToothListBack,BluetoothSurveying.OnBluetoothSurveyingBack,BluetoothLoopDialog.OnBluetoothLoopBack{
	BluetoothBindingDialog bluetoothBindingDialog;
	String names = "";
	String add = "";
	boolean flag = true;
	private Button btn1,btn2,btn3;
	private TextView text1;
	BluetoothDictionaryLoad load;
	BluetoothSurveying bluetoothSurveying;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
			super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_goodluck);
        text1= (TextView) findViewById(R.id.text1);

        btn1=(Button)findViewById(R.id.btn1);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new BluetoothDictionaryLoad();
            }
        });
        btn2=(Button)findViewById(R.id.btn2);
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The activity is passed twice, once as the Context and once as the
                    // OnBluetoothLoopBack listener, so the dialog's output comes back through
                    // onBluetoothLoopDataBack.
                    BluetoothLoopDialog as = new BluetoothLoopDialog(MainActivity.this,MainActivity.this);
                    as.show();
            }
        });
        btn3=(Button)findViewById(R.id.btn3);
        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // bluetoothSurveying and load are created once per activity instance, after the layout so callbacks can
        // reach text1.
        bluetoothSurveying = new BluetoothSurveying(this);
        load = new BluetoothDictionaryLoad();
	}

	/**
	 * Services looked up by name; getSystemServiceActivity checks this map before asking the
	 * Activity.
	 */
	private HashMap<String, Object> serviceMap;

	public Object getSystemServiceActivity(String name) {
		// containsKey is checked rather than get() != null, so a key that maps to null returns
		// null instead of falling through to the system service.
		if (serviceMap != null && serviceMap.containsKey(name)) {
			return serviceMap.get(name);
		}
		return super.getSystemService(name);
	}

    @Override
    public void onBluetoothSurveyingDataBack(String data) {
        // setText replaces the earlier text, so only the latest result stays on screen.
        text1.setText(data);
    }

    @Override
    public void onBluetoothSurveyingFailed(int code, String msg) {
        // The message comes first, then the code: msg "timeout" with code 5 shows
        // "timeout,code=5".
        Toast.makeText(this,msg+",code="+code,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBluetoothConnectDataBack(String data) {

        text1.setText(data);
    }


    @Override
    public void onBlueToothListBack(List<DeviceData> data) {
        // Addresses keep the list's order; an empty list still leads to a request, with the JSON
        // "[]".
        List<String> good = new ArrayList<String>();
        for (DeviceData d :data){
            good.add(d.getAddress());
        }
        // Gson turns the address list into one JSON array string, for example ["A","B"], which
        // LoginTask reads as urls[0].
        new LoginTask().execute(new Gson().toJson(good));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBluetoothLoopDataBack(String data, int bluetoothType) {
        text1.setText(data);
    }

    /**
     * doInBackground runs off the UI thread, and onPostExecute runs on it, which is why text1 is
     * only touched there.
     */
    class LoginTask extends AsyncTask<String, Object, PageList<LoginUser>> {
        @Override
        protected void onPreExecute() { // 预处理

        }

        @Override
        protected PageList<LoginUser> doInBackground(String... urls) {
            // A PageList that already holds a LoginUser is handed to returnJson, and whatever it
            // returns replaces mList, so the result may be null.
            PageList<LoginUser> mList = new PageList<LoginUser>();
            mList.setData(new LoginUser());
            // Only the first argument is read; it becomes the "addrjson" form value.
            mList = HttpApi.getInstance().returnJson(mList, "ecard.sem.device.fetch", new DallavanNameValuePair("addrjson",urls[0]));
            return mList;
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result) {
            // A null result gives a toast. A statue of 1 with contentJson shows the content. Any
            // other case shows errorJson, which itself may be null.
            if (result != null){
                if (result.statue == 1){
                    if (result.contentJson != null){
                        text1.setText(result.contentJson);
                    }else{
                        text1.setText(result.errorJson);
                    }
                }else{
                    text1.setText(result.errorJson);
                }
            }else {
                Toast.makeText(MainActivity.this,"无数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request and response flow as LoginTask, but it calls the register method with two fixed
     * name and address values.
     */
    class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {
        @Override
        protected void onPreExecute() { // 预处理
        }
        @Override
        protected PageList<LoginUser> doInBackground(Void... voids) {
            PageList<LoginUser> mList = new PageList<LoginUser>();
            mList.setData(new LoginUser());
            mList = HttpApi.getInstance().returnJson(mList, "ecard.sem.device.register", new DallavanNameValuePair("btname",  "ken"), new DallavanNameValuePair("btaddr", "kvn"));
            return mList;
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result) {
            if (result != null){
                if (result.statue == 1){
                    if (result.contentJson != null){
                        // contentJson is read as a JSON array of BluetoothRegisterHttp; if Gson
                        // yields null, the unknown-device toast follows.
                        List<BluetoothRegisterHttp> bluetoothRegisterHttpList = new Gson().fromJson(result.contentJson,new TypeToken<List<BluetoothRegisterHttp>>() {}.getType());
                        if (bluetoothRegisterHttpList != null){
                            if (bluetoothRegisterHttpList.size() == 1){

                            }else if (bluetoothRegisterHttpList.size() > 1){

                            }
                        }else{
                            Toast.makeText(MainActivity.this, "未知设备", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // When there is no content, errorJson is parsed as an ErrorMessage. A code
                        // of "0" shows nothing, a code containing "403" shows the register-first
                        // hint, and any other code shows the server's msg.
                        ErrorMessage errorMessage = new Gson().fromJson(result.errorJson,new TypeToken<ErrorMessage>(){}.getType());
                        if (errorMessage != null) {
                            if (!errorMessage.getCode().equals("0")) {
                                if(errorMessage.getCode().contains("403")){
                                    Toast.makeText(MainActivity.this,"该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();

                                }else{
                                    Toast.makeText(MainActivity.this,errorMessage.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            Toast.makeText(MainActivity.this,"网络请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // A statue other than 1 and a null result both end in the same network-error
                    // toast.
                    Toast.makeText(MainActivity.this,"网络请求错误", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(MainActivity.this,"网络请求错误", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
