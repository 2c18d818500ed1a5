/*
 * Binds a list of day groups: each MedicineRemindAllVo supplies a header date for tv_date and a
 * list of reminders, and each reminder is inflated from item_medicine_info into layMain. For each
 * reminder, the remind flag and the state that getState returns for currenDate choose the status
 * text, icon, colours, usage line and background. currenDate comes from setCurrentDate and is read
 * at bind time, so it should be set before the list is bound or refreshed. Taps on the row body
 * and the swipe menu go to the shared item listener, while a tap on the inflated view itself opens
 * AddMedicationReminderActivity for that reminder.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.medicineservice.AddMedicationReminderActivity;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindAllVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;

public class MedicineRemindAdapter extends CommonAdapter<MedicineRemindAllVo> {
    /**
     * Context used to load drawables and colours and to start the edit activity.
     */
    Context mcontext;
    /**
     * Date handed to getState for every reminder; it is null until setCurrentDate is called.
     */
    String currenDate;
    public MedicineRemindAdapter(Context context, int layoutId, List<MedicineRemindAllVo> datas) {
        super(layoutId, datas);
        this.mcontext=context;
    }
    /**
     * Only stores the value, so rows that are already bound show the old state until they are
     * bound again.
     */
    public void setCurrentDate(String time)
    {
        currenDate=time;
    }
    @Override
    protected void convert(final ViewHolder holder, final MedicineRemindAllVo item, final int position) {
        TextView tv_date = holder.getView(R.id.tv_date);
        LinearLayout layMain = holder.getView(R.id.layMain);
        tv_date.setText(item.createTime);
        // The holder is reused across groups, so old reminder views are removed before new ones
        // are added; without this, children from earlier binds would pile up. A null
        // medDrugRemindList leaves the container empty.
        layMain.removeAllViews();
        if(item.medDrugRemindList!=null)
        {
            for (int i = 0; i < item.medDrugRemindList.size(); i++) {
                // Drawables are loaded again for every reminder, so each inflated child gets its
                // own instances.
                Drawable drawabler = mcontext.getResources().getDrawable(R.drawable.icon_clcok03);
                Drawable drawable = mcontext.getResources().getDrawable(R.drawable.icon_clcok02);
                Drawable drawablel = mcontext.getResources().getDrawable(R.drawable.icon_clcok01);
                drawable.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
                drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
                drawablel.setBounds(0, 0, drawablel.getMinimumWidth(), drawablel.getMinimumHeight());
                // Each child is a newly inflated view with layout defaults, so styling set for one
                // reminder never carries over to another.
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_medicine_info, null);
                TextView tv_medicine_name = view.findViewById(R.id.tv_medicine_name);
                TextView tv_useInfo = view.findViewById(R.id.tv_useInfo);
                TextView tv_state = view.findViewById(R.id.tv_state);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_time = view.findViewById(R.id.tv_time);
                LinearLayout lay_remind = view.findViewById(R.id.lay_remind);
                LinearLayout right_view = view.findViewById(R.id.right_view);
                LinearLayout content_view = view.findViewById(R.id.content_view);
                final SwipeMenuLayout swipemenulayout = view.findViewById(R.id.swipemenulayout);
                // Held in a final local so the listeners below capture this particular reminder.
                final MedicineRemindListVo medicineRemindListVo = item.medDrugRemindList.get(i);
                tv_medicine_name.setText(medicineRemindListVo.drugName);
                tv_name.setText(medicineRemindListVo.personName);
                // The content area and right_view both close the swipe menu and pass this reminder
                // with the group position and 0, so the listener must tell them apart by v.
                content_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipemenulayout.smoothCloseMenu();
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemViewClick(v, holder, medicineRemindListVo, position, 0);
                    }
                });
                right_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipemenulayout.smoothCloseMenu();
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemViewClick(v, holder, medicineRemindListVo, position, 0);
                    }
                });
                // Example: remindTime "08:00,12:00,18:00,21:00" splits into four parts, and the
                // loop appends the first three, each followed by a space, then "..." at index 3,
                // giving "08:00 12:00 18:00 ...". With three parts or fewer no ellipsis is added.
                // A null remindTime leaves tv_time with the layout's default text.
                if (!(medicineRemindListVo.remindTime == null)) {
//                按逗号拆分提醒时间
                    String[] split = medicineRemindListVo.remindTime.split(",");
                    StringBuffer stringBuffer = new StringBuffer();
//                遍历
                    for (int i1 = 0; i1 < split.length; i1++) {
//                最多显示三个时间，其余用省略号表示
                        if (i1 >= 3) {
                            stringBuffer.append("...");
                            break;
                        }
                        stringBuffer.append(split[i1] + " ");
                    }
//                对方框内文字进行操作
                    tv_time.setText("提醒时间: " + stringBuffer.toString());
                }
                Log.e("aa",medicineRemindListVo.getState(currenDate));
                // A remind value that is empty or anything other than "1" is treated as paused and
                // shown as ended in gray before getState is consulted; for example, repeatInterval
                // 1 and remindCount 3 give "每 1 日 3 次 ".
                if (StringUtil.isEmpty(medicineRemindListVo.remind) || !medicineRemindListVo.remind.equals("1")) {
                    //暂停提醒
                    tv_state.setText("已结束");
                    tv_state.setTextColor(Color.parseColor("#999999"));
                    tv_state.setCompoundDrawables(drawabler, null, null, null);
                    tv_time.setTextColor(Color.parseColor("#999999"));
                    tv_useInfo.setText("每 " + medicineRemindListVo.repeatInterval + " 日 " + medicineRemindListVo.remindCount + " 次 ");
                    tv_useInfo.setTextColor(Color.parseColor("#999999"));
                    tv_medicine_name.setTextColor(Color.parseColor("#999999"));
                    lay_remind.setBackgroundResource(R.drawable.shape_medicine_gray);
                } else {
                    // getState is called again for each comparison; a result other than "1", "0"
                    // or "2" matches no branch and leaves the status views at their layout
                    // defaults.
                    if (medicineRemindListVo.getState(currenDate).equals("1")) {
                        //进行中
                        tv_state.setText("提醒中");
                        tv_state.setTextColor(Color.parseColor("#FF6E03"));
                        tv_state.setCompoundDrawables(drawablel, null, null, null);
                        // The active state shows remainingDays, while the not-started state below
                        // shows days.
                        tv_useInfo.setText(new SpanUtils()
                                .append("每 ")
                                .append(medicineRemindListVo.repeatInterval + "")
                                .append(" 日 ")
                                .append(medicineRemindListVo.remindCount + "")
                                .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                                .append(" 次 ")
                                .append("  剩余 ")
                                .append(medicineRemindListVo.remainingDays + "")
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
                        tv_useInfo.setText("每 " + medicineRemindListVo.repeatInterval + " 日 " + medicineRemindListVo.remindCount + " 次 ");
                        tv_useInfo.setTextColor(Color.parseColor("#999999"));
                        tv_medicine_name.setTextColor(Color.parseColor("#999999"));
                        lay_remind.setBackgroundResource(R.drawable.shape_medicine_gray);
                    }
                }
                // Tapping the inflated view opens the edit screen with this reminder as the "item"
                // extra; putExtra requires the reminder type to be Serializable or Parcelable for
                // this call to compile.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mcontext,AddMedicationReminderActivity.class);
                        intent.putExtra("item",medicineRemindListVo);
                        mcontext.startActivity(intent);
                    }
                });
                // Children are appended in list order, so layMain shows the reminders in the order
                // of medDrugRemindList.
                layMain.addView(view);
            }
        }
    }

}
