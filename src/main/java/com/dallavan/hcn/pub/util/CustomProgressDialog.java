/*
 * Loading dialog that inflates a fixed layout, shows a caller-given message and image resource,
 * and starts that image as a frame animation each time the dialog is shown. Touches outside the
 * dialog do not close it.
 */
package com.dallavan.hcn.pub.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

/**
 * 加载中对话框：帧动画加提示文字
 */
public class CustomProgressDialog extends Dialog {
    private final ImageView imageView;

    public CustomProgressDialog(Context context, int theme, String msg, int animRes) {
        super(context, theme);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
        // Kept in a field so that show() can reach the drawable later.
        imageView = (ImageView) findViewById(R.id.loadingImageView);
        imageView.setImageResource(animRes);
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
    }

    @Override
    public void show() {
        // The animation is started after super.show(); a resource that is not an AnimationDrawable
        // is simply shown still.
        super.show();
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
