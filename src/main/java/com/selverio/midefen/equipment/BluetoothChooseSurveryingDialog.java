/*
 * Shows a list of devices of one measurement type and, when one is tapped, opens a connection flow
 * for it. The adapter renders bluetoothInformationHttplist, and onItemClick starts either a
 * BluetoothConnectProcessor or a BluetoothConnectDialog depending on needCustomisedUI, so
 * setNeedCustomisedUI must be called before the user taps. Both children call back into
 * onBluetoothConnectDataBack, which passes every payload on to OnBluetoothChooseBack. Once a
 * payload carries code 0, it closes this dialog together with its children.
 */
package com.selverio.midefen.equipment;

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
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BluetoothChooseSurveryingDialog extends Dialog implements AdapterView.OnItemClickListener, BluetoothConnectDialog.OnBluetoothConnectBack, BluetoothConnectProcessor.OnBluetoothConnectBack {
    /**
     * Read at each item click; false by default, which selects the plain BluetoothConnectDialog.
     */
    private boolean needCustomisedUI;
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
    private Context context;
    private BluetoothConnectProcessor bluetoothConnectProcessor;
    private OnBluetoothChooseBack mcallback;
    private BluetoothConnectDialog bluetoothConnectDialog;
    /**
     * Device type code: picks the label in getBluetoothName and is handed to the child dialog or
     * processor.
     */
    private int type;
    private String connectedDeviceName="";
    private String connectedDeviceAddress="";
    private ListView listview;
    private TextView device_name;

    public BluetoothChooseSurveryingDialog(Context context,
                                           OnBluetoothChooseBack mcallback,
                                           List<BluetoothInformationHttp> bluetoothInformationHttplist,
                                           int type) {
        super(context, R.style.jkjc_alertDialogTheme);
        this.context = context;
        this.mcallback = mcallback;
        // The list is held by reference, so the adapter reads whatever it contains when rows are
        // drawn.
        this.bluetoothInformationHttplist = bluetoothInformationHttplist;
        this.type = type;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_bluetooth_register_list);
        findview();
    }

    public boolean isNeedCustomisedUI() {
        return needCustomisedUI;
    }

    public void setNeedCustomisedUI(boolean needCustomisedUI) {
        this.needCustomisedUI = needCustomisedUI;
    }

    private void findview() {
        listview = (ListView) findViewById(R.id.listview);
        device_name = (TextView) findViewById(R.id.device_name);
        bluetoothInformationAdapter adapter = new bluetoothInformationAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // The heading is a fixed prefix, the type label and a fixed suffix; for an unmapped type
        // the label is empty.
        device_name.setText("\u8bf7\u9009\u62e9\u4f60\u8981\u8fde\u63a5"+getBluetoothName(type)+"\u8bbe\u5907");

    }

    /**
     * Also closes the child connect dialog and processor, so dismissing here ends the whole flow.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (bluetoothConnectDialog != null) {
            bluetoothConnectDialog.dismiss();
            bluetoothConnectDialog = null;
        }
        if (bluetoothConnectProcessor != null) {
            bluetoothConnectProcessor.dismiss();
            bluetoothConnectProcessor = null;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter, whose rows map one-to-one onto
        // bluetoothInformationHttplist.
        BluetoothInformationHttp infor = bluetoothInformationHttplist.get(position);
        connectedDeviceName=infor.getModel();
        connectedDeviceAddress=infor.getDeviceaddress();

        // A null or empty model falls back to the type label; for example, type 3 with a null
        // model takes the label of case 3.
        if(connectedDeviceName==null||connectedDeviceName.equals("")){
            connectedDeviceName=getBluetoothName(type);
        }
        // This dialog is built on every click, so bluetoothConnectDialog is non-null afterwards in
        // both branches, and dismiss() reaches it even when the processor is the one shown.
        bluetoothConnectDialog=new BluetoothConnectDialog(context,this,type,infor);
        if (isNeedCustomisedUI()) {
            bluetoothConnectProcessor=new BluetoothConnectProcessor(context,this,type,infor);
            bluetoothConnectProcessor.show();
        } else {
            bluetoothConnectDialog=   new BluetoothConnectDialog(context,this,type,infor);
            bluetoothConnectDialog.show();
        }
    }
    /**
     * Maps type codes 1 to 10 and 99 to fixed labels, the same table the adapter uses for dvtype;
     * any other code returns an empty string, never null.
     */
    private String getBluetoothName(int type) {
        String deviceName="";
        switch (type) {
            case 1:
                deviceName = "\u8840\u538b";
                break;
            case 2:
                deviceName = "\u8840\u7cd6";
                break;
            case 3:
                deviceName = "\u8840\u6c27";
                break;
            case 4:
                deviceName = "\u4f53\u91cd";
                break;
            case 5:
                deviceName = "\u4f53\u8102";
                break;
            case 6:
                deviceName = "\u8170\u56f4";
                break;
            case 7:
                deviceName = "\u8eab\u9ad8";
                break;
            case 8:
                deviceName = "\u5fc3\u7535";
                break;
            case 9:
                deviceName = "\u8ba1\u6b65\u5668";
                break;
            case 10:
                deviceName = "\u4f53\u6e29\u8ba1";
                break;
            case 99:
                deviceName = "\u8eab\u4efd\u8bc1";
                break;
            default:
                break;
        }
        return deviceName;
    }

    /**
     * 回调：  接口：@link{BluetoothConnectDialog.OnBluetoothConnectBack}
     * @param data
     */
    @Override
    public void onBluetoothConnectDataBack(String data) {
        // This one method serves both child interfaces. With no callback set, nothing is forwarded
        // and the dialog stays open.
        if (mcallback != null) {
            mcallback.onBluetoothChooseDataBack(data);

            int code = JSONOpUtils.getIntData(JSONOpUtils.getJSONObject(data), "code");
            // Only code 0, the measurement payload, closes the flow; negative status codes such as
            // -3 are forwarded and leave the dialogs open.
            if(code==0) {
                dismiss();
            }
        }
    }

    /**
     * Rows map one-to-one onto bluetoothInformationHttplist, and the item id is the row position.
     */
    class bluetoothInformationAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a fresh row.
            View view = LayoutInflater.from(context).inflate(R.layout.jkjc_bluetooth_chooses_sur_item, null);
            ImageView deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);
            TextView device_name = (TextView) view.findViewById(R.id.device_name);
            TextView device_dvtype = (TextView) view.findViewById(R.id.device_dvtype);
            TextView device_bttype = (TextView) view.findViewById(R.id.device_bttype);
            BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
                // The name text is cleared, so a row shows only the btcode and the type label.
                device_name.setText("");
                device_bttype.setText(bluetoothInformationHttp.getBtcode());
                if (bluetoothInformationHttp.getDvtype() != null) {
                    // dvtype must be a numeric string, since Integer.parseInt throws
                    // NumberFormatException otherwise. A null dvtype or an unmapped number leaves
                    // the type text as inflated.
                    switch (Integer.parseInt(bluetoothInformationHttp.getDvtype())) {
                        case 1:
                            device_dvtype.setText("\u8840\u538b");
                            break;
                        case 2:
                            device_dvtype.setText("\u8840\u7cd6");
                            break;
                        case 3:
                            device_dvtype.setText("\u8840\u6c27");
                            break;
                        case 4:
                            device_dvtype.setText("\u4f53\u91cd");
                            break;
                        case 5:
                            device_dvtype.setText("\u4f53\u8102");
                            break;
                        case 6:
                            device_dvtype.setText("\u8170\u56f4");
                            break;
                        case 7:
                            device_dvtype.setText("\u8eab\u9ad8");
                            break;
                        case 8:
                            device_dvtype.setText("\u5fc3\u7535");
                            break;
                        case 9:
                            device_dvtype.setText("\u8ba1\u6b65\u5668");
                            break;
                        case 10:
                            device_dvtype.setText("\u4f53\u6e29\u8ba1");
                            break;
                        case 99:
                            device_dvtype.setText("\u8eab\u4efd\u8bc1");
                            break;
                        default:
                            break;
                    }
                }
            // The icon is chosen afresh on every getView call, so a row can show a different icon
            // each time it is redrawn; the eight cases cover every value n can take.
            Random r = new Random();
            int n = 8;//表示获取到8以内的随机整数，不包括8
            n = r.nextInt(n);
             n = n + 1;//1~8
            switch (n) {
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
     * Receives every payload from the connect flow, status and measurement alike, as the unchanged
     * JSON string the child produced.
     */
    public interface OnBluetoothChooseBack {
        void onBluetoothChooseDataBack(String data);
    }

}
