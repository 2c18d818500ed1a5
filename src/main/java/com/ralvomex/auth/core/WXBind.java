/*
 * Keeps one shared WeChat API handle for login and sharing, and forwards login outcomes to
 * whichever listener was set last. init must run before shareUrl or getIwxapi, because iwxapi
 * stays null until then. The public onComplete, onCancel and onError methods are the entry points
 * for results. They pass each result to the listener and drop it when no listener is set. shareUrl
 * builds a web page message, tags it with WXResultActivity.SHARE_WEBPAGE as its transaction and
 * sends it through the same handle.
 */
package com.ralvomex.auth.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvomex.auth.model.WXBean;
import com.ralvomex.auth.wxapi.WXResultActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享：持有注册到微信的IWXAPI，把WXResultActivity得到的登录结果交给监听者
 */
public class WXBind {

    /**
     * Edge in pixels of the square share thumbnail. Every source bitmap is scaled to 150x150,
     * whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Eagerly created singleton, so the handle, app id and listener are shared by every caller,
     * and setting a listener replaces the previous one.
     */
    private static final WXBind instance = new WXBind();

    private IWXAPI iwxapi;
    private String appId;
    private OnWXLoginListener listener;

    /**
     * 微信登录结果
     */
    public interface OnWXLoginListener {
        void onComplete(WXBean bean);

        void onCancel();

        void onError();
    }

    private WXBind() {
    }

    public static WXBind getInstance() {
        return instance;
    }

    /**
     * Registers the app id with WeChat; a later call with another id registers that one.
     */
    public WXBind init(Context context, String appId) {
        // Re-creates the handle when there is none, when appId is null, or when appId differs from
        // the stored id. A repeat call with the same non-null id changes nothing, while a null id
        // re-creates the handle every time.
        if (iwxapi == null || appId == null || !appId.equals(this.appId)) {
            this.appId = appId;
            iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            iwxapi.registerApp(appId);
        }
        return this;
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public void setOnWXLoginListener(OnWXLoginListener listener) {
        this.listener = listener;
    }

    /**
     * A token answer that carries an errcode is WeChat's refusal and goes to onError.
     */
    public void onComplete(WXBean bean) {
        // An errcode left unset keeps the int default 0 and counts as success. Any nonzero value
        // goes to onError, which drops the bean, so the listener never sees errmsg.
        if (bean.getErrcode() != 0) {
            onError();
        } else if (listener != null) {
            listener.onComplete(bean);
        }
    }

    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void onError() {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Shares a web page to a chat (toTimeline false) or to the timeline; the thumb is the bitmap,
     * or the resource thumbRes when there is no bitmap.
     */
    public void shareUrl(Bitmap bitmap, int thumbRes, String title, String description, boolean toTimeline,
                         Context context, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Decodes thumbRes only when bitmap is null. If that decode also gives null, the message
        // is sent with no thumbnail.
        Bitmap thumb = bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), thumbRes);
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WXResultActivity.SHARE_WEBPAGE;
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Uses the handle from init without a null check, so init has to have run first.
        iwxapi.sendReq(req);
    }
}
