/*
 * Shows a fee's medicine detail items as list rows, reusing the ListView's recycled convertView
 * with a ViewHolder kept in its tag. Each bind fills the name, specification, quantity, price,
 * frequency, dosage, usage and total fee, hides the divider on the last row, and hides the
 * frequency or dosage text when that value is "0".
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMWesMedMedicineDetailsVo;

import java.util.List;

public class PMWesternMedicineAdapter extends BaseAdapter {
    private List<PMWesMedMedicineDetailsVo> mPMWesMedMedicineDetailsVo;
    private Context mContext;

    public PMWesternMedicineAdapter(Context context, List<PMWesMedMedicineDetailsVo> pmWesMedMedicineDetailsVo) {
        mContext = context;
        this.mPMWesMedMedicineDetailsVo = pmWesMedMedicineDetailsVo;
    }

    @Override
    public int getCount() {
        return mPMWesMedMedicineDetailsVo.size();
    }

    @Override
    public Object getItem(int position) {
        return mPMWesMedMedicineDetailsVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is read first, so position must lie within the list.
        final PMWesMedMedicineDetailsVo pmWesMedMedicineDetailsVo = mPMWesMedMedicineDetailsVo.get(position);
        ViewHolder viewHolder = null;

        // Only views that are not recycled are inflated and have their children looked up.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_westernmedicine, null);
            viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // No divider below the last item
        if (position == mPMWesMedMedicineDetailsVo.size() - 1) {
            viewHolder.v_line.setVisibility(View.GONE);
        } else {
            // Set both ways because a recycled view may come from the last row, where the divider
            // was hidden.
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_medicine_type.setText(pmWesMedMedicineDetailsVo.itemName);
        viewHolder.tv_g.setText(pmWesMedMedicineDetailsVo.specification);
        // Concatenating with "" turns quantity into a String whatever its type, so the
        // CharSequence overload of setText is used.
        viewHolder.tv_num.setText("" + pmWesMedMedicineDetailsVo.quantity);
        viewHolder.tv_money.setText(pmWesMedMedicineDetailsVo.price);
        // INVISIBLE rather than GONE keeps the hidden field's space so the row layout does not
        // shift. The text is still set, so a frequency of "0" is present but not shown.
        if ("0".equals(pmWesMedMedicineDetailsVo.frequency)) {
            viewHolder.tv_time.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_time.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_time.setText(pmWesMedMedicineDetailsVo.frequency);
        if (pmWesMedMedicineDetailsVo.dosage.equals("0")) {
            viewHolder.tv_count.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_count.setVisibility(View.VISIBLE);
        }
        // Example: dosage "2" with unit "mg" shows 一次2mg.
        viewHolder.tv_count.setText("一次" + pmWesMedMedicineDetailsVo.dosage + pmWesMedMedicineDetailsVo.dosageUnit);
        viewHolder.tv_type.setText(pmWesMedMedicineDetailsVo.usage);
        viewHolder.tv_money_total.setText(pmWesMedMedicineDetailsVo.totalFee);

        return convertView;
    }

    /**
     * Child views kept in the row tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public TextView tv_medicine_type;
        public View v_line;
        public TextView tv_g;
        public TextView tv_num;
        public TextView tv_count;
        public TextView tv_money;
        public TextView tv_time;
        public TextView tv_type;
        public TextView tv_money_total;
    }
}
