/*
 * Finds the nearest advertising LE device whose name matches a given name, over a fixed 8-second
 * window. doScan resets the best-so-far state, arms the timeout on scanHandler and posts the scan
 * start to the shared "BLE_SCAN" thread. It starts the LE scanner on API 21 and later, and the
 * legacy startLeScan otherwise. Results from either path go through handlerResult, which keeps the
 * device with the strongest RSSI. When the timeout fires, scanRunnable stops the scan and reports
 * either SCAN_SUC with that device or SCAN_FAIL. Nothing is reported on the first match.
 */
package cn.belvatix.android.thermometer.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.basic.thread.BelvatixHandler;
import com.basic.thread.BelvatixThreadPool;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描BLE设备
 */
class BleScan {

    /**
     * 无返回蓝牙扫描超时时间 ms
     */
    private final static int SCAN_TIMEOUT = 8 * 1000;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * A shared worker from the pool under the name "BLE_SCAN"; starting and stopping the scan are
     * both posted here, so they run in order on that thread.
     */
    private final BelvatixHandler threadHandler;

    /**
     * 记录BLE名称
     */
    private String deviceName;

    /**
     * Built only on API 21 and later; on older releases it stays null and leScanCallback is used
     * instead.
     */
    private ScanCallback bleScanCallback;

    /**
     * 记录目前找到的最强的RSSI
     */
    private int lowestRSSI;

    /**
     * 记录找到的最近的设备
     */
    private BluetoothDevice nearestDevice;

    /**
     * Set by doScan and cleared by stopScan. It rejects overlapping scans, and it makes
     * handlerResult ignore results that arrive after the stop.
     */
    private boolean isScanning;

    BleScan(BluetoothAdapter bluetoothAdapter, String deviceName) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.deviceName = deviceName;
        threadHandler = BelvatixThreadPool.getInstance().get("BLE_SCAN");

        /**
         * 设置android-bluetooth-le的官方的扫描定义回调接口
         *
         * 扫描的时候使用
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Single results feed the RSSI selection. Batch results are only logged and never take
            // part in choosing a device.
            bleScanCallback = new ScanCallback() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    handlerResult(result.getDevice(), result.getRssi());
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult sr : results) {
                        Logger.i("ScanResult - Results : " + sr.toString());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Logger.e("Scan Failed", "Error Code: " + errorCode);

                }
            };
        }
    }

    /**
     * 扫描蓝牙设备 扫描成功之后自动取消后续操作
     */
    void doScan(final BleCallback scanCallback) {
        // The callback is replaced even when a scan is already running, so that scan's timeout
        // reports to the most recent caller.
        this.scanCallback = scanCallback;

        Logger.i("begin scan ble ...");
        if (isScanning) {
            Logger.w("it is scanning, directly return");
            return;
        }

        isScanning = true;
        // -999 is below any real RSSI, so the first matching device always wins. For example,
        // readings of -70, then -60, then -80 leave the -60 device selected.
        lowestRSSI = -999;
        nearestDevice = null;

        // 无返回设置超时时间
        scanHandler.postDelayed(scanRunnable, SCAN_TIMEOUT);
        // The timeout is armed before the scan start is posted, so it fires even when no scanner
        // can be started.
        threadHandler.post(new Runnable() {
            public void run() {
                Logger.i("SDK_INT = " + Build.VERSION.SDK_INT);
                // Checks if Bluetooth is supported on the device.
                if (bluetoothAdapter == null) {
                    Logger.d("bluetoothAdapter is null.");
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        ScanSettings settings = new ScanSettings.Builder()
                                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                .build();
                        // The empty filter list lets every advertisement through; name matching
                        // happens in handlerResult.
                        List<ScanFilter> filters = new ArrayList<>();
                        // With no scanner nothing starts, but the timeout still runs stopScan and
                        // reports SCAN_FAIL.
                        if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                            Logger.d("start scan bluetooth.");
                            bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, bleScanCallback);
                        }
                    } else {
                        boolean flag = bluetoothAdapter.startLeScan(leScanCallback);
                        Logger.i("ble scanToPair ： " + flag);
                    }
                }
            }
        });
    }

    /**
     * The flag is cleared at once on the calling thread, so late results are dropped before the
     * posted stop actually runs.
     */
    private void stopScan() {
        if (isScanning) {
            isScanning = false;
            threadHandler.post(new Runnable() {
                public void run() {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeScanner() == null) {
                            return;
                        }
                        bluetoothAdapter.getBluetoothLeScanner().stopScan(bleScanCallback);
                    } else {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                }
            });
        }
    }

    /**
     * Runs on scanHandler's thread 8000 ms after doScan. It is the only place a result is
     * reported.
     */
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.i("ble scan timeout after " + SCAN_TIMEOUT);
            stopScan();
            // Removes any further pending copy of the timeout, so the outcome is reported once.
            scanHandler.removeCallbacks(this);
            if (nearestDevice != null) {
                Logger.i("ble find device address : " + nearestDevice.getAddress());
                scanCallback.callback(BleCallback.BleStatus.SCAN_SUC, nearestDevice);
            } else {
                Logger.i("ble scan failed");
                scanCallback.callback(BleCallback.BleStatus.SCAN_FAIL, null);
            }
        }
    };

    /**
     * 处理扫描到的蓝牙设备
     */
    private void handlerResult(BluetoothDevice device, int rssi) {
        // A device qualifies only if it is LE-only, not dual-mode. Its upper-cased name must equal
        // deviceName exactly, so "Abc" matches "ABC" but never "abc". Its RSSI must be strictly
        // higher than the best so far, so a tie keeps the earlier device.
        if (isScanning) {
            Logger.i("ble find devices : " + device.getName() + ", " + device.getAddress() + ", " + device.getType() + ", " + rssi);
            if (BluetoothDevice.DEVICE_TYPE_LE == device.getType()
                    && !TextUtils.isEmpty(device.getName())
                    && device.getName().toUpperCase().equals(deviceName)
                    && rssi > lowestRSSI) {
                lowestRSSI = rssi;
                nearestDevice = device;
            }
        }
    }

    /**
     * The legacy path used below API 21; the scan record is ignored and only the device and RSSI
     * are forwarded.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handlerResult(device, rssi);
        }
    };

    /**
     * Bound to the Looper of the thread that constructs BleScan, which is where the timeout runs.
     */
    private final Handler scanHandler = new Handler();

    private BleCallback scanCallback;


}
