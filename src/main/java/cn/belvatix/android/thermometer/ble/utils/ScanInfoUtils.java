/*
 * Reads the status byte from the thermometer's advertising data to decide whether to connect, and
 * remembers in shared preferences whether the firmware is of the old version; getStatus does the
 * parsing for both public paths.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;

/**
 * The thermometer advertises a manufacturer specific field (AD type 0xFF: company id, then one
 * status byte). Status bit 0: a measurement is waiting to be sent; bit 1: the firmware is of the
 * old version.
 */
public class ScanInfoUtils {

    private static final String PREFERENCES = "belvatix_scan_info";
    private static final int STATUS_HAS_DATA = 0x01;
    private static final int STATUS_OLD_VERSION = 0x02;

    /**
     * The status byte of the scan record, or -1 when it carries none.
     */
    private static int getStatus(byte[] scanRecord) {
        if (scanRecord == null) {
            return -1;
        }
        int i = 0;
        while (i < scanRecord.length) {
            int len = scanRecord[i] & 0xff;
            // Each structure is a length byte followed by that many bytes, the last at index i +
            // len; a zero length (padding) or a structure running past the record ends the scan.
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            // len >= 4 covers type, two id bytes and status, so i + 4 is in range; e.g. 04 FF xx
            // xx 01 gives status 1.
            if ((scanRecord[i + 1] & 0xff) == 0xFF && len >= 4) {
                return scanRecord[i + 4] & 0xff;
            }
            i += len + 1;
        }
        return -1;
    }

    public static void setVersionFlag(Context context, byte[] scanRecord) {
        int status = getStatus(scanRecord);
        if (status >= 0) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putBoolean("old_version", (status & STATUS_OLD_VERSION) != 0).apply();
        }
    }

    public static boolean isOldVersionFlag(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("old_version", false);
    }

    /**
     * True when the device says it has nothing to send; a record without the status byte connects.
     */
    public static boolean doNotConnect(byte[] scanRecord) {
        int status = getStatus(scanRecord);
        return status >= 0 && (status & STATUS_HAS_DATA) == 0;
    }
}
