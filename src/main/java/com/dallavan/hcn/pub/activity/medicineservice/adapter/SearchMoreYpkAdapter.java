/*
 * Binds each DrugVo into a list row for the CommonAdapter base: convert writes the drug name and
 * origin into two TextViews, puts a medicine icon to the left of the name, and forwards taps on
 * the row container to the item-click listener held by the base adapter. The Context given to the
 * constructor is kept only to load that icon.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.List;

public class SearchMoreYpkAdapter extends CommonAdapter<DrugVo> {
    Context mcontext;

    public SearchMoreYpkAdapter(Context context, int layoutId, List<DrugVo> datas) {
        super(layoutId, datas);
        mcontext = context;
    }

    @Override
    protected void convert(final ViewHolder holder, final DrugVo item, final int position) {
        LinearLayout llItem = holder.getView(R.id.llItem);
        TextView tv_ypk_medicine_name = (TextView) holder.getView(R.id.tv_ypk_medicine_name);
        TextView tv_patient = (TextView) holder.getView(R.id.tv_patient);

        // The icon is loaded again on every bind, and setBounds at its minimum size is required
        // because setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing for a
        // drawable whose bounds are empty.
        Drawable drawable = mcontext.getResources().getDrawable(R.drawable.icon_medicine);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv_ypk_medicine_name.setText(item.medicationName);
        tv_ypk_medicine_name.setCompoundDrawables(drawable, null, null, null);
        tv_ypk_medicine_name.setCompoundDrawablePadding(10);
        tv_patient.setText(item.originName);

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }
}
