/*
 * Shows one card's barcode enlarged with its number under it; tapping the barcode closes the
 * dialog.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

/**
 * 卡码预览：放大显示一张卡的条形码和卡号，点击关闭
 */
public class CardCodePreViewDialog extends Dialog {
    private String cardNo;
    private Bitmap barcode;

    public CardCodePreViewDialog(Context context, String cardNo, Bitmap barcode) {
        super(context, R.style.alertDialogTheme);
        this.cardNo = cardNo;
        this.barcode = barcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views are looked up; the number is shown exactly as
        // passed, with no formatting.
        setContentView(R.layout.dialog_card_code_preview);
        ((TextView) findViewById(R.id.tv_cardnumber)).setText(cardNo);
        ImageView iv_sweepcode = (ImageView) findViewById(R.id.iv_sweepcode);
        iv_sweepcode.setImageBitmap(barcode);
        // Only the barcode image dismisses the dialog; taps elsewhere in the layout do nothing
        // here.
        iv_sweepcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
