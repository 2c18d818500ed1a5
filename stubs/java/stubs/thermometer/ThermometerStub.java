/*
 * Stand-in for the basal thermometer (a Bluetooth LE device named "BONGMI"), which can't be had
 * here. It is the device side of the link, made of Android's Bluetooth LE classes: its GATT
 * services hold what the run gives it (firmware, hardware, serial number, battery, device clock),
 * and it answers the app's GATT client through the client's BluetoothGattCallback: connect,
 * service discovery, reads, writes (commands are kept in order), subscriptions, and the readings
 * it is told to send, as temperature measurement indications. Callbacks come on the main looper.
 * Whatever routes the app's BluetoothGatt calls here (under Robolectric, shadows of BluetoothGatt
 * and BluetoothDevice in the tests) calls the methods below.
 */
package stubs.thermometer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ThermometerStub {

    public static final String NAME = "BONGMI";

    private static final int COMPANY_ID = 0x0A0B;

    private final String address;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final List<byte[]> commands = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattCharacteristic measurement;

    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;

    /**
     * @param clock the device clock, in seconds
     */
    public ThermometerStub(String address, String firmware, String hardware, String serial, int battery, int clock) {
        this.address = address;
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

    public String getAddress() {
        return address;
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }

    /**
     * What the device advertises: flags, its name, and its status byte (a measurement waiting).
     */
    public byte[] getScanRecord() {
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

    /** The commands the app wrote, in order. */
    public List<byte[]> getCommands() {
        return commands;
    }

    /** The app's client has connected: the link comes up. */
    public void connect(final BluetoothGatt gatt, final BluetoothGattCallback callback) {
        this.gatt = gatt;
        this.callback = callback;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    /** The device goes out of range or is switched off. */
    public void disconnect() {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    public boolean read(final BluetoothGattCharacteristic characteristic) {
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            return false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return true;
    }

    public boolean write(final BluetoothGattCharacteristic characteristic) {
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
            return false;
        }
        if (characteristic.getUuid().equals(uuid(0xFFF1))) {
            commands.add(Arrays.copyOf(characteristic.getValue(), characteristic.getValue().length));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return true;
    }

    /** Subscriptions: allowed on the characteristics that notify or indicate. */
    public boolean setNotification(BluetoothGattCharacteristic characteristic) {
        return characteristic.getDescriptor(uuid(0x2902)) != null;
    }

    public boolean writeDescriptor(final BluetoothGattDescriptor descriptor) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return true;
    }

    /**
     * Sends one reading: flags (time stamp present, and calculated when so), the value in 0.01 ℃
     * as an IEEE-11073 FLOAT with exponent -2, and the time stamp by the device clock.
     */
    public void sendTemperature(int centiCelsius, int timestamp, boolean calculated) {
        byte[] t = uint32(timestamp);
        measurement.setValue(new byte[]{(byte) (0x02 | (calculated ? 0x08 : 0)),
                (byte) centiCelsius, (byte) (centiCelsius >> 8), (byte) (centiCelsius >> 16), (byte) -2,
                t[0], t[1], t[2], t[3]});
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCharacteristicChanged(gatt, measurement);
            }
        });
    }
}
