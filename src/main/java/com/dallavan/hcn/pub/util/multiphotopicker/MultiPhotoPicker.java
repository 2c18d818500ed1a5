/*
 * Starts the photo flows for an Activity: the album detail picker, the system camera writing to a
 * file, and a media-scanner broadcast for saved files, with helpers that map paths onto external
 * storage. One shared instance is kept, and each getInstance call swaps in the latest Activity for
 * strings, toasts, launches and broadcasts. photoPath and uri carry state between calls:
 * openCameraPicker stores the capture file's uri, and scanFilendSaveToMediaStore falls back to it
 * or to photoPath when no directory is given. Results reach the Activity's onActivityResult under
 * SELECT_PHOTO or CAMERA_PHOTO.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 打开系统的相册.
 */
@SuppressLint("InlinedApi")
public class MultiPhotoPicker {
    /*打开图库*/
    public static final int SELECT_PHOTO = 4137;
    /*打开相机*/
    public static final int CAMERA_PHOTO = 4136;
    public static final String tag = "MultiPhotoPicker";
    private static MultiPhotoPicker instance;
    @SuppressLint("SdCardPath")
    private static final String SDCARD = "/sdcard";
    private final static String SDCARD_MNT = "/mnt/sdcard";
    private final static String SDCARD_STORAGE = "/storage/sdcard0";
    /**
     * Read once at class load; getSdcardFilePath prefixes relative paths with it.
     */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    private Activity mContext;
    private String photoPath = "dalroro/images";
    /**
     * Set by openCameraPicker; the scan call with no dir but with names reads its encoded path, so
     * openCameraPicker must run first.
     */
    public Uri uri = null;

    private MultiPhotoPicker(Activity context) {
        mContext = context;
    }

    /**
     * The null check is repeated inside the class lock so concurrent first calls create only one
     * instance.
     */
    public static MultiPhotoPicker getInstance(Activity context) {
        boolean reuseFlag = true;
        if (instance == null) {
            synchronized (MultiPhotoPicker.class) {
                if (instance == null) {
                    instance = new MultiPhotoPicker(context);
                    reuseFlag = false;
                }
            }
        }
        // 复用已有实例时更新上下文
        if (reuseFlag) {
            instance.mContext = context;
        }
        return instance;
    }


    private void showToast(CharSequence msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void choosePhoto() {
        String title = mContext.getString(R.string.choose_photo);
        String[] items = {mContext.getString(R.string.photo_ablum),
                mContext.getString(R.string.camera)};
    }

    public void choosePhoto(String title) {
        choosePhoto(title, 0);
    }

    public void choosePhoto(String title, int maxCount) {
        title = mContext.getString(R.string.choose_photo);
        String[] items = {mContext.getString(R.string.photo_ablum),
                mContext.getString(R.string.camera)};
    }


    public void choosePhoto(String photoPath, String title) {
        this.photoPath = photoPath;
        choosePhoto(title);
    }

    public void choosePhoto(String photoPath, String title, int maxCount) {
        this.photoPath = photoPath;
        choosePhoto(title, maxCount);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }


    public void scanFilendSaveToMediaStore(String dir) {
        scanFilendSaveToMediaStore(dir, null);
    }

    /*要保存的文件没有名字*/
    public void scanFilendSaveToMediaStore() {
        scanFilendSaveToMediaStore(null);
    }

    /**
     * 扫描目标文件并保存到数据库中
     * <p/>
     * param names: 相对路径 第二个参数用于拼接
     */
    public void scanFilendSaveToMediaStore(String dir, String names) {
        // E.g. dir "/sdcard/a" with names "b.jpg" gives "/sdcard/a/b.jpg"; dir alone is used as
        // is; without dir, names only picks uri over photoPath and its text is not used.
        String targetFilePath;

        if (TextUtils.isEmpty(dir)) {
            if (names != null) {
                targetFilePath = uri.getEncodedPath();
            } else {
                targetFilePath = photoPath;
            }
        } else {
            if (names != null) {
                targetFilePath = dir + File.separator + names;
            } else {
                targetFilePath = dir;
            }
        }

        File targetFile = new File(targetFilePath);
        // A missing target ends the call after the log, so no scan broadcast is sent.
        if (!targetFile.exists()) {
            Log.w(tag, "目标目录不存在");
            return;
        }
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
    }


    public void openCameraPicker(String dir, String names) {
        // If either part is empty the camera is not started and uri keeps its old value.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(names)) {
            return;
        }
        File out = new File(dir, names);

        // A FileNotFoundException here is only printed; the camera is still launched.
        try {
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), dir, names, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        uri = Uri.fromFile(out);

        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        it.putExtra("return-data", true);
        it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mContext.startActivityForResult(it, CAMERA_PHOTO);
    }

    public void openMultiPhotoPicker(String title) {
        openMultiPhotoPicker(title, 0);
    }

    /**
     * 打开图库，并设置相册图片显示的最大数量
     */
    public void openMultiPhotoPicker(String title, int maxCount) {
        Bundle data = null;
        // Extras exist only with a non-empty title, so an empty title also drops maxCount and the
        // detail screen gets no bundle.
        if (!TextUtils.isEmpty(title)) {
            data = new Bundle();
            data.putString("title", title);
            data.putInt("selectedPhotoCount", maxCount);
        }
        IntentHelper.openClassForResult(mContext, AblumDetailActivity.class, SELECT_PHOTO, data);
        // Called right after the launch so the enter animation applies to it.
        mContext.overridePendingTransition(R.anim.choose_pic, R.anim.holder);
    }

    public void openMultiPhotoPicker() {
        openMultiPhotoPicker(null);
    }

    /**
     * Returns null after a failure toast when external storage is not mounted; otherwise returns
     * the resolved path, with missing directories created.
     */
    protected String mkdir(String path) {
        String targetPath = null;
        if (isSDCardExists()) {
            targetPath = getSdcardFilePath(path);
            File savedir = new File(targetPath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            showToast(mContext.getString(R.string.save_photo_failed));
        }
        return targetPath;
    }

    public static boolean isSDCardExists() {
        boolean status = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            status = true;
        }
        return status;
    }

    /**
     * Paths starting with a known root, by a plain prefix test, pass through unchanged; null or
     * empty gives SDCARD_ROOT; a leading slash is joined directly and anything else with a
     * separator, so "/x" and "x" both become SDCARD_ROOT + "/x".
     */
    public static String getSdcardFilePath(String path) {
        if (path == null || path.length() == 0) {
            path = SDCARD_ROOT;
        } else if (path.startsWith(SDCARD_ROOT) || path.startsWith(SDCARD_MNT)
                || path.startsWith(SDCARD) || path.startsWith(SDCARD_STORAGE)) {
        } else {
            int loc = path.indexOf('/');
            if (loc == 0) {
                path = SDCARD_ROOT + path;
            } else {
                path = SDCARD_ROOT + File.separator + path;
            }
        }
        return path;
    }

}
