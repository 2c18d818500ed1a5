/*
 * Converts little-endian byte pairs into 16-bit shorts.
 */
package com.basic.util;

public class ByteUtil {

    /**
     * Each pair of bytes (low byte first) becomes one short; an odd last byte is dropped.
     * Null gives null.
     */
    public static short[] toShorts(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // Masking stops sign extension; bytes 0x34 then 0x12 give 0x1234.
            shorts[i] = (short) ((bytes[2 * i] & 0xFF) | ((bytes[2 * i + 1] & 0xFF) << 8));
        }
        return shorts;
    }
}
