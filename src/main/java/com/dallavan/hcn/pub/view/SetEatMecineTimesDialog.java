/*
 * Bottom-sheet dialog for setting how many times a day medicine is taken (1 to 8) and a reminder
 * time for each time. Each time is one inflated row inside llTimes, and tvCount mirrors the row
 * count. The minus and plus buttons parse tvCount to decide whether to remove the last row or
 * append a placeholder row. Tapping a row opens a SelectTimeDialog bounded by the neighbouring
 * rows' times and writes the chosen time back into that row. Confirm reads every row's text in
 * order and hands the list to the SureOrCancel callback, refusing while any row still shows the
 * placeholder.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.ToastSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置吃药次数
 */

public class SetEatMecineTimesDialog extends Dialog implements View.OnClickListener {
    private Dialog builder;
    private List<String> stringList;
    /**
     * Container of the time rows; its child order is both the order of times returned on confirm
     * and the order used to find each row's neighbour bounds.
     */
    private LinearLayout llTimes;
    private TextView tvCount, tvTimes;
    private ImageView ivMinus, ivPlus;
    /**
     * Bounds on the row count that the minus and plus buttons enforce by checking the number shown
     * in tvCount.
     */
    private final int MIN = 1;
    private final int MAX = 8;

    /**
     * 选择吃药的次数以及时间点
     */
    public SetEatMecineTimesDialog(Context context, List<String> stringList, int currentInex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The context must be an Activity or this cast throws; showDialog later checks this
        // activity's finishing state.
        activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        this.stringList = stringList;
        this.currentInex = currentInex;
        // The whole view, including the starting rows, is built here, so the dialog is fully
        // populated before show is called.
        initData();
    }

    private Context context;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private View outlineView;
    private View viewDialog;
    private TextView tv_cancel, tv_sure;
    private int currentInex;
    private String returnString;
    private SureOrCancel sureOrCancel;

    /**
     * 初始化数据
     */
    private void initData() {
        outlineView = layoutInflater.inflate(R.layout.dialog_set_medicines, null);
        setContentView(outlineView);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // Besides bottom gravity and the slide animation, the window width is forced to
        // AppApplication.getWidthPixels().
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = AppApplication.getWidthPixels();
        getWindow().setAttributes(lp);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        tvTimes = (TextView) outlineView.findViewById(R.id.tvTimes); // 固定显示的字母(用药次数)
        tvCount = (TextView) outlineView.findViewById(R.id.tvCount); // 可变的字母
        ivMinus = (ImageView) outlineView.findViewById(R.id.ivMinus);
        ivPlus = (ImageView) outlineView.findViewById(R.id.ivPlus);
        llTimes = (LinearLayout) outlineView.findViewById(R.id.llTimes);
        ivMinus.setOnClickListener(this);
        ivPlus.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // With a non-empty starting list, one row per entry is created and the counter starts at
        // the list size, e.g. three entries give "3次" and three rows; otherwise a single
        // placeholder row is shown.
        if (stringList != null && stringList.size() > 0) {
            tvTimes.setText(stringList.size() + "次");
            tvCount.setText("" + stringList.size());
            for (int i = 0; i < stringList.size(); i++) {
                RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.item_set_time, null);
                final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                tvTime.setText(stringList.get(i));
                final int j = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position is looked up at click time rather than taken from j,
                        // because rows can be removed or appended after this listener is set.
                        int index = llTimes.indexOfChild(view);
                        String maxTime = null, minTime = null;
                        // The next row's time becomes the upper bound and the previous row's the
                        // lower bound; getChildAt returns null for index -1, which is how the
                        // first row gets no lower bound, while the last row gets no upper bound.
                        if (index < llTimes.getChildCount() - 1) {
                            maxTime = ((TextView) llTimes.getChildAt(index + 1).findViewById(R.id.tvTime)).getText().toString();
                            if (llTimes.getChildAt(index - 1) != null)
                                minTime = ((TextView) llTimes.getChildAt(index - 1).findViewById(R.id.tvTime)).getText().toString();
                        } else if (index == llTimes.getChildCount() - 1) {
                            if (llTimes.getChildAt(index - 1) != null)
                                minTime = ((TextView) llTimes.getChildAt(index - 1).findViewById(R.id.tvTime)).getText().toString();
                        }
                        // Hour choices run 00 to 23 and minute choices 00 to 50 in steps of 10.
                        SelectTimeDialog selectTimeDialog = new SelectTimeDialog(context, getHours("23", "00"), getMinues("50", "00"), maxTime, minTime);
                        // The picker starts at this row's original list entry, not at its current
                        // text.
                        selectTimeDialog.setDatas(stringList.get(j));
                        selectTimeDialog.setSureOrCancel(new SureOrCancel2<String>() {
                            @Override
                            public void sure(String object) {
                                // Only the row's text changes here; the times are gathered from
                                // the rows when the confirm button is pressed.
                                tvTime.setText(object);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        selectTimeDialog.showDialog();
                    }
                });
                llTimes.addView(view);
            }
        } else {
            tvTimes.setText("1次");
            tvCount.setText("1");
            final RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.item_set_time, null);
            final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            RelativeLayout rlRemindTime = (RelativeLayout) view.findViewById(R.id.rlRemindTime);
            // This exact placeholder string is what the confirm handler compares against to detect
            // an unset row, so both must stay identical.
            tvTime.setText("请选择提醒时间");
            // In this branch the listener sits on the inner rlRemindTime view rather than the
            // whole row.
            rlRemindTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = llTimes.indexOfChild(view);
                    String maxTime = null;
                    // Only an upper bound from the next row is computed; the lower bound is always
                    // passed as null for this row.
                    if (index < llTimes.getChildCount() - 1) {
                        maxTime = ((TextView) llTimes.getChildAt(index + 1).findViewById(R.id.tvTime)).getText().toString();
                    }

