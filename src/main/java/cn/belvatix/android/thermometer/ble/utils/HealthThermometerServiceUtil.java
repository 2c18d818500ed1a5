/*
 * Decodes one thermometer measurement packet into hundredths of a degree Celsius, a
 * calculated-reading flag and a device-clock time. Each method reads flag byte 0 on its own, so
 * they can be called in any order on the same array.
 */
package cn.belvatix.android.thermometer.ble.utils;

/**
 * Reads the temperature measurement characteristic. Layout: byte 0 flags (0x01 fahrenheit,
 * 0x02 time stamp present, 0x08 calculated reading); bytes 1-4 the value as an IEEE-11073 32-bit
 * FLOAT (24-bit mantissa, 8-bit exponent, little endian); bytes 5-8 the time stamp as uint32
 * little endian seconds.
 */
public class HealthThermometerServiceUtil {

    private static final int FLAG_FAHRENHEIT = 0x01;
    private static final int FLAG_TIME_STAMP = 0x02;
    private static final int FLAG_CALCULATED = 0x08;

    /**
     * The temperature in 0.01 ℃ (a fahrenheit value is converted).
     */
    public static int getValue(byte[] data) {
        // Bytes 1 and 2 are masked but byte 3 is not, so byte 3 sign-extends and the 24-bit
        // mantissa keeps its sign; e.g. bytes 6E 0E 00 with exponent byte FE give 3694 × 10^-2 =
        // 36.94, returned as 3694.
        int mantissa = (data[1] & 0xff) | ((data[2] & 0xff) << 8) | (data[3] << 16);
        int exponent = data[4];
        double value = mantissa * Math.pow(10, exponent);
        if ((data[0] & FLAG_FAHRENHEIT) != 0) {
            value = (value - 32) / 1.8;
        }
        return (int) Math.round(value * 100);
    }

    /**
     * Non-zero when the reading is a calculated one.
     */
    public static int getCalculateFlag(byte[] data) {
        return data[0] & FLAG_CALCULATED;
    }

    /**
     * The measure time in seconds by the device clock; 0 when the packet carries none.
     */
    public static int getTimestamp(byte[] data) {
        if ((data[0] & FLAG_TIME_STAMP) == 0 || data.length < 9) {
            return 0;
        }
        return (data[5] & 0xff) | ((data[6] & 0xff) << 8) | ((data[7] & 0xff) << 16) | ((data[8] & 0xff) << 24);
    }
}
