/*
 * Helpers for the device-communication layer: they pick a device identifier, read stored Bluetooth
 * information, map numeric device types to display names and convert between bytes and hex text.
 * The command path runs getComm, then getTimeComm, then getEncodeComm, which wraps the payload in
 * a 7B header, four CRC nibble bytes and a 7D trailer. getSNorVersion reads ASCII text back out of
 * a 30-byte reply. Hex text goes to and from bytes through Convert, and the checksum comes from
 * CRC16Util.
 */
package com.midefen.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.midefen.preference.Preference;

import java.util.Date;

public class Utils {

    /**
     * 获取手机唯一硬件标识
     */
    public static String getSysDeviceId(Context context) {
        // Each source is tried in turn and the next is used only when the current one is null or
        // blank: telephony device ID, SIM serial, subscriber ID, ANDROID_ID, and finally the
        // current time in milliseconds, so the result is not stable across calls in that last
        // case.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // An all-zero device ID such as "000000000000000" is treated as missing, like null or
        // blank.
        if (deviceId == null || deviceId.trim().length() == 0 || deviceId.matches("0+")) {
            deviceId = tm.getSimSerialNumber();
            if (deviceId == null || deviceId.trim().length() == 0) {
                deviceId = tm.getSubscriberId();
                if (deviceId == null || deviceId.trim().length() == 0) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (deviceId == null || deviceId.trim().length() == 0) {
                        deviceId = String.valueOf(System.currentTimeMillis());
                    }
                }
            }
        }
        return deviceId;
    }


    /**
     * @return 返回当前保存的蓝牙设备信息
     */
    public static String getDivInfo(Context context){
        // A new Preference is built on each call and read under the BLUETOOTHDEVICE key.
        return new Preference(context).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
    }



    /**
     * @return 返回该蓝牙设备是否是低功耗ble设备
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean checkBleDevice(BluetoothDevice device) {
        // The SDK check comes first, so getType is never called below API 18, where it does not
        // exist.
        return  Build.VERSION.SDK_INT >= 18 && device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
    }


    public static String getBluetoothName(int btType){
        // Any type not listed below, for example 0 or 11, gives an empty string.
        String name = "";
        switch (btType){
            case 7:
                name = "身高";
                break;
            case 5:
                name = "体脂";
                break;
            case 8:
                name = "心电";
                break;
            case 4:
                name = "体重";
                break;
            case 3:
                name = "血氧";
                break;
            case 1:
                name = "血压";
                break;
            case 2:
                name = "血糖";
                break;
            case 6:
                name = "腰围";
                break;
            case 10:
                name = "体温计";
                break;
            case 99:
                name = "身份证";
                break;
            case 9:
                name = "计步器";
                break;
        }
        return name;
    }

    /**
     * Odd-length input returns null. Otherwise each pair of ASCII hex characters becomes one byte,
     * so the bytes of "1A2F" give {0x1A, 0x2F}. A non-hex pair throws NumberFormatException.
     */
    public static byte[] hex2byte(byte[] b) {
        if ((b.length % 2) != 0) {
            System.out.println("ERROR: 转化失败  le= " + b.length + " b:" + b.toString());
            return null;
        }

        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }

    public static int byteToInt(byte aByte) {
        // Masking turns a signed byte into 0..255, so -1 becomes 255.
        return aByte & 0xFF;
    }

    public static String byte2hex(byte[] b) { // 二进制转字符串
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(byteToInt(b[n])));
            // Single-digit values are zero-padded, so 5 becomes "05" and 255 becomes "ff", which
            // is uppercased to "FF" at the end.
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs.toUpperCase();
    }



    public static void main(String parms[]){
        int i = 1;
        getComm(i);
    }



    /**
     * 根据命令编号获取要发送的命令，1为时间同步命令
     */
    public static byte[] getComm(int i) {
        String strRealData = "";
        switch (i){
            case 1:
                // Only this case builds its frame at run time, from the current clock. Cases 2 to
                // 6 use fixed frames that already contain header and trailer.
                byte[] comm = getTimeComm();
                comm = getEncodeComm(comm);
                return comm;
            case 2:
                strRealData = "7B 01 10 01 20 77 55 00 00 01 0B 0B 04 7D";
                LogCat.e("read sn-" + strRealData);
                break;
            case 3:
                strRealData = "7B 01 10 01 20 AA 55 00 00 02 01 0D 08 7D";
                LogCat.e("read unit-" + strRealData);
                break;
            case 4:
                strRealData = "7B 01 10 01 20 44 55 00 00 01 04 0F 00 7D";
                LogCat.e("read unit-" + strRealData);
                break;
            case 5:
                strRealData = "7B 01 10 01 20 66 55 00 00 01 0E 08 08 7D";
                LogCat.e("read version-" + strRealData);
                break;
            case 6:
                strRealData = "7B 01 20 01 10 13 55 00 01 01 04 03 07 07 7D";
                LogCat.e("read one history data-" + strRealData);
                break;
            default:
                break;
        }
        // If conversion throws, an empty array is returned.
        byte[] result = new byte[0];
        try {
            result = Convert.toByteArray(strRealData);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] getTimeComm(){
        byte[] result = new byte[0];
        StringBuilder strRealData = new StringBuilder("01 10 01 20 44 66 00 06 ");
        // Six two-digit fields are appended as hex. For example, 23:05:17 becomes "17 05 11".
        String strReal = DateFormatUtils.formatDate(new Date(),"yy:MM:dd:HH:mm:ss");
        String[] yMd = strReal.split(":");
        for(String s:yMd){
            strRealData.append(intToHex(Integer.parseInt(s))+" ");
        }
        try {
            result = Convert.toByteArray(strRealData.toString());
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 10进制转16进制
     */
    private static String intToHex(int i) {
       return String.format("%02x", i);
    }


    /**
     * 给命令加上帧头、拆分后的CRC16校验和帧尾
     */
    private static byte[] getEncodeComm( byte[] commBytes){

        // An empty payload, which getTimeComm returns when its conversion fails, is passed through
        // without framing.
        if(commBytes.length==0) return  commBytes;

        StringBuilder sb = new StringBuilder();
        sb.append("7B ");
        for (byte b : commBytes) {
            sb.append(String.format("%02X ", b));
        }
        // The CRC is formatted as four hex digits. For 0xA1B2 this gives "a1b2", and the lines
        // below emit "0b 02 0a 01": each nibble goes into its own byte, low-byte nibbles first.
        String result = String.format("%04x", CRC16Util.calcCrc16(commBytes));
        LogCat.e("CRC16 result-" + result);
        char[] results = result.toCharArray();
        sb.append("0").append(results[2] + " ");
        sb.append("0").append(results[3] + " ");
        sb.append("0").append(results[0] + " ");
        sb.append("0").append(results[1] + " ");
        sb.append("7D");

        String resultFinal = sb.toString().toUpperCase();
        LogCat.e("time sync-" + resultFinal);
        System.out.println(resultFinal);
        try {
            // If this conversion throws, the unframed payload is returned.
            commBytes = Convert.toByteArray(resultFinal);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        return commBytes;
    }


    /**
     * 从返回的数据中解析版本号或SN，key=0为版本号，1为SN
     */
    public static String getSNorVersion(String data,int key) {
        byte[] result = new byte[0];
        String resultData = "";
        try {
            result = Convert.toByteArray(data);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        // Fewer than 11 bytes gives an empty string.
        if(!StringUtils.isEmpty(result) && result.length>10){
            StringBuilder strReal = new StringBuilder();
            // Only a reply of exactly 30 bytes yields text. Other lengths above 10 return an empty
            // string.
            if(result.length==30){
                // With key 0, indices 9 to 24 give 16 characters. With key 1, indices 10 to 24
                // give 15 characters.
                for (int i = 9 + key; i < 25; i++) {
                    byte b = result[i];
                    strReal.append(byteAsciiToChar(b));
                }
            }
           // The "Version:"/"SN:" label is only logged, and the bare text is returned.
           resultData =key==0 ? ("Version:" + strReal.toString()):("SN:" + strReal.toString());
            LogCat.e(resultData);
            return strReal.toString();
        }else{
            return resultData;
        }
    }


    /**
     * ASCII码转化成字符
     */
    public static char byteAsciiToChar(int b) {
        return (char) b;
    }


    /**
     * 格式化成 16进制字符串
     */
    public static String byteArrayToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return "";
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            // %02X on a Byte prints it as unsigned, so -1 becomes "FF". Each byte is followed by a
            // space, including the last.
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }

}
