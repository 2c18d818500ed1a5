/*
 * Builds and shows a platform AlertDialog with a message and a negative and a positive button,
 * reporting the button pressed to a DialogClickListener.
 */
package com.ralvomex.xlibs.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialogs of the mall screens.
 */
public class XDialog {

    /**
     * confirm is called for the positive button and cancel for the negative one.
     */
    public interface DialogClickListener {
        void confirm();

        void cancel();
    }

    /**
     * Shows the message with 取消 and 确定; the listener hears which was pressed.
     */
    public static Dialog showSelectDialog(Context context, String msg, final DialogClickListener listener) {
        // Both handlers dismiss before calling the listener, so the dialog is closed by the time
        // confirm or cancel runs.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A null listener is allowed; the button then only closes the dialog.
                        if (listener != null) listener.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) listener.confirm();
                    }
                })
                .create();
        // The dialog is already showing when returned; closing it by the back key or a touch
        // outside calls neither listener method.
        dialog.show();
        return dialog;
    }
}
