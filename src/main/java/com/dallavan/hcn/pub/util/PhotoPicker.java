/*
 * Starts camera capture or gallery picking for an Activity and later turns the result back into a
 * file path. The camera branch of chooseAlertDialog first creates a directory on external storage
 * and names the file after the current time. The target path of the latest camera launch is kept
 * in a static field, so getPickerImagePath must be called with the same request code after
 * openCameraPicker. A newer camera launch replaces the earlier path.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册选图；结果在 onActivityResult 中用 getPickerImagePath 取路径
 */
public class PhotoPicker {
    /** 相册选图 */
    public static final int REQUEST_ALBUM = 4098;
    /** 拍照 */
    public static final int REQUEST_CAMERA = 4099;
    /**
     * Set by openCameraPicker and read for REQUEST_CAMERA results; it is not cleared after
     * reading.
     */
    private static String cameraFilePath;

    /**
     * 选择拍照或相册
     */
    public static void chooseAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index: 0 is the camera, anything else the album.
                if (which == 0) {
                    String savePath = mkdir("dalroro/.temp/images");
                    // When storage is unavailable or the directory can't be made, the tap does
                    // nothing.
                    if (savePath != null) {
                        openCameraPicker(activity, savePath, System.currentTimeMillis() + ".jpeg");
                    }
                } else {
                    openPhotoPicker(activity);
                }
            }
        }).show();
    }

    public static void openCameraPicker(Activity activity, String savePath, String fileName) {
        File file = new File(savePath, fileName);
        cameraFilePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to this file instead of returning
        // a thumbnail in the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openPhotoPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 拍照时为保存的文件（存在时），相册时为所选图片的路径；取不到时为 null
     */
    public static String getPickerImagePath(Activity activity, int requestCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // For camera results the intent is not used; the file existing is the only check that
            // a photo was taken.
            return cameraFilePath != null && new File(cameraFilePath).exists() ? cameraFilePath : null;
        }
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file URI carries the path directly; other URIs are queried through the content
        // resolver for the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Only the first row is read; an empty cursor gives null.
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }

    /**
     * 在存储卡下建目录，返回其路径；存储卡不可用或建不成时为 null
     */
    public static String mkdir(String path) {
        // BitmapUtil.checkSDCard decides whether external storage can be used.
        if (!BitmapUtil.checkSDCard()) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        // An existing directory is reused; null is returned only when it is missing and mkdirs
        // fails.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath();
    }
}
