/*
 * Binds each MedicineRemindListVo search result into a row that shows drugName and the date part
 * of createTime.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class SearchMoreJtyxAdapter extends CommonAdapter<MedicineRemindListVo> {

    /**
     * Takes no Context, since binding needs only text fields and DateUtil.
     */
    public SearchMoreJtyxAdapter(int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MedicineRemindListVo item, int position) {
        TextView tv_hospital_name = holder.getView(R.id.tv_hospital_name);
        TextView tv_department = holder.getView(R.id.tv_department);
        TextView tv_date = holder.getView(R.id.tv_date);
        tv_hospital_name.setText(item.drugName);
        tv_department.setText(item.drugName);
        // createTime is given with a full date-time pattern and a date-only pattern, so the row
        // shows the date without the time.
        tv_date.setText(DateUtil.formatDateStr(item.createTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
    }
}