                    SelectTimeDialog selectTimeDialog1 = new SelectTimeDialog(context, getHours("23", "00"), getMinues("50", "00"), maxTime, null);
                    String[] time = tvTime.getText().toString().split(":");
                    // The picker is preset only when the text looks like a time: "08:30" splits
                    // into two parts, while the placeholder has no colon and yields one.
                    if (time != null && time.length == 2) {
                        selectTimeDialog1.setDatas(tvTime.getText().toString());
                    }
                    selectTimeDialog1.setSureOrCancel(new SureOrCancel2<String>() {
                        @Override
                        public void sure(String object) {
                            tvTime.setText(object);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    selectTimeDialog1.showDialog();
                }
            });
            tvTime.setText("请选择提醒时间");
            llTimes.addView(view);
        }
    }

    /**
     * Builds zero-padded strings from min to max inclusive in steps of 1; ("23", "00") gives 24
     * entries, "00" through "23".
     */
    private List<String> getHours(String maxString, String minString) {
        List<String> stringList = new ArrayList<>();
        int max = Integer.parseInt(maxString);
        int min = Integer.parseInt(minString);
        for (int i = min; i <= max; i++) {
            if (i < 10) {
                stringList.add(0 + "" + i);
            } else {
                stringList.add(String.valueOf(i));
            }
        }
        return stringList;
    }

    /**
     * Same as getHours but stepping by 10, so ("50", "00") gives "00", "10", "20", "30", "40",
     * "50" and no minutes in between.
     */
    private List<String> getMinues(String maxString, String minString) {
        List<String> stringList = new ArrayList<>();
        int max = Integer.parseInt(maxString);
        int min = Integer.parseInt(minString);
        for (int i = min; i <= max; i += 10) {
            if (i < 10) {
                stringList.add(0 + "" + i);
            } else {
                stringList.add(String.valueOf(i));
            }
        }
        return stringList;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    /**
     * Receives the confirmed time strings in row order; this class only ever calls sure, never
     * cancel.
     */
    public interface SureOrCancel {
        public void sure(List<String> stringList);

        public void cancel();
    }

    /**
     * Skips show while the activity is finishing, so no dialog window is added for an activity
     * that is going away.
     */
    public void showDialog() {
        if (!activity.isFinishing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Without a callback the dialog just closes. If any row still shows the
                // placeholder, a toast appears and the method returns before dismiss, leaving the
                // dialog open.
                if (sureOrCancel != null) {
                    if (llTimes.getChildCount() > 0) {
                        List<String> timeStirngList = new ArrayList<>();
                        for (int i = 0; i < llTimes.getChildCount(); i++) {
                            TextView textView = (TextView) llTimes.getChildAt(i).findViewById(R.id.tvTime);
                            if (TextUtils.equals("请选择提醒时间", textView.getText().toString())) {
                                ToastSingle.showToast(context, "请选择提醒时间");
                                return;
                            }
                            timeStirngList.add(textView.getText().toString());
                        }
                        sureOrCancel.sure(timeStirngList);
                    }
                }
                dismiss();
                break;
            case R.id.ivMinus:  // 减少一天用药次数
                // The count comes from tvCount's text, so it must equal the number of rows; the
                // last row, at index count - 1, is removed, e.g. 3 becomes 2 by removing child 2.
                int count = Integer.parseInt(tvCount.getText().toString());
                if (count <= MIN) {
                    ToastSingle.showToast(context.getApplicationContext(), "最少设置用药次数1次");
                } else {
                    llTimes.removeViewAt(count - 1);
                    tvCount.setText(String.valueOf(count - 1));
                    tvTimes.setText(String.valueOf(count - 1) + "次");
                }
                break;
            case R.id.ivPlus:   // 增加一天用药次数
                // At 8 rows a toast refuses; otherwise both labels go up by one and a placeholder
                // row is appended at the end.
                int count2 = Integer.parseInt(tvCount.getText().toString());
                if (count2 >= MAX) {
                    ToastSingle.showToast(context.getApplicationContext(), "最多设置用药次数8次");
                } else {
                    tvCount.setText(String.valueOf(count2 + 1));
                    tvTimes.setText(String.valueOf(count2 + 1) + "次");

                    final RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.item_set_time, null);
                    final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                    RelativeLayout rlRemindTime = (RelativeLayout) view.findViewById(R.id.rlRemindTime);
                    tvTime.setText("请选择提醒时间");
                    rlRemindTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Bounds for this new row come from its neighbours at click time, the
                            // same way as for the other rows.
                            int index = llTimes.indexOfChild(view);
                            String maxTime = null, minTime = null;
                            if (index < llTimes.getChildCount() - 1) {
                                maxTime = ((TextView) llTimes.getChildAt(index + 1).findViewById(R.id.tvTime)).getText().toString();
                                minTime = ((TextView) llTimes.getChildAt(index - 1).findViewById(R.id.tvTime)).getText().toString();
                            } else if (index == llTimes.getChildCount() - 1) {
                                minTime = ((TextView) llTimes.getChildAt(index - 1).findViewById(R.id.tvTime)).getText().toString();
                            }

                            SelectTimeDialog selectTimeDialog2 = new SelectTimeDialog(context, getHours("23", "00"), getMinues("50", "00"), maxTime, minTime);
                            String[] time = tvTime.getText().toString().split(":");
                            if (time != null && time.length == 2) {
                                selectTimeDialog2.setDatas(tvTime.getText().toString());
                            }
                            selectTimeDialog2.setSureOrCancel(new SureOrCancel2<String>() {
                                @Override
                                public void sure(String object) {
                                    tvTime.setText(object);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            selectTimeDialog2.showDialog();
                        }
                    });
                    llTimes.addView(view);
                }
                break;
        }
    }
}
