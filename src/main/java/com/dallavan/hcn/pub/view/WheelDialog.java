/*
 * Bottom dialog that shows a list of numeric strings in a non-looping wheel and reports the chosen
 * number. The wheel's selection callback parses the selected entry into mIndex. Confirm passes
 * mIndex to the SureOrCancel callback, or the starting currentInex while mIndex is 0. The cancel
 * button and touching outside only dismiss.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.wheelview.LoopView;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;

import java.util.List;

public class WheelDialog extends Dialog {

    private Context context;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private View outlineView;
    private TextView tv_cancel, tv_sure;
    private SureOrCancel sureOrCancel;
    private int currentInex;
    private int mIndex;
    private List<String> stringList;
    private LoopView lv_loopview;

    public WheelDialog(Context context, List<String> stringList, int currentInex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The context must be an Activity; showDialog uses it to avoid showing over a finishing
        // activity.
        activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        this.stringList = stringList;
        this.currentInex = currentInex;
        initData();
    }

    private void initData() {
        outlineView = layoutInflater.inflate(R.layout.dialog_wheelview, null);
        setContentView(outlineView);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        lv_loopview = (LoopView) outlineView.findViewById(R.id.lv_loopview);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);

        lv_loopview.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int monthIndex) {
                // Stores the parsed value of the item, not its position; entries must be integer
                // strings or parseInt throws, e.g. picking "12" sets mIndex to 12.
                mIndex = Integer.parseInt(stringList.get(monthIndex));
            }
        });
        lv_loopview.setItems(stringList);
        lv_loopview.setNotLoop();
        // The start position is found by matching currentInex as text, e.g. currentInex 5 with
        // items "1" to "10" starts at position 4.
        lv_loopview.setInitPosition(stringList.indexOf(String.valueOf(currentInex)));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOrCancel != null) {
                    // mIndex is 0 both when nothing was selected and when the selected entry
                    // parses to 0; in either case currentInex is reported.
                    if (mIndex == 0) {
                        sureOrCancel.sure(currentInex);
                    } else {
                        sureOrCancel.sure(mIndex);
                    }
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
}
