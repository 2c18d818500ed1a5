/*
 * Stand-in for the basal thermometer (a Bluetooth LE device named "BONGMI"), which can't be had
 * here. It is the device side of the link, made of Android's Bluetooth LE classes: its GATT
 * services hold what it is given (firmware, hardware, serial number, battery, device clock), and
 * it sends its readings as temperature measurement indications. On the Robolectric host,
 * advertise(adapter) puts it in range of the app's adapter, through the host's Bluetooth shadows:
 * it advertises to the adapter's LE scans every 100 ms until connected, a connectGatt to its
 * address connects to it, and the host's GATT shadow answers the app's reads, writes and
 * subscriptions from its services. Callbacks come on the main looper. The app's Bluetooth service
 * calls inRange with the thermometer that the run gives: "device_BONGMI.json" in the backend
 * stand-in's folder, fetched as stubs.device.Meters does, {"address": "..", "battery": 90,
 * "temperatures": [3652]} (0.01 ℃), which it sends after each connect one after the other, 2 s
 * apart, each stamped with the device clock at its sending. On other hosts nothing is in range.
 */
package stubs.thermometer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.device.Meters;

import static stubs.device.Meters.shadow;

public class ThermometerStub {

    public static final String NAME = "BONGMI";

    private static final int COMPANY_ID = 0x0A0B;

    private final String address;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattCharacteristic measurement;
    private final int clock;
    private final List<Integer> readings = new ArrayList<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private Object scanner;
    private ScanResult advertisement;

