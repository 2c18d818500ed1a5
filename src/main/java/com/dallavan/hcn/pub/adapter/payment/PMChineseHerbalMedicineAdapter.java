/*
 * Shows the herbal medicine line items of a payment, one row per PMHerbalMedicineDetailsVo, with
 * item name, remark, unit price, quantity, specification and total fee. Rows are recycled through
 * a ViewHolder stored in the row's tag. Every displayed field is therefore set again on each bind.
 * The separator line is removed only on the last row.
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
 * 中草药核收付款详情适配器
 */
public class PMChineseHerbalMedicineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read directly on each call, so the count and order come from the caller's list.
     */
    private List<PMHerbalMedicineDetailsVo> mPmHerbalMedicineDetailsVos;
    public PMChineseHerbalMedicineAdapter(Context context,List<PMHerbalMedicineDetailsVo> pmHerbalMedicineVo){
        mContext=context;
        mPmHerbalMedicineDetailsVos=pmHerbalMedicineVo;
    }

    @Override
    public int getCount() {
        return mPmHerbalMedicineDetailsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPmHerbalMedicineDetailsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The record is fetched before any view work, so an out-of-range position throws here.
        final PMHerbalMedicineDetailsVo pmHerbalMedicineDetailsVo=mPmHerbalMedicineDetailsVos.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_chineseherbal, null);
            viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
            viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);

            if(position==mPmHerbalMedicineDetailsVos.size()-1){

            }
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With 4 items, position 3 gets GONE and takes no space, while positions 0 to 2 get
        // VISIBLE. The reset matters when a former last row is reused elsewhere.
        if(position==mPmHerbalMedicineDetailsVos.size()-1){
            viewHolder.v_line.setVisibility(View.GONE);
        }else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_medicine_type.setText(pmHerbalMedicineDetailsVo.itemName);
        // A remark of exactly "0" hides the mark but keeps its space. Any other value shows it.
        // The text is still set below, so the hidden view holds "0".
        if("0".equals(pmHerbalMedicineDetailsVo.remark)){
            viewHolder.tv_mark.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.tv_mark.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_mark.setText(pmHerbalMedicineDetailsVo.remark);
        viewHolder.tv_money.setText(pmHerbalMedicineDetailsVo.price);
        // String.valueOf makes sure setText receives text rather than a numeric value that setText
        // would treat as a resource id.
        viewHolder.tv_num.setText(String.valueOf(pmHerbalMedicineDetailsVo.quantity));
        viewHolder.tv_g.setText(pmHerbalMedicineDetailsVo.specification);
        // Price and total fee are shown exactly as stored, with no formatting.
        viewHolder.tv_money_total.setText(pmHerbalMedicineDetailsVo.totalFee);
        return convertView;
    }
    /**
     * Holds the child views of one row, stored in the row's tag.
     */
    public   class ViewHolder{
        public TextView tv_medicine_type;
        public TextView tv_mark;
        public TextView tv_money;
        public TextView tv_num;
        public TextView tv_g;
        public TextView tv_money_total;
        public View v_line;
    }
}
