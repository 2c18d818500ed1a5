/*
 * Bottom dialog that shows string options in a non-looping wheel and reports the one picked.
 * returnString starts as the given current value if the list contains it, otherwise as the first
 * option. The wheel's selection callback overwrites it, and confirm passes it to the SureOrCancel
 * callback before dismissing. Cancel and outside touches only dismiss.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.wheelview.LoopView;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.List;

/**
 * 描述：滚动列表对话框
 */
public class WheelMedicineReminderDialog extends Dialog {

    private Context context;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private View outlineView;
    private TextView tv_cancel, tv_sure;
    private SureOrCancel sureOrCancel;
    private String currentInex;
    private String returnString;
    private List<String> stringList;
    private LoopView lv_loopview;

    public WheelMedicineReminderDialog(Context context, List<String> stringList, String currentInex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        this.stringList = stringList;
        this.currentInex = currentInex;
        // The list must not be empty, since the fallback reads element 0; e.g. a current value
        // absent from the list makes the first option the default result.
        if (stringList.contains(currentInex)){
            returnString = currentInex;
        }else {
            returnString = stringList.get(0);
        }
        initData();
    }

    private void initData() {
        outlineView = layoutInflater.inflate(R.layout.dialog_wheelview, null);
        setContentView(outlineView);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // The window width is forced to AppApplication.getWidthPixels().
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = AppApplication.getWidthPixels();
        getWindow().setAttributes(lp);
        lv_loopview = (LoopView) outlineView.findViewById(R.id.lv_loopview);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);

        lv_loopview.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                returnString = stringList.get(index);
            }
        });
        lv_loopview.setItems(stringList);
        lv_loopview.setNotLoop();
        // The wheel starts at currentInex's position in the list; indexOf returns -1 when it is
        // absent.
        lv_loopview.setInitPosition(stringList.indexOf(currentInex));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty returnString is not reported, but the dialog is dismissed either
                // way.
                if (sureOrCancel != null && !TextUtils.isEmpty(returnString)) {
                    sureOrCancel.sure(returnString);
                }
                dismiss();
            }
        });
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * Receives the chosen string; this dialog only calls sure, never cancel.
     */
    public interface SureOrCancel {
        public void sure(String currentInex);

        public void cancel();
    }
}
