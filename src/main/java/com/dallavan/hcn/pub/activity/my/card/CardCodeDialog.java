/*
 * Shows a card's number, barcode and QR code in a dialog that closes on any tap of its layout; the
 * bitmaps are made by the caller and passed in.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.CommonUtil;

/**
 * 健康卡卡码：卡号、条形码和二维码，点击任意处关闭
 */
public class CardCodeDialog extends Dialog {
    private String cardNo;
    private Bitmap barcode;
    private Bitmap qrcode;

    /**
     * @param listener 关闭时回调，可为 null
     */
    public CardCodeDialog(Context context, String cardNo, Bitmap barcode, Bitmap qrcode,
                          DialogInterface.OnDismissListener listener) {
        super(context, R.style.alertDialogTheme);
        this.cardNo = cardNo;
        this.barcode = barcode;
        this.qrcode = qrcode;
        // A null listener leaves the dialog with no dismiss callback; a given one runs on every
        // dismissal, whether from the tap below or from any other way the dialog is closed.
        if (listener != null) {
            setOnDismissListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views are looked up; the number is passed through
        // CommonUtil.getIdcardStr before display, while both images are shown as given.
        setContentView(R.layout.dialog_card_code);
        ((TextView) findViewById(R.id.tv_cardnumber)).setText(CommonUtil.getIdcardStr(cardNo));
        ((ImageView) findViewById(R.id.iv_sweepcode)).setImageBitmap(barcode);
        ((ImageView) findViewById(R.id.iv_code)).setImageBitmap(qrcode);
        findViewById(R.id.ll_card_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
