/*
 * Shows the line items of a payment detail, with name, quantity, unit price and total fee per row,
 * reusing rows through a ViewHolder stored in each row's tag. The separator under the last row is
 * made INVISIBLE, so that row keeps the line's space instead of collapsing it.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineDetailsVo;

import java.util.List;

/**
 * 核收付款详情单适配器
 */
public class PMDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference; getView looks up the record by position in this list.
     */
    private List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos;
    public PMDetailAdapter(Context context,List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos) {
        mContext = context;
        this.pmHerbalMedicineDetailsVos = pmHerbalMedicineDetailsVos;
    }

    @Override
    public int getCount() {
        return pmHerbalMedicineDetailsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pmHerbalMedicineDetailsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder comes either from a fresh inflation or from the tag of a recycled row.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_detail, null);
            viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With 2 items, position 1 hides its line and position 0 shows it. The explicit VISIBLE is
        // needed because a recycled view may come from a former last row.
        if (position == pmHerbalMedicineDetailsVos.size()-1){
            viewHolder.v_line.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }
        // Each field below looks the record up again by the same position.
        viewHolder.tv_medicine_type.setText(pmHerbalMedicineDetailsVos.get(position).itemName);
        viewHolder.tv_money.setText(pmHerbalMedicineDetailsVos.get(position).price);
        // Appending an empty string turns the quantity into text, so setText gets a CharSequence
        // rather than a resource id.
        viewHolder.tv_count.setText(pmHerbalMedicineDetailsVos.get(position).quantity+"");
        viewHolder.tv_money_total.setText(pmHerbalMedicineDetailsVos.get(position).totalFee);
        return convertView;
    }
    /**
     * Caches the child views of one row so rebinding does not search the layout again.
     */
    public   class ViewHolder{
        public TextView tv_medicine_type;
        public TextView tv_count;
        public TextView tv_money;
        public TextView tv_money_total;
        public View v_line;
    }
}
