/*
 * Bottom-anchored share sheet with four platform buttons that pass the stored title, content, link
 * and image URL to ShareService and then close the sheet. The constructor inflates the layout,
 * then sizes the window, then wires the clicks, in that order, because initPop and initListener
 * both read mShareLayout. Callers supply the share data through initShareDate, which also shows
 * the sheet.
 */
package com.dallavan.hcn.pub.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.share.ShareService.Type;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareDialog extends Dialog implements View.OnClickListener{
    private View mShareLayout;
    private String title;
    private String imageUrl;
    private String content;
    private String url;
    private Activity activity;
    /**
     * WeChat API handle, created once per dialog and handed to ShareService for both WeChat
     * targets.
     */
    private IWXAPI api;

    public ShareDialog(Activity activity) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        mShareLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_share2, null);
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        initPop();
        initListener();
    }

    private void initPop() {
        setContentView(mShareLayout);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is set to the app's stored screen width so the sheet spans the bottom edge.
        lp.width = AppApplication.getWidthPixels();
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        mShareLayout.findViewById(R.id.share_qqzone).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_qq).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_wechat).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_wechat_circle).setOnClickListener(this);
        // The root layout also routes clicks to onClick, but its id matches no case, so a tap on
        // the sheet outside the buttons only dismisses it.
        mShareLayout.setOnClickListener(this);
    }

    public void initShareDate(String title, String content, String url, String imageUrl) {
        // The sheet is shown before the data is stored, which is fine because onClick reads the
        // fields only when a button is tapped. Any exception from show() is swallowed, so the data
        // is still stored while the sheet stays hidden.
        if (!isShowing()) {
            try {
                show();
            } catch (Exception e) {

            }
        }
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                ShareService.startShareWX(api, activity, Type.WEIXIN, content, url, title, imageUrl);
                break;
            case R.id.share_qq:
                ShareService.startShare(activity, Type.QQ, content, url, title, imageUrl);
                break;
            case R.id.share_qqzone:
                ShareService.startShare(activity, Type.QQZone, content, url, title, imageUrl);
                break;
            case R.id.share_wechat_circle:
                ShareService.startShareWX(api, activity, Type.WXMOMENT, content, url, title, imageUrl);
                break;
        }

        // This runs after every branch, including ids that match no case, so each tap closes the
        // sheet.
        dismiss();
    }

}
