/*
 * Starts shares to QQ, Qzone, WeChat chat and WeChat Moments after checking that the matching
 * client app is installed. QQ and Qzone go through a Umeng ShareAction, with a listener that
 * reports the outcome as a toast. The two WeChat scenes build a web page message with a shrunk app
 * icon as its thumbnail and send it through the IWXAPI passed in. compressImage and checkApkExist
 * are the helpers behind these paths.
 */
package com.dallavan.hcn.pub.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareService {

    public static void startShare(final Context context, Type type, String content, String url, String title,
                                  String imagePath) {
        // Only the QQ targets are gated on the QQ package here. For any other type the switch
        // below matches no case, so nothing is sent.
        if(type==Type.QQ||type==Type.QQZone){
            if(!checkApkExist(context,"com.tencent.mobileqq")){
                Toast.makeText(context, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // One listener serves both QQ targets. Each callback shows a toast naming the platform,
        // using the context given to startShare.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, "您的" + platform + "分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, "您的" + platform + "分享失败了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, "您已成功取消" + platform + "分享", Toast.LENGTH_SHORT).show();

            }
        };

        switch (type) {
            case QQZone:
                // The cast requires context to be an Activity; a plain Context fails here with a
                // ClassCastException.
                ShareAction shareActionZ = new ShareAction((Activity) context);
                shareActionZ.withText(content);
                // The Qzone share carries the text, a fixed title and the target link, with no
                // image.
                shareActionZ.withTitle("健康城市");
                shareActionZ.withTargetUrl(url);
                shareActionZ.setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).share();
                break;

            case QQ:
                ShareAction shareActionQQ = new ShareAction((Activity) context);
                // The QQ card image comes from the bundled share_icon drawable.
                UMImage image = new UMImage(context.getApplicationContext(), R.drawable.share_icon);
                shareActionQQ.withMedia(image);
                // Only the text before the first full-width period is sent, so "A。B。" becomes "A".
                // Content with no such period is sent whole.
                shareActionQQ.withText(content.split("。")[0]);
                shareActionQQ.withTitle("健康城市");
                shareActionQQ.withTargetUrl(url);
                shareActionQQ.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                break;
        }
    }

    public static void startShareWX(IWXAPI api, Context context, Type type, String content, String url, String title,String image_url) {
        // Both WeChat scenes need the WeChat client, which is checked by package name before
        // anything is built.
        if (!checkApkExist(context, "com.tencent.mm")) {
            Toast.makeText(context, "你还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (type) {
            case WEIXIN:
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;

                // The thumbnail source is the bundled share_icon. compressImage first shrinks it
                // to about 100 KB of JPEG, and it is then re-encoded as PNG bytes for thumbData.
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                Bitmap thumb = compressImage(icon);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                msg.thumbData = baos.toByteArray();
                msg.setThumbImage(thumb);
                
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction tag.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // WXSceneSession sends to a chat. The Moments branch below is the same except that
                // it uses WXSceneTimeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);

                break;
            case WXMOMENT:
                WXWebpageObject webpageC = new WXWebpageObject();
                webpageC.webpageUrl = url;
                WXMediaMessage msgC = new WXMediaMessage(webpageC);
                msgC.title = title;
                msgC.description = content;

                Bitmap iconC = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                Bitmap thumbC = compressImage(iconC);
                ByteArrayOutputStream baosC = new ByteArrayOutputStream();
                thumbC.compress(Bitmap.CompressFormat.PNG, 100, baosC);
                msgC.thumbData = baosC.toByteArray();
                msgC.setThumbImage(thumbC);

                SendMessageToWX.Req reqC = new SendMessageToWX.Req();
                reqC.transaction = String.valueOf(System.currentTimeMillis());
                reqC.message = msgC;
                reqC.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(reqC);
                break;

        }
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality until the bytes fit the size limit, then
     * decodes the result into a new bitmap.
     */
    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Because of integer division, the loop continues only while the data is at least 101 ×
        // 1024 = 103,424 bytes; 103,423 bytes gives 100 and stops it. The first pass recompresses
        // at quality 100 again, then at 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 判断 用户是否安装了指定包名的应用
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            // Package names are matched case-insensitively against every installed package.
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }

        }
        return false;
    }

    public enum Type {QQ, WEIXIN, SINA, WXMOMENT,QQZone}

    public interface ShareResult {
        void onComplete();

        void onError();

        void onCancel();
    }

}
