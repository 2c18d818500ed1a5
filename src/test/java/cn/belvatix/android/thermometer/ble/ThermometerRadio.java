package cn.belvatix.android.thermometer.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.HashMap;
import java.util.Map;

import stubs.thermometer.ThermometerStub;

/**
 * Carries the app's Bluetooth LE calls to the thermometer stand-in (stubs.thermometer) under
 * Robolectric: a connectGatt to a stand-in's address connects to it, and the GATT client's reads,
 * writes and subscriptions go to it. Use with @Config(shadows = {ThermometerRadio.Device.class,
 * ThermometerRadio.Gatt.class}).
 */
public final class ThermometerRadio {

    private static final Map<String, ThermometerStub> devices = new HashMap<>();

    private ThermometerRadio() {
    }

    public static void add(ThermometerStub stub) {
        devices.put(stub.getAddress(), stub);
    }

    public static void clear() {
        devices.clear();
    }

    /** What a scanner hears from the stand-in: an LE device with its name and advertising. */
    public static ScanResult advertisement(ThermometerStub stub, int rssi) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(stub.getAddress());
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(ThermometerStub.NAME);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        return new ScanResult(device, ScanRecord.parseFromBytes(stub.getScanRecord()), rssi, 0);
    }

    public static void hear(ScanCallback callback, ThermometerStub stub) {
        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(stub, -60));
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice real;

        @Implementation
        @Override
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
            BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback, transport);
            ThermometerStub stub = devices.get(real.getAddress());
            if (stub != null) {
                ShadowBluetoothGatt shadow = Shadow.extract(gatt);
                for (BluetoothGattService service : stub.getServices()) {
                    shadow.addDiscoverableService(service);
                }
                stub.connect(gatt, callback);
            }
            return gatt;
        }
    }

    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @RealObject
        private BluetoothGatt real;

        private ThermometerStub stub() {
            return devices.get(real.getDevice().getAddress());
        }

        @Implementation
        protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
            return stub() != null && stub().read(characteristic);
        }

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            return stub() != null && stub().write(characteristic);
        }

        @Implementation
        @Override
        protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
            return stub() != null && stub().setNotification(characteristic);
        }

        @Implementation
        @Override
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            return stub() != null && stub().writeDescriptor(descriptor);
        }
    }
}
