/*
 * Holds the thermometer's GATT service and characteristic UUIDs and the command bytes written to
 * the device's command characteristic. The standard Bluetooth services (health thermometer, device
 * information, battery) use their assigned 16-bit numbers, and so do the device's own
 * 0xFFF0–0xFFF5 entries. Every UUID is built by uuid16, which expands a 16-bit number into the
 * full 128-bit form.
 */
package cn.belvatix.android.thermometer.ble;

import java.util.UUID;

/**
 * The thermometer's GATT layout. Standard services: health thermometer (temperature measurement,
 * indicated), device information, battery. The device's own service carries the command, sample
 * data, device time, device debug info and OTA characteristics.
 */
public class Constants {

    /**
     * 0x1809, 0x2A1C, 0x180A, 0x2A25, 0x2A27, 0x2A28, 0x180F and 0x2A19 are the Bluetooth SIG
     * assigned numbers for these standard services and characteristics.
     */
    public static final UUID SERVICE_HEALTH_THERMOMETER = uuid16(0x1809);
    public static final UUID UUID_TEMPERATE_MEASUREMENT = uuid16(0x2A1C);

    public static final UUID SERVICE_DEVICE_INFORMATION = uuid16(0x180A);
    public static final UUID UUID_SERIAL_NUMBER = uuid16(0x2A25);
    public static final UUID UUID_HARDWARE_REVISION = uuid16(0x2A27);
    public static final UUID UUID_SOFTWARE_REVISION = uuid16(0x2A28);

    public static final UUID SERVICE_BATTERY = uuid16(0x180F);
    public static final UUID UUID_BATTERY_LEVEL = uuid16(0x2A19);

    public static final UUID SERVICE_CUSTOM = uuid16(0xFFF0);
    /** written: one command byte, then its arguments */
    public static final UUID UUID_COMMAND = uuid16(0xFFF1);
    /** notified: raw sample packages (see TemperatureStorage.analyzeOriginalData) */
    public static final UUID UUID_SAMPLE_DATA = uuid16(0xFFF2);
    /** read: the device clock, uint32 little endian seconds */
    public static final UUID UUID_DEVICE_TIME = uuid16(0xFFF3);
    /** read: the device's debug counters as JSON text */
    public static final UUID UUID_DEVICE_DEBUG_INFO = uuid16(0xFFF4);
    /** written: firmware image chunks */
    public static final UUID UUID_OTA = uuid16(0xFFF5);

    /**
     * Standard client characteristic configuration descriptor; BleActionManager writes it to turn
     * notifications or indications on.
     */
    public static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);

    /**
     * Each command is sent as this byte followed by the arguments named in its comment;
     * CommandRequest treats a reply that starts with the same byte as the acknowledgement.
     */
    public static final byte COMMAND_SET_ALARM = 0x02;      // hour, minute
    public static final byte COMMAND_SET_UNIT = 0x03;       // 0 centigrade, 1 fahrenheit
    public static final byte COMMAND_BEEP = 0x04;
    public static final byte COMMAND_START_MEASURE = 0x05;  // 1 when raw samples are wanted
    public static final byte COMMAND_ENTER_DEBUG = 0x06;
    public static final byte COMMAND_QUIT_DEBUG = 0x07;
    public static final byte COMMAND_START_OTA = 0x08;

    /**
     * Places the 16-bit value into the Bluetooth base UUID, padded to eight hex digits; for
     * example, 0x1809 becomes 00001809-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid16(int value) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", value));
    }
}
