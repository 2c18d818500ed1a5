/*
 * Dialog that lists candidate Bluetooth devices and opens a connect dialog for the one the user
 * taps. The adapter renders each entry from the given list with its Bluetooth code, type label and
 * a randomly picked icon. A tap builds BluetoothConnectDialogWronWay with this dialog as its
 * listener. When that dialog returns data, it is passed to OnBluetoothChooseBackWW and the connect
 * dialog is closed. Dismissing this dialog also closes any open connect dialog.
 */
package com.midefen.operation.logic.ecard;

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

import com.ralvomex.healthylib.R;
import com.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for the connect dialog it opens, which is how measurement data reaches the
 * chooser's own callback.
 */
public class BluetoothChooseSurveryingDialogWronWay extends Dialog implements AdapterView.OnItemClickListener,BluetoothConnectDialogWronWay.OnBluetoothConnectBackWW {
    private ListView listview;
    private Context context;
    private TextView device_name;
    /**
     * Device type code used for the header text and the fallback device name.
     */
    private int type;
    private OnBluetoothChooseBackWW mcallback;
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
    //选择要连接的设备回调数据
    private String connectedDeviceName="";
    private String connectedDeviceAddress="";
    private BluetoothConnectDialogWronWay bluetoothConnectDialogww;
    /**
     * Kept only to pass on to the connect dialog, while context is used for this dialog and for
     * inflating rows.
     */
    private Context appContext;

    /**
     * The adapter reads the given list directly, so it must be non-null, and its order defines the
     * row positions.
     */
    public BluetoothChooseSurveryingDialogWronWay(Context context, Context appcontext,OnBluetoothChooseBackWW callback, List<BluetoothInformationHttp> bluetoothInformationHttplist, int bluetoothType) {
        super(context,R.style.alertDialogTheme);
        this.context = context;
        this.appContext=appcontext;
        this.mcallback = callback;
        this.bluetoothInformationHttplist = bluetoothInformationHttplist;
        this.type = bluetoothType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the listview and device_name views looked up in findview.
        setContentView(R.layout.bluetooth_register_list);
        findview();
    }

    private void findview() {
        listview = (ListView) this.findViewById(R.id.listview);
        device_name = (TextView) this.findViewById(R.id.device_name);
        bluetoothInformationAdapter bluetoothInformationAdapter = new bluetoothInformationAdapter();
        listview.setAdapter(bluetoothInformationAdapter);
        listview.setOnItemClickListener(this);
        // The header embeds the type label, for example type 2 gives "请选择你要连接血糖设备".
        device_name.setText("请选择你要连接"+getBluetoothName(type)+"设备");
    }

    @Override
    public void dismiss() {
        // Closes this dialog first and then any connect dialog it opened, so that dialog does not
        // stay on screen.
        super.dismiss();
        if (bluetoothConnectDialogww != null) {
            bluetoothConnectDialogww.dismiss();
            bluetoothConnectDialogww = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into the list because the adapter shows rows in list order.
        BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
        connectedDeviceName = bluetoothInformationHttp.getModel();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        if (connectedDeviceName==null || connectedDeviceName.equals("")){
            connectedDeviceName = getBluetoothName(type);
        }
        // Each tap creates a new connect dialog for the tapped device and stores it in
        // bluetoothConnectDialogww.
        bluetoothConnectDialogww = new BluetoothConnectDialogWronWay(context,appContext,this,type,bluetoothInformationHttp);
        bluetoothConnectDialogww.show();
    }

    class bluetoothInformationAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return bluetoothInformationHttplist.size();
        }

        @Override
        public Object getItem(int position) {
            return bluetoothInformationHttplist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_chooses_sur_item,
                    null);
            ImageView deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);
            TextView device_name = (TextView) view.findViewById(R.id.device_name);
            TextView device_dvtype = (TextView) view.findViewById(R.id.device_dvtype);
            TextView device_bttype = (TextView) view.findViewById(R.id.device_bttype);
            BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
            // The name field is blanked and the row shows the device's Bluetooth code instead.
            device_name.setText("");
            device_bttype.setText(bluetoothInformationHttp.getBtcode());
            if (bluetoothInformationHttp.getDvtype()!=null){
                // The type string must parse as an integer, since a non-numeric value throws
                // NumberFormatException; codes without a case leave the label unchanged.
                switch (Integer.parseInt(bluetoothInformationHttp.getDvtype())){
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
                    case 99:
                        device_dvtype.setText("身份证");
                        break;
                    case 10:
                        device_dvtype.setText("体温计");
                        break;
                }
            }
            // nextInt(8) gives 0 to 7, so x runs from 1 to 8 and every case can be chosen; the
            // icon may change each time a row is redrawn.
            Random random =new  Random();
            int x=random.nextInt(8)+1;
            switch (x){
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
     * Same mapping as the adapter's labels; unknown codes give an empty string.
     */
    private String getBluetoothName(int number) {
        String policeName = "";
        switch (number) {
            case 1:
                policeName = "血压";
                break;
            case 2:
                policeName = "血糖";
                break;
            case 3:
                policeName = "血氧";
                break;
            case 4:
                policeName = "体重";
                break;
            case 5:
                policeName = "体脂";
                break;
            case 6:
                policeName = "腰围";
                break;
            case 7:
                policeName = "身高";
                break;
            case 8:
                policeName = "心电";
                break;
            case 9:
                policeName = "计步器";
                break;
            case 10:
                policeName = "体温计";
                break;
            case 99:
                policeName = "身份证";
                break;
            default:
                break;
        }
        return policeName;
    }

    @Override
    public void onBluetoothConnectDataBackWW(String Data) {
        // Forwarding and closing the connect dialog happen only when a callback exists; with a
        // null callback the connect dialog stays open.
        if (mcallback!=null){
            mcallback.onBluetoothChooseDataBackWW(Data);
            if (bluetoothConnectDialogww != null) {
                bluetoothConnectDialogww.dismiss();
                bluetoothConnectDialogww = null;
            }
        }
    }

    /**
     * Receives the measurement data produced after the user picks and connects a device.
     */
    public interface OnBluetoothChooseBackWW {
        void onBluetoothChooseDataBackWW(String Data);
    }
}
