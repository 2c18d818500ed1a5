/*
 * Static helpers for QR codes: parse business-card text into a fixed set of map keys, decode a QR
 * code from an image file or bitmap, and render text as a square black-and-white QR bitmap. The
 * file decoder first reads only the image bounds to pick a sample size near 350 px, then passes
 * the bitmap to the bitmap decoder. Decode failures become a null Result rather than exceptions.
 * Encoding failures surface as WriterException from the ZXing writer.
 */
package com.ralvomex.barcode.zxing.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class BarcodeUtils {

    /**
     * 名片解析（VCARD / MECARD）
     * @return
     *
     *  name
     *  position
     *  company
     */
    public static Map<String, String> decodeCard(String code) {

        // Returns an empty map when the text is neither VCARD-wrapped nor MECARD-prefixed. A key
        // seen twice keeps its last value.
        Map<String, String> map = new HashMap<String, String>();
        if (code.startsWith("BEGIN:VCARD") && code.endsWith("END:VCARD")) {
            String[] result = code.split("\\n");
            String value = "";
            for (int i = 0; i < result.length; i++) {
                // The value is everything after the first colon, so "TEL;CELL:138" yields "138"
                // and a line without a colon yields the whole line.
                value = result[i].substring(result[i].indexOf(":") + 1);
                if (result[i].startsWith("FN:") || result[i].startsWith("N:")) {// 名字
                    map.put("name", value);
                }
                if (result[i].startsWith("TITLE:")) {// 职位
                    map.put("position", value);
                }
                if (result[i].startsWith("ORG:")) {// 公司
                    map.put("company", value);
                }
                if (result[i].startsWith("TEL;CELL:") || result[i].startsWith("TEL:")) {// 手机电话
                    map.put("telephone_cell", value);
                }
                if (result[i].startsWith("TEL;WORK:") || result[i].startsWith("TEL;TYPE=WORK,VOICE:")) {// 工作电话
                    map.put("telephone_work", value);
                }
                if (result[i].startsWith("ADR;WORK:") || result[i].startsWith("ADR;TYPE=WORK:")) {// 工作地址
                    map.put("address_work", value);
                }
                if (result[i].startsWith("URL:")) {// 个人网站
                    map.put("person_url", value);
                }
                if (result[i].startsWith("EMAIL;WORK:")) {// 工作邮箱
                    map.put("work_email", value);
                }
                if (result[i].startsWith("NOTE:")) {// 备注
                    map.put("note", value);
                }
            }
        } else if (code.startsWith("MECARD:")) {
            // MECARD fields are ';'-separated, and the first token keeps the "MECARD:" prefix. For
            // "MECARD:N:Li Lei;TEL:123;;", the first token matches "N:" and gives name "Li Lei",
            // and the second gives telephone_work "123".
            String[] result = code.split(";");
            String value = "";
            for (int i = 0; i < result.length; i++) {
                // Only a TEL placed first, right after the prefix, counts as the cell number;
                // later TEL tokens go to telephone_work.
                if (result[i].startsWith("MECARD:TEL:")) {// 手机电话
                    value = result[i].substring(result[i].lastIndexOf(":") + 1);
                    map.put("telephone_cell", value);
                }
                if (result[i].startsWith("TEL:")) {// 工作电话
                    value = result[i].substring(result[i].indexOf(":") + 1);
                    map.put("telephone_work", value);
                }
                if (result[i].contains("URL:")) {// 个人网站
                    value = result[i].substring(result[i].indexOf("URL:") + 4);
                    map.put("person_url", value);
                }
                if (result[i].contains("EMAIL:")) {// 工作邮箱
                    // For these fields the value is taken after the last colon in the token.
                    value = result[i].substring(result[i].lastIndexOf(":") + 1);
                    map.put("work_email", value);
                }
                if (result[i].contains("NOTE:")) {// 备注
                    value = result[i].substring(result[i].lastIndexOf(":") + 1);
                    map.put("note", value);
                }
                if (result[i].contains("N:")) {// 名字
                    value = result[i].substring(result[i].lastIndexOf(":") + 1);
                    map.put("name", value);
                }
                if (result[i].contains("ORG:")) {// 公司
                    value = result[i].substring(result[i].lastIndexOf(":") + 1);
                    map.put("company", value);
                }
                if (result[i].contains("TIL:")) {// 职位
                    value = result[i].substring(result[i].lastIndexOf(":") + 1);
                    map.put("position", value);
                }
                if (result[i].contains("ADR:")) {// 工作地址
                    value = result[i].substring(result[i].lastIndexOf(":") + 1);
                    map.put("address_work", value);
                }
            }
        }

        return map;
    }

    /**
     * 从图片文件识别二维码，按约350像素缩小采样
     */
    public static Result scanningImage(String path) {
        if(TextUtils.isEmpty(path)){
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;

        float max = 350f;

        int h = options.outHeight;
        int w = options.outWidth;
        int row = (int) (h / max);
        int column = (int) (w / max);
        // The sample size is the smaller of floor(h/350) and floor(w/350), with a minimum of 1.
        // Example: 1400 x 1050 gives row 4 and column 3, so be = 3. An image of 300 x 200 gives 0,
        // which becomes 1.
        int be = row > column ? column : row;
        if (be <= 0) be = 1;

        options.inSampleSize = be;
        // decodeFile returns null for an unreadable file, and the overload below then returns
        // null.
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);

        return scanningImage(scanBitmap);
    }

    public static Result scanningImage(Bitmap scanBitmap) {
        Result result = null;
        if (scanBitmap != null) {
            Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
            // Only QR codes are read, with content decoded as UTF-8. Checksum, format and
            // not-found failures are printed and leave result null.
            RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();

            try {
                result = reader.decode(bitmap1, hints);
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 各种业务拓展
     */
    public static Object decodeBarcode(Context context, String code, Class<?> classname, boolean isDefault) {
        // Delegates to the two-argument overload only when no class is given and isDefault is
        // true; the return value is always null.
        if (classname==null && isDefault)
            decodeBarcode(context, code);
        return null;
    }

    public static void decodeBarcode(Context context, String result) {
    }

    public static Bitmap cretaeBitmap(String content) throws WriterException {
        // Uses a default size of 350 x 350.
        return cretaeBitmap(content, 350);
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content        内容
     * @param heightOrWidth  图片宽高
     */
    public static Bitmap cretaeBitmap(String content, int heightOrWidth) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // The highest error-correction level and a one-module quiet zone are used.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //设置容错率最高
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        hints.put(EncodeHintType.MARGIN, 1); //设置二维码边框（白边）大小

        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, heightOrWidth, heightOrWidth, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // The index is row-major: with width 350, the module at x = 2, y = 1 is
                    // written to pixels[352]. Set modules become opaque black and all others
                    // opaque white.
                    pixels[y * width + x] = 0xff000000;
                }else {
                    pixels[y * width + x] = 0xffffffff;
                }

            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because the array holds exactly one full row per line.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
