/*
 * Binds one reminder per row from a flat list of MedicineRemindListVo, using the same status rules
 * as the grouped reminder adapter, but on holder views that the list reuses. remind and the string
 * that getState returns for currenDate pick the status text, icon, colours, usage line and
 * background. setCurrentDate must run before binding for getState to receive a date. No click
 * handling is set here.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.List;

public class MedicineRemindItemAdapter extends CommonAdapter<MedicineRemindListVo> {
    /**
     * Context used to load drawables and colours.
     */
    Context mcontext;
    /**
     * Date passed to getState; it stays null until setCurrentDate is called.
     */
    String currenDate;

    public MedicineRemindItemAdapter(Context context, int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
        this.mcontext = context;
    }

    /**
     * Only stores the date, so rows that are already bound keep their state until they are bound
     * again.
     */
    public void setCurrentDate(String time) {
        currenDate = time;
    }

    @Override
    protected void convert(final ViewHolder holder, final MedicineRemindListVo medicineRemindListVo, final int position) {
        TextView tv_medicine_name = holder.getView(R.id.tv_medicine_name);
        LinearLayout lay_remind = holder.getView(R.id.lay_remind);
        TextView tv_useInfo = holder.getView(R.id.tv_useInfo);
        TextView tv_state = holder.getView(R.id.tv_state);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        // Loaded on every bind; setCompoundDrawables uses the bounds set below, so the icons need
        // those bounds to show.
        Drawable drawabler = mcontext.getResources().getDrawable(R.drawable.icon_clcok03);
        Drawable drawable = mcontext.getResources().getDrawable(R.drawable.icon_clcok02);
        Drawable drawablel = mcontext.getResources().getDrawable(R.drawable.icon_clcok01);
        drawable.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
        drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
        drawablel.setBounds(0, 0, drawablel.getMinimumWidth(), drawablel.getMinimumHeight());

        tv_medicine_name.setText(medicineRemindListVo.drugName);
        tv_name.setText(medicineRemindListVo.personName);

        // This line puts remindTime after the reminder-time label.
        tv_time.setText("提醒时间: " + medicineRemindListVo.remindTime);
        // The full remindTime string is shown as it is, unlike the grouped adapter, which caps it
        // at three times. A remind value that is empty or anything other than "1" counts as paused
        // and is styled as ended; for example, repeatInterval 2, remindCount 1 and days 5 give "每
        // 2 日 1 次   剩余5 天".
        if (StringUtil.isEmpty(medicineRemindListVo.remind) || !medicineRemindListVo.remind.equals("1")) {
            //暂停提醒
            tv_state.setText("已结束");
            tv_state.setTextColor(Color.parseColor("#999999"));
            tv_state.setCompoundDrawables(drawabler, null, null, null);
            tv_time.setTextColor(Color.parseColor("#999999"));
            tv_useInfo.setText("每 " + medicineRemindListVo.repeatInterval + " 日 " + medicineRemindListVo.remindCount + " 次 " + "  剩余" + medicineRemindListVo.days + " 天");
            tv_useInfo.setTextColor(Color.parseColor("#999999"));
            tv_medicine_name.setTextColor(Color.parseColor("#999999"));
            lay_remind.setBackgroundResource(R.drawable.shape_medicine_gray);
        } else {
            // getState is evaluated once per comparison; a result other than "1", "0" or "2" sets
            // no status and leaves the views unchanged.
            if (medicineRemindListVo.getState(currenDate).equals("1")) {
                //进行中
                tv_state.setText("提醒中");
                tv_state.setTextColor(Color.parseColor("#FF6E03"));
                tv_state.setCompoundDrawables(drawablel, null, null, null);
                // Both the active and the not-started states show days as the remaining count
                // here.
                tv_useInfo.setText(new SpanUtils()
                        .append("每 ")
                        .append(medicineRemindListVo.repeatInterval + "")
                        .append(" 日 ")
                        .append(medicineRemindListVo.remindCount + "")
                        .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                        .append(" 次 ")
                        .append("  剩余 ")
                        .append(medicineRemindListVo.days + "")
                        .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                        .append(" 天")
                        .create());
                lay_remind.setBackgroundResource(R.drawable.shape_medicine_green);
            } else if (medicineRemindListVo.getState(currenDate).equals("0")) {
                //未开始
                tv_state.setText("未开始");
                tv_state.setTextColor(Color.parseColor("#666666"));
                tv_state.setCompoundDrawables(drawable, null, null, null);
                tv_useInfo.setText(new SpanUtils()
                        .append("每 ")
                        .append(medicineRemindListVo.repeatInterval + "")
                        .append(" 日 ")
                        .append(medicineRemindListVo.remindCount + "")
                        .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                        .append(" 次 ")
                        .append("  剩余 ")
                        .append(medicineRemindListVo.days + "")
                        .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                        .append(" 天")
                        .create());
                lay_remind.setBackgroundResource(R.drawable.shape_medicine_green);
            } else if (medicineRemindListVo.getState(currenDate).equals("2")) {
                //已结束
                tv_state.setText("已结束");
                tv_state.setTextColor(Color.parseColor("#999999"));
                tv_state.setCompoundDrawables(drawabler, null, null, null);
                tv_time.setTextColor(Color.parseColor("#999999"));
                // The ended state repeats the paused styling, including the gray text and the gray
                // background.
                tv_useInfo.setText("每 " + medicineRemindListVo.repeatInterval + " 日 " + medicineRemindListVo.remindCount + " 次 " + "  剩余" + medicineRemindListVo.days + " 天");
                tv_useInfo.setTextColor(Color.parseColor("#999999"));
                tv_medicine_name.setTextColor(Color.parseColor("#999999"));
                lay_remind.setBackgroundResource(R.drawable.shape_medicine_gray);
            }
        }
    }

}
