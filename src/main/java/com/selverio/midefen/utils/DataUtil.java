/*
 * Builds request frames for several measuring devices and turns their replies into display text. A
 * caller passes a command label to getCommands to get the bytes to send, then passes the same
 * label with the reply bytes to getResults. Both methods run the label through getCount, which
 * maps it to a small number that selects both the frame and the parsing branch. getResults reads
 * fixed byte offsets for each device format and returns an empty string when no header or marker
 * check matches. The ID-card branch also leaves its parsed fields in the static decodeInfo array,
 * and each call of that branch overwrites them.
 */
package com.selverio.midefen.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

public class DataUtil {

    /**
     * Labels for a command list. A label reaches a device branch only if getCount lists it, so "-"
     * and any other label it lacks map to 0. Count 0 sends the zeroed 1024-byte frame and gets an
     * empty result.
     */
    public static String[] commands = {
            "查询版本",
            "使能发参数",
            "使能发波形",
            "定时心跳",
            "倍泰血压",
            "倍泰血压史",
            "WL-1测试",
            "WL-1取历史",
            "-",
            "-",
            "血压配对",
            "开启血压收",
            "体重接收",
            "-",
            "-",
            "-",
            "-",
            "-",
            "-",
            "ReadID"
    };

    /**
     * Fixed frames sent to devices. getCommands returns some of these arrays themselves rather
     * than copies, so writing into one changes what every later call sends.
     */
    public static byte[] _command_3_head_on = {(byte) 0xAA, 0x55, 0x0f, 0x03, (byte) 0x80, 0x02, (byte) 0x85};
    public static byte[] _command_1_slave_on = {(byte) 0xAA, 0x55, 0x0f, 0x03, (byte) 0x84, 0x01, (byte) 0x68};

    public static byte[] _command_0_version = {(byte) 0xAA, 0x55, 0x0f, 0x02, (byte) 0x83, 0x77};

    public static byte[] _command_2_wave_on = {(byte) 0xAA, 0x55, 0x0f, 0x03, (byte) 0x85, 0x01, (byte) 0x24};

    public static byte[] _command_4 = {(byte) 0xAA, 0x05, 0x11, 0x05, (byte) 0xBB};

    public static byte[] _command_4r = {(byte) 0xAA, 0x05, 0x55, 0x05, (byte) 0xFF};

    public static byte[] _command_5 = {'S', 'N', 0x08, 0x00, 0x04, 0x01, (byte) 'S', (byte) 'I', 'N', 'O', 'F'};

    public static byte[] _command_5a = {'S', 'N', 0x06, 0x00, 0x04, 0x05, 0x00, 0x00, 0x0D};

    public static byte[] _command_tok = {'T', 'O', 'K', (byte) 0xFF, (byte) 0xFF};

    public static byte[] _command_gmd = {'G', 'M', 'D', (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    public static byte[] _command_tz = {(byte) 0xAA, 0x0A, (byte) 0x29, 0x06, 0x00, (byte) 0x8F};

    public static byte[] _command_sfz_SAM = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x12, (byte) 0xFF, (byte) 0xEE};

    public static byte[] _command_sfz_find = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22};

