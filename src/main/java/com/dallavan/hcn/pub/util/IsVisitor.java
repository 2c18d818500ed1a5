/*
 * One shared instance builds one dialog at a time from a layout. Each map key starts with a view
 * id before a colon, and its value becomes that view's text; every matched view except the title
 * and content gets the listener, with its id as tag. initDialog must run before showDialog, which
 * does nothing while no dialog has been built.
 */
package com.dallavan.hcn.pub.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;

import java.util.Map;

/**
 * 提示对话框（去登录、去设置权限等）：按 "id:名称" 给布局中的控件填文字，
 * 可点击的控件以自身 id 作 tag 交给同一个点击监听
 */
public class IsVisitor {
    /**
     * Created on the first call and reused afterwards.
     */
    private static IsVisitor instance;
    /**
     * Only the latest dialog is held; each initDialog replaces it.
     */
    private Dialog dialog;

    public static IsVisitor getIsVisitroInstance() {
        if (instance == null) {
            instance = new IsVisitor();
        }
        return instance;
    }

    public void initDialog(Context context, int layout, Map<String, String> texts, View.OnClickListener listener) {
        // An earlier dialog that is still showing is closed first; otherwise it would stay open
        // with no reference left to dismiss it.
        dimissDialog();
        View view = LayoutInflater.from(context).inflate(layout, null);
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            // Anything after the colon is ignored; a part before it that is not an integer throws
            // NumberFormatException.
            int id = Integer.parseInt(entry.getKey().split(":")[0]);
            View child = view.findViewById(id);
            if (child instanceof TextView) {
                ((TextView) child).setText(entry.getValue());
            }
            // The tag lets the shared listener tell which view was clicked through getTag.
            if (child != null && id != R.id.tv_title && id != R.id.tv_content) {
                child.setTag(id);
                child.setOnClickListener(listener);
            }
        }
        dialog = new Dialog(context, R.style.alertDialogTheme);
        // Width is 85% of the screen width from AppApplication, so 1080 px gives 918 px.
        dialog.setContentView(view, new android.view.ViewGroup.LayoutParams(
                AppApplication.getWidthPixels() * 85 / 100, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