    /**
     * @param clock the device clock, in seconds
     */
    public ThermometerStub(String address, String firmware, String hardware, String serial, int battery, int clock) {
        this.address = address;
        this.clock = clock;
        BluetoothGattService thermometer = service(0x1809);
        measurement = characteristic(thermometer, 0x2A1C, BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
        BluetoothGattService info = service(0x180A);
        characteristic(info, 0x2A28, BluetoothGattCharacteristic.PROPERTY_READ, firmware.getBytes(StandardCharsets.UTF_8));
        characteristic(info, 0x2A27, BluetoothGattCharacteristic.PROPERTY_READ, hardware.getBytes(StandardCharsets.UTF_8));
        characteristic(info, 0x2A25, BluetoothGattCharacteristic.PROPERTY_READ, serial.getBytes(StandardCharsets.UTF_8));
        BluetoothGattService batteryService = service(0x180F);
        characteristic(batteryService, 0x2A19, BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{(byte) battery});
        BluetoothGattService custom = service(0xFFF0);
        characteristic(custom, 0xFFF1, BluetoothGattCharacteristic.PROPERTY_WRITE, null);
        characteristic(custom, 0xFFF2, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
        // The device clock read here stays at its starting value, while each reading is stamped
        // with that value plus its delay, so the clock read from the device never advances as a
        // real device's clock does.
        characteristic(custom, 0xFFF3, BluetoothGattCharacteristic.PROPERTY_READ, uint32(clock));
        characteristic(custom, 0xFFF4, BluetoothGattCharacteristic.PROPERTY_READ,
                "{\"restartTimes\":0}".getBytes(StandardCharsets.UTF_8));
        characteristic(custom, 0xFFF5, BluetoothGattCharacteristic.PROPERTY_WRITE, null);
    }

    private BluetoothGattService service(int id) {
        BluetoothGattService s = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(s);
        return s;
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService s, int id, int properties, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        c.setValue(value);
        s.addCharacteristic(c);
        return c;
    }

    private static UUID uuid(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    private static byte[] uint32(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /** Puts the thermometer that the run gives, if any, in range of the app's adapter. */
    public static void inRange(BluetoothAdapter adapter) {
        JSONObject o = Meters.answer(NAME);
        if (o == null) {
            return;
        }
        // Firmware, hardware, serial number and a device clock of 1000 s are fixed here, whatever
        // the run's file holds; only the address, battery and temperatures come from the run,
        // where a real thermometer reports its own values.
        ThermometerStub stub = new ThermometerStub(o.optString("address"), "V1.0.3", "H2", "SN0001", o.optInt("battery", 90), 1000);
        JSONArray t = o.optJSONArray("temperatures");
        for (int i = 0; t != null && i < t.length(); i++) {
            stub.readings.add(t.optInt(i));
        }
        stub.advertise(adapter);
    }

    /** In range of the adapter (Robolectric host): its scans hear this device, connectGatt connects to it. */
    public void advertise(BluetoothAdapter adapter) {
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            Object d = shadow(device);
            d.getClass().getMethod("setName", String.class).invoke(d, NAME);
            d.getClass().getMethod("setType", int.class).invoke(d, BluetoothDevice.DEVICE_TYPE_LE);
            Class<?> i = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
            d.getClass().getMethod("setGattConnectionInterceptor", i).invoke(d, Proxy.newProxyInstance(i.getClassLoader(),
                    new Class<?>[]{i}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            main.removeCallbacks(advertising);
                            BluetoothGatt gatt = (BluetoothGatt) args[0];
                            Object s = shadow(gatt);
                            for (BluetoothGattService service : services) {
                                s.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(s, service);
                                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                                    if (c.getDescriptor(uuid(0x2902)) != null) {   // it notifies or indicates
                                        s.getClass().getMethod("allowCharacteristicNotification", BluetoothGattCharacteristic.class).invoke(s, c);
                                    }
                                }
                            }
                            connect(gatt, (BluetoothGattCallback) s.getClass().getMethod("getGattCallback").invoke(s));
                            return null;
                        }
                    }));
            scanner = shadow(adapter.getBluetoothLeScanner());
            // The signal strength is fixed at -60 for every advertisement, where a real device's
            // signal strength varies with distance.
            advertisement = new ScanResult(device, ScanRecord.parseFromBytes(getScanRecord()), -60, 0);
            main.post(advertising);
        } catch (Throwable e) {
            // not on the Robolectric host: nothing is in range
        }
    }

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            try {
                for (Object c : (Iterable<?>) scanner.getClass().getMethod("getScanCallbacks").invoke(scanner)) {
                    ((ScanCallback) c).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
                }
            } catch (Throwable e) {
                // a scan starting or stopping meanwhile: heard on the next round
            }
            main.postDelayed(this, 100);
        }
    };

    /**
     * What the device advertises: flags, its name, and its status byte (a measurement waiting).
     */
    private byte[] getScanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        out.write(4);
        out.write(0xFF);
        out.write(COMPANY_ID & 0xff);
        out.write(COMPANY_ID >> 8);
        out.write(0x01);
        return out.toByteArray();
    }

    /** The app's client has connected: the link comes up, and the readings follow. */
    public void connect(final BluetoothGatt gatt, final BluetoothGattCallback callback) {
        this.gatt = gatt;
        this.callback = callback;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        });
        for (int i = 0; i < readings.size(); i++) {   // one after the other, 2 s apart, each stamped by the device clock
            final int t = readings.get(i);
            final int seconds = 2 * (i + 1);
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendTemperature(t, clock + seconds, false);
                }
            }, 1000L * seconds);
        }
    }

    /** The device goes out of range or is switched off. */
    public void disconnect() {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
        main.post(advertising);
    }

    /**
     * Sends one reading: flags (time stamp present, and calculated when so), the value in 0.01 ℃
     * as an IEEE-11073 FLOAT with exponent -2, and the time stamp by the device clock.
     */
    public void sendTemperature(int centiCelsius, int timestamp, boolean calculated) {
        byte[] t = uint32(timestamp);
        final byte[] value = {(byte) (0x02 | (calculated ? 0x08 : 0)),
                (byte) centiCelsius, (byte) (centiCelsius >> 8), (byte) (centiCelsius >> 16), (byte) -2,
                t[0], t[1], t[2], t[3]};
        main.post(new Runnable() {
            @Override
            public void run() {
                measurement.setValue(value);   // set just before its own callback, so each indication carries its own value
                callback.onCharacteristicChanged(gatt, measurement);
            }
        });
    }
}