    public static byte[] _command_sfz_selt = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21};

    public static byte[] _command_sfz_read = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32};

    public static byte[] _command_sfz_sleep = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x02, 0x00, 0x02};

    public static byte[] _command_sfz_weak = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x02, 0x01, 0x03};


    /**
     * Filled by the ID-card branch of getResults in the order the result text prints them. Each
     * such call overwrites the previous values.
     */
    public static String decodeInfo[] = new String[10];

    public DataUtil() {

    }

    UUID SFZ_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Starts with a zeroed 1024-byte array and replaces it only for counts 1, 2, 3, 5, 6, 7 and 8.
     * Counts 0, 4 and 9, and unknown labels, return the zeroed array. For example "查询版本" gives
     * count 1 and returns _command_0_version.
     */
    public static byte[] getCommands(String command) {

        byte[] result = new byte[1024];

        switch (getCount(command)) {

            case 0:
                break;

            case 1:
                result = DataUtil._command_0_version;
                break;

            case 2:
                result = DataUtil._command_1_slave_on;
                break;

            case 3:
                result = DataUtil._command_2_wave_on;
                break;

            case 4:
                break;

            case 5:
                result = DataUtil._command_3_head_on;
                break;

            case 6:
                result = DataUtil._command_4;
                break;

            case 7:
                result = DataUtil._command_5;
                break;
            case 8:
                result = DataUtil._command_5a;
                break;
            case 9:
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Each branch indexes buffer at fixed offsets with few length checks, so the caller must pass
     * a whole frame. Only branches 7, 8, 13 and 14 use len; the others rely on buffer.length or
     * fixed positions. Returns "" when nothing matches.
     */
    public static String getResults(String command, byte[] buffer, int len) {

        String retStr = "";

        switch (getCount(command)) {

            case 0:

                break;

            case 1:

                // The model text starts at byte 7 and runs for buffer.length - 8 bytes, which
                // drops the last byte: a 12-byte buffer gives bytes 7 to 10, decoded with the
                // default charset. Because it uses buffer.length rather than len, buffer must be
                // exactly the reply.
                if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0x55 && buffer[2] == 0x0f && buffer[4] == 0x03) {

                    // Each version byte holds the major part in its high nibble and the minor
                    // part in its low nibble.
                    retStr = "软件版本 " + (((int) buffer[5] & 0xFF) >> 4) + "." + ((int) buffer[5] & 0x0F) +
                            " 硬件版本 " + (((int) buffer[6] & 0xFF) >> 4) + "." + ((int) buffer[6] & 0x0F) +
                            " 型号 " + (new String(buffer, 7, buffer.length - 8));

                }

                break;

            case 2:
            case 5:

                // Counts 2 and 5 share this decoding. The three checks differ only in buffer[4],
                // so at most one sets retStr. Values come from (int) casts of signed bytes, so a
                // byte above 0x7F prints as a negative number.
                if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0x55 && buffer[2] == 0x0f && buffer[4] == 0x04) {

                    retStr = "参数包发送频率 " + ((int) buffer[5]);

                }

                if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0x55 && buffer[2] == 0x0f && buffer[4] == 0x00) {

                    retStr = "心跳包时间间隔(2s~60s) " + ((int) buffer[5]);

                }

                if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0x55 && buffer[2] == 0x0f && buffer[4] == 0x01) {

                    // Needs at least 10 bytes; bytes 5 to 9 are printed in order after their
                    // labels.
                    retStr = "血氧:" + ((int) buffer[5]) + ",脉率:" + ((int) buffer[6]) + ",PI " + ((int) buffer[7]) + "状态1" + ((int) buffer[8]) + "状态2" + ((int) buffer[9]);

                }

                break;

            case 3:

                // As above, buffer[4] picks the message, and the first check needs at least 6
                // bytes.
                if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0x55 && buffer[2] == 0x0f && buffer[4] == 0x05) {

                    retStr = "波形包发送频率 " + ((int) buffer[5]);

                }

                if (buffer[0] == (byte) 0xAA && buffer[1] == (byte) 0x55 && buffer[2] == 0x0f && buffer[4] == 0x02) {

                    retStr = "不支持波形显示";

                }

                break;


            // Reached only through the label "倍泰历史血压", for which getCommands sends the zeroed
            // frame. Needs at least 13 bytes.
            case 4:

                // Example: buffer[9] = 0x81 and buffer[10] = 0x10 give 1 * 128 + 16 = 144 with the
                // second diagnosis label, because buffer[9] >> 7 sign-extends to -1 rather than 0.
                // The unit choice tests the high bit of buffer[5] the same way.
                if (buffer[0] == (byte) 0x05 && buffer[1] == (byte) 0x11) {

                    // The high bit of buffer[9] is the arrhythmia flag. The other seven bits are
                    // a value times 128, to which buffer[10] is added.
                    retStr = "高压 " + ((buffer[9] & 0x7F) * 128 + (buffer[10] & 0xFF)) + "低压 " + (buffer[11] & 0xFF) + "脉搏 " + (buffer[12] & 0xFF) + "诊断 " + (buffer[9] >> 7 == 0 ? "正常" : "心律不齐") + "单位 " + (buffer[5] >> 7 == 0 ? "mmHg" : "kpa");

                }

                break;

            case 6:

                // Two header variants carry the same 13-byte layout as case 4 and are decoded
                // identically. Their first bytes differ, so only one can match.
                if (buffer[0] == (byte) 0x05 && buffer[1] == (byte) 0x22) {

                    retStr = "高压 " + ((buffer[9] & 0x7F) * 128 + (buffer[10] & 0xFF)) + "低压 " + (buffer[11] & 0xFF) + "脉搏 " + (buffer[12] & 0xFF) + "诊断 " + (buffer[9] >> 7 == 0 ? "正常" : "心律不齐") + "单位 " + (buffer[5] >> 7 == 0 ? "mmHg" : "kpa");

                }

                if (buffer[0] == (byte) 0x39 && buffer[1] == (byte) 0x22) {

                    retStr = "高压 " + ((buffer[9] & 0x7F) * 128 + (buffer[10] & 0xFF)) + "低压 " + (buffer[11] & 0xFF) + "脉搏 " + (buffer[12] & 0xFF) + "诊断 " + (buffer[9] >> 7 == 0 ? "正常" : "心律不齐") + "单位 " + (buffer[5] >> 7 == 0 ? "mmHg" : "kpa");

                }

                break;

            case 7:

            case 8:

                // Counts 7 and 8 share this switch on the status byte buffer[5]. Codes 1 to 3
                // append the whole reply, decoded with the default charset, after a label.
                switch (buffer[5]) {
                    case 1:
                        retStr = "返回正常：" + new String(buffer, 0, len);
                        break;
                    case 2:
                        retStr = "返回错误：" + new String(buffer, 0, len);
                        break;

                    case 3:
                        retStr = "滴血符闪烁：" + new String(buffer, 0, len);
                        break;


                    case 4:
                        // The date parts are single signed bytes. The reading is the big-endian
                        // pair in bytes 11 and 12 divided by 10.0, so 0x00 0x3C gives 60 / 10.0 =
                        // 6.0.
                        retStr = "测试时间为：" + ((int) buffer[6]) + "年" +
                                ((int) buffer[7]) + "月" +
                                ((int) buffer[8]) + "日" +
                                ((int) buffer[9]) + "点" +
                                ((int) buffer[10]) + "分" +
                                "测试值为：" + ((((buffer[11] & 0xFF) * 256) + (buffer[12] & 0xFF))) / 10.0 + "mmol/L";
                        break;
                    case 5:
                        retStr = "历史数据：";
                        break;

                    case 10:
                        retStr = "开始测试";
                        break;

                    case 11:
                        retStr = "仪器关机";
                        break;

                    default:
                        break;
                }


                break;
            case 9:
                // Needs at least 33 bytes. Bytes 3 to 5 become the serial text, and each two-byte
                // value is big-endian, so bytes 17 and 18 of 0x02 0x58 give 600. The sex value is
                // buffer[14] >> 7 after sign extension, so it prints 0 or -1.
                if (buffer[0] == (byte) 0xFF) {
                    retStr = "产口序列号： "
                            + (new String(new byte[]{buffer[3], buffer[4], buffer[5]}))
                            + " 用户编号：" + ((int) buffer[6]) + " 性别：" + (((int) buffer[14]) >> 7) + " 身高：" + ((int) buffer[15]) + "CM" + " 体重："
                            + (((int) buffer[17] & 0xFF) * 256 + ((int) buffer[18] & 0xFF)) + " 脂肪："
                            + (((int) buffer[19] & 0xFF) * 256 + ((int) buffer[20] & 0xFF)) + " 骨量："
                            + ((int) buffer[21]) + " 肌肉："
                            + (((int) buffer[22] & 0xFF) * 256 + ((int) buffer[23] & 0xFF)) + " 内脏脂肪："
                            + ((int) buffer[24]) + " 人体阻抗："
                            + (((int) buffer[25] & 0xFF) * 256 + ((int) buffer[26] & 0xFF)) + " BMI："
                            + (((int) buffer[27] & 0xFF) * 256 + ((int) buffer[28] & 0xFF)) + " 水份："
                            + (((int) buffer[29] & 0xFF) * 256 + ((int) buffer[30] & 0xFF)) + " KCAL："
                            + (((int) buffer[31] & 0xFF) * 256 + ((int) buffer[32] & 0xFF));
                }

                break;
            case 10: // 微型读身份证模块

                // Created only for the decodeNation call below.
                Cvr100b cvr100b = new Cvr100b();
                byte[] dataBuf = new byte[256];

                // The 256-byte text block starts at offset 13 when buffer[8] is 0x90 and at offset
                // 14 otherwise. buffer must therefore hold at least 269 or 270 bytes respectively.
                for (int i = 0; i < 256; i++) {
                    if (buffer[8] == (byte) 0x90) {
                        dataBuf[i] = buffer[13 + i];
                    } else {
                        dataBuf[i] = buffer[14 + i];
                    }
                }

                String TmpStr = null;
                String TmpStr1 = null;

                try {
                    // 256 UTF-16LE bytes give 128 chars. Re-encoding as UTF-8 and decoding with
                    // the default charset keeps those 128 chars when that default is UTF-8, which
                    // the fixed ranges below assume.
                    TmpStr = new String(dataBuf, "UTF-16LE");
                    TmpStr1 = new String(TmpStr.getBytes("UTF-8"));

                    // The fixed char widths are 15, 1, 2, 8, 35, 18, 15, 8, 8 and 18, which add up
                    // to the 128 chars decoded above.
                    decodeInfo[0] = TmpStr1.substring(0, 15);
                    decodeInfo[1] = TmpStr1.substring(15, 16);
                    decodeInfo[2] = TmpStr1.substring(16, 18);
                    decodeInfo[3] = TmpStr1.substring(18, 26);
                    decodeInfo[4] = TmpStr1.substring(26, 61);
                    decodeInfo[5] = TmpStr1.substring(61, 79);
                    decodeInfo[6] = TmpStr1.substring(79, 94);
                    decodeInfo[7] = TmpStr1.substring(94, 102);
                    decodeInfo[8] = TmpStr1.substring(102, 110);
                    decodeInfo[9] = TmpStr1.substring(110, 128);

                    // Only the exact text "1" selects the first label; any other char, including
                    // padding, selects the second.
                    if (decodeInfo[1].equals("1")) {
                        decodeInfo[1] = "男";
                    } else {
                        decodeInfo[1] = "女";

                    }

                    // A field that isn't a number, or any exception from decodeNation, leaves the
                    // nation blank instead of failing the whole parse.
                    try {
                        int code = Integer.parseInt(decodeInfo[2].toString());
                        decodeInfo[2] = cvr100b.decodeNation(code);
                    } catch (Exception e) {

                        decodeInfo[2] = "";
                    }

                    retStr = "姓名：" + decodeInfo[0] + "\n" + "性别：" + decodeInfo[1] + "\n" + "民族：" +
                            decodeInfo[2] + "\n" + "出生日期：" + decodeInfo[3] + "\n" + "地址：" +
                            decodeInfo[4] + "\n" + "身份号码：" + decodeInfo[5] + "\n" + "签发机关：" + decodeInfo[6] + "\n" + "有效期限：" + decodeInfo[7] + "-" + decodeInfo[8] + "\n"
                            + decodeInfo[9] + "\n";

                } catch (UnsupportedEncodingException e) {
                    // Both charset lookups happen before any field is written, so on this
                    // exception decodeInfo keeps its previous values and retStr stays empty.
                    e.printStackTrace();
                }


                break;

            case 11: //脉搏血氧仪模块

                // Scans offsets 0 to 3 for a frame whose first byte is 0 and whose fourth byte is
                // 0x80, and a later match overwrites an earlier one. With the frame at offset 1
                // (buffer[1] = 0, buffer[2] = 72, buffer[3] = 98, buffer[4] = 0x80), the text
                // shows blood oxygen 98 and pulse rate 72.
                if (buffer.length > 10) {

                    if (buffer[0] == (byte) (0x00) && buffer[3] == (byte) (0x80)) {
                        retStr = "血氧:" + ((int) buffer[2] & 0xFF) + ",脉率:" + ((int) buffer[1] & 0xFF);
                    }

                    if (buffer[1] == (byte) (0x00) && buffer[4] == (byte) (0x80)) {
                        retStr = "血氧:" + ((int) buffer[3] & 0xFF) + ",脉率:" + ((int) buffer[2] & 0xFF);
                    }

                    if (buffer[2] == (byte) (0x00) && buffer[5] == (byte) (0x80)) {
                        retStr = "血氧:" + ((int) buffer[4] & 0xFF) + ",脉率:" + ((int) buffer[3] & 0xFF);
                    }

                    if (buffer[3] == (byte) (0x00) && buffer[6] == (byte) (0x80)) {
                        retStr = "血氧:" + ((int) buffer[5] & 0xFF) + ",脉率:" + ((int) buffer[4] & 0xFF);
                    }

                }

                break;

            case 12://红外额温枪
                if (buffer.length < 6)
                    break;

                // k is the position of the first FF FE marker found at offsets 0 to 8, plus 5.
                // With no marker, k stays 0 and buffer[0] is read as the status byte. Trying every
                // marker position needs at least 10 bytes.
                int k = 0;
                if (buffer[0] == (byte) (0xFF) && buffer[1] == (byte) (0xFE)) {
                    k = 5;
                } else if (buffer[1] == (byte) (0xFF) && buffer[2] == (byte) (0xFE)) {
                    k = 6;
                } else if (buffer[2] == (byte) (0xFF) && buffer[3] == (byte) (0xFE)) {
                    k = 7;
                } else if (buffer[3] == (byte) (0xFF) && buffer[4] == (byte) (0xFE)) {
                    k = 8;
                } else if (buffer[4] == (byte) (0xFF) && buffer[5] == (byte) (0xFE)) {
                    k = 9;
                } else if (buffer[5] == (byte) (0xFF) && buffer[6] == (byte) (0xFE)) {
                    k = 10;
                } else if (buffer[6] == (byte) (0xFF) && buffer[7] == (byte) (0xFE)) {
                    k = 11;
                } else if (buffer[7] == (byte) (0xFF) && buffer[8] == (byte) (0xFE)) {
                    k = 12;
                } else if (buffer[8] == (byte) (0xFF) && buffer[9] == (byte) (0xFE)) {
                    k = 13;
                }
                // The status byte at k selects a label, and only 0x65 carries two readings after
                // it.
                if (buffer[k] == (byte) 0x61) {
                    retStr = "READY";
                }
                if (buffer[k] == (byte) 0x62) {
                    retStr = "请测温";
                }
                if (buffer[k] == (byte) 0x66) {
                    retStr = "错误";
                }
                if (buffer[k] == (byte) 0x65) {
                    // Both temperatures are little-endian 16-bit values in tenths: bytes k+1 =
                    // 0x6E and k+2 = 0x01 give 0x016E = 366, shown as 36.6.
                    double current_temp = ((buffer[k + 2] << 8 & 0xFF00) + (buffer[k + 1] & 0xFF)) * 0.1;
                    double environ_temp = ((buffer[k + 4] << 8 & 0xFF00) + (buffer[k + 3] & 0xFF)) * 0.1;
                    retStr = "体温:" + String.format("%.1f", current_temp) + ",环境温度:" + String.format("%.1f", environ_temp);
                }


                break;
            case 13://电子血压计
                // The reply is ASCII hex text. The marker "A000" is searched at char positions 0
                // to 15, and checking every position needs at least 19 chars. If the marker is
                // absent, s_int stays 0 and parsing starts at the first char.
                String buffer_str = new String(buffer, 0, len);
                if (buffer_str.length() < 16) {
                    retStr = "";
                    break;
                }
                int s_int = 0;
                for (int j = 0; j < 16; j++) {
                    if (buffer_str.substring(j, j + 4).equals("A000")) {
                        s_int = j + 4;
                        break;
                    }
                }

                // After the marker come 4 hex digits of systolic pressure, 2 of diastolic and 2 of
                // pulse: "A000" followed by "0078", "50", "48" gives 120, 80 and 72. Non-hex text
                // throws NumberFormatException, which this method doesn't catch.
                int ss = Integer.parseInt(buffer_str.substring(s_int, s_int + 2), 16) * 256 + Integer.parseInt(buffer_str.substring(s_int + 2, s_int + 4), 16);
                int sz = Integer.parseInt(buffer_str.substring(s_int + 4, s_int + 6), 16);
                int ml = Integer.parseInt(buffer_str.substring(s_int + 6, s_int + 8), 16);
                retStr = "收缩压:" + ss + ",舒张压:" + sz + ",脉搏:" + ml;


                break;
            case 14://倍泰血糖


                // Only an 11-byte reply is parsed. Bytes 6 and 7 form a big-endian value divided
                // by 18.0, so 0x00 0x5A gives 90 / 18.0 = 5.0.
                if (len == 11) {
                    double current_temp = ((buffer[6] << 8 & 0xFF00) + (buffer[7] & 0xFF)) / 18.0;
                    retStr = "血糖:" + String.format("%.1f", current_temp);

                }

                break;
            case 15://倍泰脂肪
                // The frame is accepted only if the text Convert.toHexString returns for these
                // arguments contains both "AA" and "EE".
                String common = Convert.toHexString(buffer, 0, 2, " ");
                if (!(common.contains("AA") && common.contains("EE"))) {
                    retStr = "数据错误";
                } else {
                    if (buffer.length >= 23) {
                        // bytedate is buffer[2..20], so bytedate[i] is buffer[i + 2]. Paired
                        // values are little-endian, low byte first: weight bytes 0xBC and 0x02
                        // give (256 * 2 + 188) / 10 = 70.0. Metabolism uses the same pairing
                        // without the division by 10.
                        byte[] bytedate = Arrays.copyOfRange(buffer, 2, 21);
                        float high1 = bytedate[1] & 0xFF;
                        float weight1 = bytedate[2] & 0xFF;
                        float weight22 = bytedate[3] & 0xFF;
                        float weight0 = (256.0F * weight22 + weight1) / 10.0F;
                        int age0 = bytedate[4] & 0xFF;
                        float Fatcontnet7 = bytedate[11] & 0xFF;
                        float Fatcontnet8 = bytedate[12] & 0xFF;
                        float Fatcontnet0 = (256.0F * Fatcontnet8 + Fatcontnet7) / 10.0F;
                        float BMI1 = bytedate[13] & 0xFF;
                        float BMI2 = bytedate[14] & 0xFF;
                        float BMI0 = (256.0F * BMI2 + BMI1) / 10.0F;
                        float metabolism1 = bytedate[15] & 0xFF;
                        float metabolism2 = bytedate[16] & 0xFF;
                        float metabolism0 = metabolism1 + (float) (256.0) * metabolism2;
                        int physique0 = bytedate[17] & 0xFF;
                        int bodytype0 = bytedate[18] & 0xFF;
                        // Builds a JSON object by hand with every value quoted as a string. Float
                        // fields print with a decimal point, so a height byte of 170 appears as
                        // "170.0".
                        retStr = "{\"high\":\"" + high1 + "\"" +
                                ",\"weight\":\"" + weight0 + "\"" +
                                ",\"age\":\"" + age0 + "\"" +
                                ",\"Fatcontnet\":\"" + Fatcontnet0 + "\"" +
                                ",\"BMI\":\"" + BMI0 + "\"" +
                                ",\"metabolism\":\"" + metabolism0 + "\"" +
                                ",\"physique\":\"" + physique0 + "\"" +
                                ",\"bodytype\":\"" + bodytype0 + "\"" + "}";
                    } else {
                        retStr = "数据错误";
                    }
                }
                break;
            default:
                break;
        }
        return retStr;
    }

    /**
     * Matches the label exactly and case-sensitively; the first equal label wins and anything
     * unlisted returns 0. A null command throws NullPointerException.
     */
    private static int getCount(String command) {
        int count = 0;
        if (command.equals("查询版本")) {
            count = 1;
        } else if (command.equals("使能发参数")) {
            count = 2;
        } else if (command.equals("使能发波形")) {
            count = 3;
        } else if (command.equals("倍泰历史血压")) {
            count = 4;
        } else if (command.equals("定时心跳")) {
            count = 5;
        } else if (command.equals("倍泰血压")) {
            count = 6;
        } else if (command.equals("WL-1测试")) {
            count = 7;
        } else if (command.equals("WL-1取历史")) {
            count = 8;
        } else if (command.equals("体重接收")) {
            count = 9;
        } else if (command.equals("ReadID")) {
            count = 10;
        } else if (command.equals("SPO2")) {
            count = 11;
        } else if (command.equals("MEDXING-IRT")) {
            count = 12;
        } else if (command.equals("BP:HC-503B")) {
            count = 13;
        } else if (command.equals("BG:HC-601B")) {
            count = 14;
        } else if (command.equals("FAT:HC-301B")) {
            count = 15;
        }
        return count;
    }

}
