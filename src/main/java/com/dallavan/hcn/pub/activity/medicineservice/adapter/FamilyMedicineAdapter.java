/*
 * Binds a family medication list in which each MedicineRemindListVo is either a date header or a
 * swipeable drug row, chosen by whether isDate is non-empty. Drug rows show the drug name with
 * icons that depend on source, plus the manufacturer, the person name and a date-only creation
 * time. Taps on the row body and on the delete icon both close the swipe menu and go to the shared
 * item listener, which tells them apart by the clicked view.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;

public class FamilyMedicineAdapter extends CommonAdapter<MedicineRemindListVo> {
    /**
     * Context from the constructor, used here only to load drawable resources.
     */
    Context mcontext;
    public FamilyMedicineAdapter(Context context, int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
        this.mcontext=context;
    }

    @Override
    protected void convert(final ViewHolder holder, final MedicineRemindListVo item, final int position) {
        final SwipeMenuLayout swipe_layout = holder.getView(R.id.swipe_layout);
        LinearLayout layName = holder.getView(R.id.layName);
        TextView tv_date = holder.getView(R.id.tv_date);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tv_patient = holder.getView(R.id.tv_patient);
        TextView tv_time = holder.getView(R.id.tv_time);
        // Both branches set the visibility of layName and swipe_layout, because a recycled holder
        // may last have shown the other kind of row.
        if(!TextUtils.isEmpty(item.isDate))
        {
            tv_date.setText(item.isDate);
            layName.setVisibility(View.VISIBLE);
            swipe_layout.setVisibility(View.GONE);
        }else{
            layName.setVisibility(View.GONE);
            swipe_layout.setVisibility(View.VISIBLE);
            TextView tv_medicinr_name = holder.getView(R.id.tv_medicinr_name);
            ImageView ivDel = holder.getView(R.id.ivDel);
            Drawable drawablel = mcontext.getResources().getDrawable(R.drawable.icon_building);
            Drawable drawabler = mcontext.getResources().getDrawable(R.drawable.icon_ypsms);
            Drawable drawable = mcontext.getResources().getDrawable(R.drawable.icon_medicine);
            Drawable drawablet = mcontext.getResources().getDrawable(R.drawable.tab_cf);
            // setCompoundDrawables draws each drawable at its own bounds, so every bound is first
            // set to the drawable's minimum size; without this the icons would be drawn at zero
            // size.
            drawablel.setBounds(0, 0, drawablel.getMinimumWidth(), drawablel.getMinimumHeight());
            drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawablet.setBounds(0, 0, drawablet.getMinimumWidth(), drawablet.getMinimumHeight());
            final SwipeMenuLayout swipemenulayout = holder.getView(R.id.swipe_layout);
            final LinearLayout content_view = holder.getView(R.id.content_view);
            // A source of exactly "1" gets the icon_building and tab_cf icons; any other value,
            // null included, gets icon_medicine and icon_ypsms.
            if(!StringUtil.isEmpty(item.source)&&"1".equals(item.source))
            {
                tv_medicinr_name.setCompoundDrawables(drawablel, null, drawablet, null);
            }else{
                tv_medicinr_name.setCompoundDrawables(drawable, null, drawabler, null);
            }
            tv_medicinr_name.setText(item.drugName);
            // tvName shows the manufacturer only when prescriptionId is empty. Otherwise it is
            // cleared.
            if(StringUtil.isEmpty(item.prescriptionId)) {
                tvName.setText(item.manufacturer);
            } else {
                // Clearing here matters because the holder is reused, so a prescription row would
                // otherwise keep a previous row's manufacturer.
                tvName.setText("");
            }
            tv_patient.setText(item.personName);
            // createTime is given with a full date-time pattern and a date-only pattern, so the
            // row shows the date without the time.
            tv_time.setText(DateUtil.formatDateStr(item.createTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
            content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed before forwarding so the row is not left swiped open; the
                    // adapter position is passed as both of the last two arguments.
                    swipemenulayout.smoothCloseMenu();
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipemenulayout.smoothCloseMenu();
                    // The delete icon forwards the same arguments as the row body, so the listener
                    // can tell the two taps apart only by v.
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });
        }
    }
}
