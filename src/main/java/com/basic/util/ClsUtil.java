/*
 * Formats byte arrays as upper-case hex text.
 */
package com.basic.util;

public class ClsUtil {

    /**
     * Upper-case hex text of the bytes, two digits each, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    public static String Bytes2HexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            // The mask keeps a negative byte to two digits: -1 gives FF.
            sb.append(String.format("%02X", value & 0xFF));
        }
        return sb.toString();
    }
}
