/*
 * Downloads the new version's package on its own thread and reports through the caller's handler.
 * It sends MSG_START once, then MSG_PROGRESS with an Integer percent in obj. When the download
 * ends it sends 100 and opens the system installer for the saved file. On any exception it logs
 * and still sends 100.
 */
package com.dallavan.hcn.pub.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.update.BaseUpdateVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：先发 1001 打开进度框，再以 1000 报告百分比，下载完打开安装界面
 */
public class UpdateThread extends Thread {
    public static final int MSG_PROGRESS = 1000;
    public static final int MSG_START = 1001;
    private final Context context;
    private final String downloadDir;
    private final BaseUpdateVo updateVo;
    private final Handler handler;

    public UpdateThread(Context context, String downloadDir, BaseUpdateVo updateVo, Handler handler) {
        this.context = context;
        this.downloadDir = downloadDir;
        this.updateVo = updateVo;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(MSG_START);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpApi.getUrl(updateVo.downUrl)).openConnection();
            // This may be -1 when the server sends no length, in which case every progress value
            // is 0.
            int total = conn.getContentLength();
            new File(downloadDir).mkdirs();
            // An existing file with the same version name is overwritten.
            File apk = new File(downloadDir, "update_" + updateVo.versionName + ".apk");
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            // A long, so that done * 100 does not overflow for files larger than about 21 MB.
            long done = 0;
            int lastPercent = -1;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Example: total 200000 and done 8192 give 4. Each percent is sent once, and 100
                // is held back until after the loop.
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    handler.sendMessage(Message.obtain(handler, MSG_PROGRESS, percent));
                }
            }
            out.close();
            in.close();
            handler.sendMessage(Message.obtain(handler, MSG_PROGRESS, 100));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // Required when an activity is started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, MSG_PROGRESS, 100));
        }
    }
}
