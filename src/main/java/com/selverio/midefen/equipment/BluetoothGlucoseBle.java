/*
 * Connects to one Bluetooth LE device through BluetoothLeService and reports blood pressure
 * readings and connection status to a listener as JSON. The constructor binds the service and
 * registers a receiver for four GATT broadcast actions. Once the service is bound, the service
 * connection initializes it and connects to the stored address. From then on broadcasts drive the
 * flow: connect and disconnect become status callbacks, service discovery turns on indications for
 * the target characteristic, and data broadcasts are parsed into a BP object. Call destory once
 * when finished to disconnect, unbind and unregister the receiver.
 */
package com.selverio.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Spo2;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothGlucoseBle {

    private Context mContext;
    private String deviceName;
    private String deviceAddress;
    private BluetoothLeService mBluetoothLeService;
    private OnBleBPDataBackListener dataBackListener;
    /**
     * Set on the connected broadcast and cleared on disconnect, so repeated connected broadcasts
     * report status 1 only once.
     */
    private boolean mConnected = false;
    /**
     * Latches after the first delivered reading; later data broadcasts on this instance are parsed
     * but not forwarded.
     */
    private boolean mDataBack = false;
    /**
     * UUID strings compared with the lowercase output of UUID.toString(); they are filled in when
     * services are discovered.
     */
    String targetService = "";
    String target_comm_Charact = "";
    String target_data_Charact = "";

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // A failed initialize reports status 5; the lines after it run in either case.
            if (!mBluetoothLeService.initialize()) {
                makeSignBack(5);
            }
            makeSignBack(2);
            mBluetoothLeService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so disconnect and destory skip calls on a service that is gone.
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                if (!mConnected) {
                    mConnected = true;
                    makeSignBack(1);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (mConnected) {
                    mConnected = false;
                }
                // Unlike connect, status 3 is sent on every disconnected broadcast, whatever
                // mConnected was.
                makeSignBack(3);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Both targets are set before command() runs, because command() does nothing while
                // targetService is empty.
                targetService = "00001810-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";
                command(mBluetoothLeService.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                // Byte 14 holds the pulse, so at least 15 bytes are needed; a 14-byte packet is
                // dropped.
                if (data == null || data.length <= 14) {
                    return;
                }
                BP bp = new BP();
                // Java bytes are signed, so each value is masked to its unsigned 0 to 255 range,
                // e.g. 0x96 gives "150".
                bp.setSbp((data[1] & 0xFF) + "");
                bp.setDbp((data[3] & 0xFF) + "");
                bp.setPulse((data[14] & 0xFF) + "");
                if (dataBackListener != null && !mDataBack) {
                    mDataBack = true;
                    BluetoothData<BP> resultData = new BluetoothData<>();
                    resultData.setData(bp);
                    // Code 0 marks a reading, while status callbacks use negative codes, so the
                    // listener can tell them apart.
                    resultData.setCode(0);
                    resultData.setMessage("success");
                    dataBackListener.onBleBPDataBack(new Gson().toJson(resultData));
                }
            }
        }
    };


    public BluetoothGlucoseBle(Context mContext,
                               OnBleBPDataBackListener dataBackListener,
                               String deviceName, String deviceAddress) {

        this.mContext = mContext;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.dataBackListener = dataBackListener;
        Intent gattServiceIntent = new Intent(this.mContext, BluetoothLeService.class);
        // The bind result is kept so destory only unbinds when binding was accepted;
        // onServiceConnected arrives later, not during this call.
        hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // Registered on mContext; destory must run on this instance to unregister it.
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter);

    }

  // 在第一个匹配的服务中，对所有匹配的特征开启 indicate
  private void command(List<BluetoothGattService> gattServices) {
      if (!TextUtils.isEmpty(targetService)) {
          for (BluetoothGattService gattService : gattServices) {
              String uuid = gattService.getUuid().toString();
              // The match is case-sensitive against UUID.toString(), which gives lowercase hex, as
              // the targets use.
              if (uuid.equals(this.targetService)) {
                  List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                  for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                      uuid = gattCharacteristic.getUuid().toString();
                      if (!TextUtils.isEmpty(this.target_data_Charact)) {
                          if (uuid.equals(this.target_data_Charact)) {
                              mBluetoothLeService.enableCharacteristicIndicate(gattCharacteristic);
                          }
                      }
                  }
                  // Stops after the first service with the target UUID, so a second copy of that
                  // service is never examined.
                  break;
              }
          }
      }
    }


    // 以 JSON 形式回传连接状态
    private void makeSignBack(int code) {
        // Each status n from 1 to 5 becomes code -n with a message naming deviceName, e.g. 3 gives
        // -3; for any other value code and message are never set here.
        BluetoothData<Spo2> resultBp = new BluetoothData<>();

        switch (code) {
            case 1:
                resultBp.setCode(-1);
                resultBp.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                resultBp.setCode(-2);
                resultBp.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                resultBp.setCode(-3);
                resultBp.setMessage("未连接到" + deviceName);
                break;
            case 4:
                resultBp.setCode(-4);
                resultBp.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                resultBp.setCode(-5);
                resultBp.setMessage("蓝牙不可用");
                break;
        }

        // Without a listener the status is built and dropped.
        if (dataBackListener != null) {
            dataBackListener.onBleBPDataBack(new Gson().toJson(resultBp));
        }
    }

    /**
     * Receives blood pressure results and connection status as JSON.
     */
    public interface OnBleBPDataBackListener {

        /**
         * Called with a JSON-encoded result or status.
         *
         * @param jsonString the json string
         */
        void onBleBPDataBack(String jsonString);
    }

    /**
     * Set from the bindService result in the constructor.
     */
    private boolean hasBindService;

    public void disconnect() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
    }

    public void destory() {
        // Disconnects first, while the service reference is still held, because it is cleared
        // below after unbinding.
        disconnect();
        if (hasBindService) {
            mContext.unbindService(mServiceConnection);
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
        // Runs whether or not binding succeeded, matching the unconditional registration in the
        // constructor.
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }
}
