/*
 * Dialog that lists registered Bluetooth devices and lets the user pick one to measure with. The
 * list comes in through the constructor and is rendered by the inner adapter with a type label, a
 * btcode and a random icon. A row click opens BluetoothConnectDialogWronWay for that entry. When
 * the connect dialog reports a reading, it is passed up through OnBluetoothChooseBackWW and the
 * connect dialog is closed. Dismissing this dialog also closes any connect dialog still open.
 */
package com.selverio.midefen.operation.logic.ecard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 *      蓝牙选择测量弹出框
 */
public class BluetoothChooseSurveryingDialogWronWay extends Dialog implements AdapterView.OnItemClickListener,
        BluetoothConnectDialogWronWay.OnBluetoothConnectBackWW{

    private TextView device_name;
    private ListView listview;

    /**
     * The dialog context is used for the theme and for inflating rows; appContext is only handed
     * on to the connect dialog.
     */
    private Context appContext;
    private Context context;
    /**
     * Rows shown in the list; the constructor replaces this empty default with the caller's list,
     * and row positions index straight into it.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
    private String connectedDeviceName = "";
    private String connectedDeviceAddress = "";
    private OnBluetoothChooseBackWW mcallback;
    /**
     * Connect dialog opened by the latest row click; nulled once it is dismissed.
     */
    private BluetoothConnectDialogWronWay bluetoothConnectDialogww;
    /**
     * Device type code used in the header text and for the fallback device name.
     */
    private int type ;//蓝牙类型

    public BluetoothChooseSurveryingDialogWronWay(Context context, Context appcontext, OnBluetoothChooseBackWW mcallback,List<BluetoothInformationHttp> bluetoothInformationHttplist,int type ){
        super(context,R.style.jkjc_alertDialogTheme);
        this.context = context;
        this.appContext = appcontext;
        this.mcallback = mcallback;
        this.bluetoothInformationHttplist = bluetoothInformationHttplist;
        this.type = type;
    }

    /**
     * 回调
     */
    public interface OnBluetoothChooseBackWW {

        /**
         * 蓝牙测量数据回调
         */
        public void onBluetoothChooseDataBackWW(String data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, so findview must stay after it.
        setContentView(R.layout.jkjc_bluetooth_register_list);
        findview();
    }

    /**
     * 提示信息控件
     */
    private void findview() {
        listview = (ListView) findViewById(R.id.listview);
        device_name = (TextView) findViewById(R.id.device_name);
        bluetoothInformationAdapter adapter = new bluetoothInformationAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // An unknown type yields an empty label, leaving the header text with no type name in the
        // middle.
        device_name.setText("请选择你要连接" + getBluetoothName(type)+"设备");
    }

    @Override
    public void dismiss() {
        // Closing the chooser also closes a still-open connect dialog, so the child does not stay
        // on screen after its parent.
        super.dismiss();
        if (bluetoothConnectDialogww != null) {
            bluetoothConnectDialogww.dismiss();
            bluetoothConnectDialogww = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position equals the list index because the adapter serves items in list order.
        BluetoothInformationHttp infor = bluetoothInformationHttplist.get(position);
        connectedDeviceName = infor.getModel();
        connectedDeviceAddress = infor.getDeviceaddress();
        if(connectedDeviceName==null||connectedDeviceName.equals("")){
            connectedDeviceName = getBluetoothName(type);
        }
        // This dialog is passed as the callback, so the connect dialog's reading returns through
        // onBluetoothConnectDataBackWW.
        bluetoothConnectDialogww = new BluetoothConnectDialogWronWay(context,appContext, this,type, infor);
        bluetoothConnectDialogww.show();
    }

    @Override
    public void onBluetoothConnectDataBackWW(String data) {

        // The connect dialog is dismissed only inside the null check, so with no callback it stays
        // open after a reading.
        if(mcallback!=null){
            mcallback.onBluetoothChooseDataBackWW(data);
            if (bluetoothConnectDialogww != null) {
                bluetoothConnectDialogww.dismiss();
                bluetoothConnectDialogww = null;
            }
        }
    }

    /**
     * 适配器
     */
    class bluetoothInformationAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count follows the list size; an empty list shows no rows.
            return bluetoothInformationHttplist.size();
        }

        @Override
        public Object getItem(int position) {
            return bluetoothInformationHttplist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.jkjc_bluetooth_chooses_sur_item,null);
            ImageView deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);
            TextView device_name = (TextView) view.findViewById(R.id.device_name);
            TextView device_dvtype = (TextView) view.findViewById(R.id.device_dvtype);
            TextView device_bttype = (TextView) view.findViewById(R.id.device_bttype);
            BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
            // The name text is cleared; the row identifies the device by its type label and btcode
            // instead.
            device_name.setText("");
            device_bttype.setText(bluetoothInformationHttp.getBtcode());
            if(bluetoothInformationHttp.getDvtype() != null){

                // dvtype must be a decimal integer string, since parseInt throws on anything else;
                // codes outside the listed cases leave the type text as inflated.
                switch(Integer.parseInt(bluetoothInformationHttp.getDvtype())){
                    case 1: //血压
                        device_dvtype.setText("血压");
                        break;
                    case 2://血糖
                        device_dvtype.setText("血糖");
                        break;
                    case 3://血氧
                        device_dvtype.setText("血氧");
                        break;
                    case 4://体重
                        device_dvtype.setText("体重");
                        break;
                    case 5://体脂
                        device_dvtype.setText("体脂");
                        break;
                    case 6://腰围
                        device_dvtype.setText("腰围");
                        break;
                    case 7://身高
                        device_dvtype.setText("身高");
                        break;
                    case 8://心电
                        device_dvtype.setText("心电");
                        break;
                    case 9://计步器
                        device_dvtype.setText("计步器");
                        break;
                    case 10: //体温计
                        device_dvtype.setText("体温计");
                        break;
                    case 99://身份证
                        device_dvtype.setText("身份证");
                        break;
                }
            }


            // 随机选取设备图标
            Random rand = new Random();
            // nextInt(8)+1 yields 1 to 8, each mapped to one icon, so every row gets an icon, but
            // it is drawn anew on each getView call and may change when the list redraws.
            int ranNum = rand.nextInt(8)+1;
            switch(ranNum){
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


    /**
     * 获取连接的蓝牙设备信息名字
     */
    private String getBluetoothName(int bluetoothType) {
        // Same code-to-label mapping as the adapter's switch: type 10 gives "体温计" and an unlisted
        // code gives "".
        String bluetoothName = "";
        switch (bluetoothType) {
            case 1:
                bluetoothName = "血压";
                break;
            case 2:
                bluetoothName = "血糖";
                break;
            case 3:
                bluetoothName = "血氧";
                break;
            case 4:
                bluetoothName = "体重";
                break;
            case 5:
                bluetoothName = "体脂";
                break;
            case 6:
                bluetoothName = "腰围";
                break;
            case 7:
                bluetoothName = "身高";
                break;
            case 8:
                bluetoothName = "心电";
                break;
            case 9:
                bluetoothName = "计步器";
                break;
            case 10:
                bluetoothName = "体温计";
                break;
            case 99:
                bluetoothName = "身份证";
                break;
        }

        return bluetoothName;
    }

}
