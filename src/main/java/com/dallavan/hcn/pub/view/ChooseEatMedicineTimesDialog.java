/*
 * Shows a dialog anchored to the bottom of the screen with six option rows, and reports the chosen
 * row as an index. The constructor inflates the layout and sends every row's click to this
 * dialog's own onClick. It also highlights the row whose label text equals the string passed in. A
 * row click recolours the labels and updates one shared index. The confirm button hands that index
 * to the registered SureOrCancel and closes the dialog, while cancel only closes it. showDialog
 * opens the dialog unless the hosting Activity is finishing.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;

public class ChooseEatMedicineTimesDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private LayoutInflater layoutInflater;
    private View outlineView;
    private SureOrCancel sureOrCancel;
    private TextView tv_sure, tv_cancel;
    private Activity activity;
    /**
     * Label text of the option to preselect. It is compared with each row's displayed text, so it
     * must match exactly; null or an unknown value highlights nothing.
     */
    private String selectItem;
    private TextView tvAm, tvNight, tvTwo, tvThird, tvFour, tvCustomTimes;
    private RelativeLayout rlAm, rlNight, rlTwo, rlThird, rlFour, rlCustomTimes;
    /**
     * Selected row index: 0 Am, 1 Night, 2 Two, 3 Third, 4 Four, 5 CustomTimes. It starts at 0
     * even when no row was preselected, so confirming without touching a row reports 0.
     */
    private int currentInex;

    public ChooseEatMedicineTimesDialog(Context context, String selectItem) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity. The Activity is
        // kept for the finishing check in showDialog.
        this.activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        this.selectItem = selectItem;
        this.initData();
    }

    private void initData() {
        outlineView = layoutInflater.inflate(R.layout.dialog_choose_eat_medicine_times, null);
        setContentView(outlineView);
        // Window setup comes right after setContentView: the animation style, bottom gravity and
        // the width returned by AppApplication.getWidthPixels() make the dialog open along the
        // bottom edge.
        getWindow().setWindowAnimations(R.style.AnimBottom);
        //设置dialog位置
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // The attributes are read, changed and written back with setAttributes so that the window
        // applies the new width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = AppApplication.getWidthPixels();                //设置dialog宽度
        getWindow().setAttributes(lp);


        // Each row routes its click to this dialog's onClick, which tells the rows apart by view
        // id.
        rlAm= (RelativeLayout) outlineView.findViewById(R.id.rlAm);
        rlAm.setOnClickListener(this);

        rlNight= (RelativeLayout) outlineView.findViewById(R.id.rlNight);
        rlNight.setOnClickListener(this);

        rlTwo= (RelativeLayout) outlineView.findViewById(R.id.rlTwo);
        rlTwo.setOnClickListener(this);

        rlThird= (RelativeLayout) outlineView.findViewById(R.id.rlThird);
        rlThird.setOnClickListener(this);

        rlFour= (RelativeLayout) outlineView.findViewById(R.id.rlFour);
        rlFour.setOnClickListener(this);

        rlCustomTimes= (RelativeLayout) outlineView.findViewById(R.id.rlCustomTimes);
        rlCustomTimes.setOnClickListener(this);


        // The two buttons get their own anonymous listeners below rather than the shared onClick.
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);

        tvAm = (TextView) outlineView.findViewById(R.id.tvAm);
        tvNight = (TextView) outlineView.findViewById(R.id.tvNight);
        tvTwo = (TextView) outlineView.findViewById(R.id.tvTwo);
        tvThird = (TextView) outlineView.findViewById(R.id.tvThird);
        tvFour = (TextView) outlineView.findViewById(R.id.tvFour);
        tvCustomTimes = (TextView) outlineView.findViewById(R.id.tvCustomTimes);

        // Preselection checks every label in turn, so if two labels had the same text the later
        // one would set the index. Only the matching label's colour is set here; the others keep
        // the colour from the layout.
        if(TextUtils.equals(selectItem,tvAm.getText().toString())){
            tvAm.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            currentInex=0;
        }
        if(TextUtils.equals(selectItem,tvNight.getText().toString())){
            tvNight.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            currentInex=1;
        }
        if(TextUtils.equals(selectItem,tvTwo.getText().toString())){
            tvTwo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            currentInex=2;
        }
        if(TextUtils.equals(selectItem,tvThird.getText().toString())){
            tvThird.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            currentInex=3;
        }
        if(TextUtils.equals(selectItem,tvFour.getText().toString())){
            tvFour.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            currentInex=4;
        }
        if(TextUtils.equals(selectItem,tvCustomTimes.getText().toString())){
            tvCustomTimes.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            currentInex=5;
        }
        

        // Cancel closes the dialog without calling SureOrCancel.cancel.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // The listener is optional; without one, confirming only closes the dialog.
                 // Example: tapping the Third row and then confirm calls sure(3) before
                 // dismissing.
                 if(sureOrCancel != null){
                      sureOrCancel.sure(currentInex);
                 }
                dismiss();
            }
        });

    }

    /**
     * Must be set before the user confirms; a later call replaces the earlier listener.
     */
    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }


    /**
     * This class only calls sure, passing the 0–5 row index; cancel is never invoked here.
     */
    public static interface SureOrCancel {
        void sure(int inex);

        void cancel();
    }

    public void showDialog() {
        // Skips showing when the Activity is finishing, because attaching a dialog window to it
        // can fail.
        if (!activity.isFinishing()) {
            this.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Exactly one label turns colorPrimary and the other five turn black_text, then the index
        // is recorded. Ids other than the six rows match no case and change nothing. Adding a row
        // means adding its label to every case here.
        switch (v.getId()) {
            case R.id.rlAm:
                tvAm.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex=0;
                break;
            case R.id.rlNight:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex=1;
                break;
            case R.id.rlTwo:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex=2;
                break;
            case R.id.rlThird:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex=3;
                break;
            case R.id.rlFour:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.black_text));
                currentInex=4;
                break;
            case R.id.rlCustomTimes:
                tvAm.setTextColor(context.getResources().getColor(R.color.black_text));
                tvNight.setTextColor(context.getResources().getColor(R.color.black_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.black_text));
                tvThird.setTextColor(context.getResources().getColor(R.color.black_text));
                tvFour.setTextColor(context.getResources().getColor(R.color.black_text));
                tvCustomTimes.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                currentInex=5;
                break;
        }
    }
}
