/*
 * Scans for one known device address and reports each advertisement from it, with a 30-second
 * no-result timeout. doScan stores the callback and address, arms the timeout and posts the scan
 * start to the shared "BLE_SCAN" thread. On each match, handlerResult saves the advertisement
 * bytes, passes them to ScanInfoUtils, reports SCAN_ADDRESS_SUC and re-arms the timeout. Scanning
 * continues after a match until stopScan cancels the timeout and posts the stop. If the timeout
 * fires while still scanning, SCAN_ADDRESS_FAIL is reported.
 */
package cn.belvatix.android.thermometer.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.thread.BelvatixHandler;
import com.basic.thread.BelvatixThreadPool;
import com.basic.util.ClsUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接指定的设备
 */
class BleScanConnect {

    /**
     * 无返回蓝牙扫描超时时间 ms
     */
    private final static int SCAN_TIMEOUT = 30 * 1000;

    private BluetoothAdapter bluetoothAdapter;
    private final BelvatixHandler threadHandler;
    /**
     * Needed only to pass to ScanInfoUtils.setVersionFlag along with each matched record.
     */
    private Context context;

    /**
     * 要查找的设备地址
     */
    private String address;

    /**
     * Replaced on each API 21+ scan start; runnable stops whichever instance was created last.
     */
    private ScanCallback bleScanCallback;
    private BleCallback scanCallback;

    private boolean isScanning;


    /**
     * The advertisement of the last matched device, or null if the platform supplied none; it
     * survives stopScan.
     */
    private byte[] scanRecord;

    BleScanConnect(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        threadHandler = BelvatixThreadPool.getInstance().get("BLE_SCAN");
    }

    /**
     * Posts a new timeout without removing earlier ones; handlerResult and stopScan remove the
     * pending copy themselves.
     */
    void setTimeout() {
        // 无返回设置超时时间
        scanHandler.postDelayed(scanRunnable, SCAN_TIMEOUT);
    }

    void doScan(final BleCallback scanCallback, String bleAddress) {
        this.scanCallback = scanCallback;
        address = bleAddress;
        // The timeout is armed before the early returns. If the adapter is off, isScanning stays
        // false and the timeout later reports nothing.
        setTimeout();
        if (isScanning) {
            Logger.w("ble scan connect is scanning, directly return");
            return;
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        Logger.i("ble scan connect begin scan " + address);

        // Set before the posted start runs, so a second doScan in the meantime returns early.
        isScanning = true;
        threadHandler.post(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    new ScanFilter.Builder().setDeviceAddress(address).build();
                    // The empty list passes every advertisement; the address comparison in
                    // handlerResult does the selection.
                    List<ScanFilter> filters = new ArrayList<>();

                    bleScanCallback = new ScanCallback() {
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            handlerResult(result.getDevice(),
                                    result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
                        }

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onBatchScanResults(List<ScanResult> results) {
                            for (ScanResult sr : results) {
                                Logger.d("ble scan connect Result - Results : " + sr.toString());
                            }
                        }

                        @Override
                        public void onScanFailed(int errorCode) {
                            Logger.e("Scan Failed", "Error Code: " + errorCode);

                        }
                    };


                    ScanSettings settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build();
                    bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, bleScanCallback);
                } else {
                    boolean flag = bluetoothAdapter.startLeScan(leScanCallback);
                    Logger.i("ble scan connect  scanToConnect ： " + flag);
                }

            }
        });
    }

    /**
     * Cancels the pending timeout first, so stopping after a match never produces a late
     * SCAN_ADDRESS_FAIL.
     */
    void stopScan() {
        if (isScanning) {
            Logger.i("ble scan connect stopScan");
            scanHandler.removeCallbacks(scanRunnable);
            isScanning = false;
            threadHandler.post(runnable);
        }
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                // On API 21+ the stop is skipped when there is no scanner or no scan was ever
                // started on this path.
                if (bluetoothAdapter != null
                        && bluetoothAdapter.getBluetoothLeScanner() != null
                        && bleScanCallback != null) {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(bleScanCallback);
                }
            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    };

    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时时仍在扫描，说明没有找到设备
            if (isScanning) {
                Logger.i("ble scan connect scan timeout after " + SCAN_TIMEOUT);
                scanHandler.removeCallbacks(this);
                scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_FAIL, null);
            }
        }
    };

    /**
     * 处理扫描到的蓝牙设备
     */
    private void handlerResult(BluetoothDevice device, byte[] scanRecord) {
        // The address must equal the device address exactly, case included; a null or empty
        // address matches nothing.
        if (isScanning
                && !TextUtils.isEmpty(address)
                && address.equals(device.getAddress())) {

            this.scanRecord = scanRecord;
            ScanInfoUtils.setVersionFlag(context, scanRecord);

            Logger.d("ble scan connect find devices : " + (scanRecord == null ? "" : ClsUtil.Bytes2HexString(scanRecord)));
            // Each advertisement from the device is reported again, and the timeout is pushed 30 s
            // past the latest one. A device that keeps advertising therefore never triggers a
            // failure.
            scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_SUC, device);
            scanHandler.removeCallbacks(scanRunnable);
            setTimeout();
        }
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handlerResult(device, scanRecord);
        }
    };

    /**
     * Bound to the Looper of the constructing thread; the timeout runs there, not on the scan
     * thread.
     */
    private final Handler scanHandler = new Handler();

    byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Lets callers see whether a scan is still active, since a match alone does not stop it.
     */
    boolean isScanning() {
        return isScanning;
    }
}
