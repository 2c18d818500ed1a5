/*
 * Binds a flat list of MedicineRemindListVo by emptying each row's layMain container, so views
 * left there by an earlier bind of the recycled holder are dropped.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;

import java.util.List;

public class NewMedicineRemindAdapter extends CommonAdapter<MedicineRemindListVo> {
    Context mcontext;
    public NewMedicineRemindAdapter(Context context, int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
        this.mcontext=context;
    }

    @Override
    protected void convert(final ViewHolder holder, final MedicineRemindListVo item, final int position) {
        TextView tv_date = holder.getView(R.id.tv_date);
        LinearLayout layMain = holder.getView(R.id.layMain);
        // removeAllViews runs on every bind because the holder may be reused for another item.
        layMain.removeAllViews();
        LayoutInflater.from(holder.getContext()).inflate(R.layout.item_medicine_info, null);
    }
}
