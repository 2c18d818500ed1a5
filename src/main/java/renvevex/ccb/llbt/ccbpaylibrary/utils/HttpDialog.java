/*
 * Result dialog whose title, message and button text are set first and copied into the layout
 * views in onCreate. The setters only store fields, so calls made after the dialog has been
 * created do not change what is shown.
 */
package renvevex.ccb.llbt.ccbpaylibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import renvevex.ccb.llbt.ccbpaylibrary.R;

/**
 * 交易结果对话框：标题、错误信息（带流水号时一并显示）和一个确定按钮
 */
public class HttpDialog extends Dialog {

    private String title;
    private String message;
    private String yesText;
    private onYesOnclickListener yesOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public HttpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_http_dialog);
        // Touching outside does not close it, so the button or the back key must.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_pay_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_pay_dialog_message)).setText(message);
        Button yes = (Button) findViewById(R.id.btn_pay_dialog_yes);
        yes.setText(yesText);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so the listener has to dismiss it; with no
                // listener the button does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String errMsg, String traceId) {
        // A trace id goes on a second line. For example, "Timeout" with "T1" gives "Timeout\nT1",
        // while a null or empty trace id leaves the message alone.
        message = TextUtils.isEmpty(traceId) ? errMsg : errMsg + "\n" + traceId;
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        yesText = text;
        yesOnclickListener = listener;
    }
}
