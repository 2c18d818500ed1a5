/*
 * Shows a dialog that lists registered Bluetooth devices of one measurement type and starts a
 * connection to the one the user taps. The adapter draws each BluetoothInformationHttp entry with
 * its code, a type label and a random icon. A tap opens either BluetoothConnectProcessor or
 * BluetoothConnectDialog, chosen by needCustomisedUI, and this class listens to both. Every JSON
 * result they send is forwarded to the caller's OnBluetoothChooseBack. A result with code 0 closes
 * this dialog together with the child it opened.
 */
package com.midefen.equipment;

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
import com.dalroro.android.common.utils.JSONOpUtils;
import com.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BluetoothChooseSurveryingDialog extends Dialog implements AdapterView.OnItemClickListener, BluetoothConnectDialog.OnBluetoothConnectBack, BluetoothConnectProcessor.OnBluetoothConnectBack {
    private OnBluetoothChooseBack mcallback;
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list. The adapter and onItemClick
     * index that list directly, so a null list fails in getCount.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
    private ListView listview;
    /**
     * Device-type code. Per getBluetoothName: 1 blood pressure, 2 glucose, 3 blood oxygen, 4
     * weight, 5 body fat, 6 waist, 7 height, 8 ECG, 9 pedometer, 10 thermometer, 99 ID card.
     */
    private int type;
    private BluetoothConnectDialog bluetoothConnectDialog;
    /**
     * Read when the user taps an entry, so setting it any time before that tap takes effect.
     */
    private boolean needCustomisedUI;

    private BluetoothConnectProcessor bluetoothConnectProcessor;


    public interface OnBluetoothChooseBack {
        void onBluetoothChooseDataBack(String data);
    }

    /**
     * Filled from the tapped entry. The name falls back to the type label when the model is null
     * or empty.
     */
    private String connectedDeviceName = "";
    private String connectedDeviceAddress = "";
    private TextView device_name;

    public boolean isNeedCustomisedUI() {
        return needCustomisedUI;
    }

    public void setNeedCustomisedUI(boolean needCustomisedUI) {
        this.needCustomisedUI = needCustomisedUI;
    }

    /**
     * The caller's list is stored as is, not copied; views are built later, in onCreate, when the
     * dialog is first shown.
     */
    public BluetoothChooseSurveryingDialog(Context mcontext, OnBluetoothChooseBack mCallback, List<BluetoothInformationHttp> bluetoothInformationHttplist, int type) {
        super(mcontext, R.style.alertDialogTheme);
        context = mcontext;
        mcallback = mCallback;
        this.bluetoothInformationHttplist = bluetoothInformationHttplist;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_register_list);
        findview();
    }

    private void findview() {
        listview = (ListView) findViewById(R.id.listview);
        device_name = (TextView) findViewById(R.id.device_name);
        bluetoothInformationAdapter adapter = new bluetoothInformationAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // For an unknown type, getBluetoothName returns an empty string, so the prompt just leaves
        // out the type name.
        device_name.setText("请选择你要连接" + getBluetoothName(type) + "设备");
    }

    /**
     * Closing this dialog also closes whichever child connection UI was opened and clears both
     * references.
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
            // A fresh row is inflated on every call and convertView is never reused, so each
            // rebuilt row gets a newly chosen random icon.
            View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_chooses_sur_item, null);
            ImageView deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);
            TextView device_name = (TextView) view.findViewById(R.id.device_name);
            TextView device_dvtype = (TextView) view.findViewById(R.id.device_dvtype);
            TextView device_bttype = (TextView) view.findViewById(R.id.device_bttype);
            BluetoothInformationHttp bluetoothInformationHttp = bluetoothInformationHttplist.get(position);
            device_name.setText("");
            device_bttype.setText(bluetoothInformationHttp.getBtcode());
            if (bluetoothInformationHttp.getDvtype() != null) {
                // dvtype must be a numeric string, because Integer.parseInt throws
                // NumberFormatException otherwise. Codes outside the listed cases leave the label
                // as inflated.
                switch (Integer.parseInt(bluetoothInformationHttp.getDvtype())) {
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
                    case 10:
                        device_dvtype.setText("体温计");
                        break;
                    case 99:
                        device_dvtype.setText("身份证");
                        break;
                }
            }

            // nextInt(8) yields 0 to 7, so num is 1 to 8 and every case is reachable; for example,
            // 0 becomes 1 and shows the computer icon.
            int num = new Random().nextInt(8) + 1;
            switch (num) {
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
     * Records the tapped entry's name and address, then opens one connection UI for that entry.
     * Each child reports back through its own OnBluetoothConnectBack, both implemented here.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        BluetoothInformationHttp infor = bluetoothInformationHttplist.get(position);
        connectedDeviceName = infor.getModel();
        connectedDeviceAddress = infor.getDeviceaddress();
        if (connectedDeviceName == null || connectedDeviceName.equals("")) {
            connectedDeviceName = getBluetoothName(type);
        }
        bluetoothConnectDialog = new BluetoothConnectDialog(context, this, type, infor);
        // needCustomisedUI selects BluetoothConnectProcessor; otherwise BluetoothConnectDialog is
        // shown.
        if (isNeedCustomisedUI()) {
            bluetoothConnectProcessor = new BluetoothConnectProcessor(context, this, type, infor);
            bluetoothConnectProcessor.show();
        } else {
            bluetoothConnectDialog = new BluetoothConnectDialog(context, this, type, infor);
            bluetoothConnectDialog.show();
        }
    }


    /**
     * Maps the type code to its Chinese label with the same table the adapter uses for dvtype;
     * unknown codes give an empty string.
     */
    private String getBluetoothName(int bluetoothType) {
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


    /**
     * Each child result is passed on unchanged. Code 0 marks a finished measurement and closes
     * this dialog and its child; other codes leave them open. With no callback set, nothing is
     * forwarded and nothing closes.
     */
    @Override
    public void onBluetoothConnectDataBack(String data) {
        if (mcallback != null) {
            mcallback.onBluetoothChooseDataBack(data);
            int code = JSONOpUtils.getIntData(JSONOpUtils.getJSONObject(data), "code");
            //表示测量成功
            if (code == 0) {
                dismiss();
            }
        }
    }


}
