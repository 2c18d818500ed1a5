/*
 * Binds each MedicineRemindListVo into a row showing the drug name, the person name and the
 * reminder's creation date.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class SearchMoreYytxAdapter extends CommonAdapter<MedicineRemindListVo> {
    public SearchMoreYytxAdapter(int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final MedicineRemindListVo item, final int position) {
        TextView tv_yytx_medicine_name = holder.getView(R.id.tv_yytx_medicine_name);
        TextView tv_patient = holder.getView(R.id.tv_patient);
        TextView tv_yytx_date = holder.getView(R.id.tv_yytx_date);
        TextView view = holder.getView(R.id.tv_result);

        tv_yytx_medicine_name.setText(item.drugName);
        tv_patient.setText(item.personName);
        // The create time is parsed with the full date-time pattern and printed with the date-only
        // pattern, so the hour, minute and second part is dropped from the shown text.
        tv_yytx_date.setText(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" ));
    }
}
