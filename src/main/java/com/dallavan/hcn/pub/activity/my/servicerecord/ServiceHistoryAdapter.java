/*
 * Binds each ServiceRecordItemBean to a row of adapter_service_left. A row shows the name and
 * description, passes total and remaining counts to a PercentView2, and shows either a finished
 * label or the remaining and total counters.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.content.Context;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordItemBean;
import com.dallavan.hcn.pub.view.PercentView2;

public class ServiceHistoryAdapter extends BaseAdapter<ServiceRecordItemBean> {

    public ServiceHistoryAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_service_left;
    }

    @Override
    public void bindView(View view, final int position, final ServiceRecordItemBean bean) {
        PercentView2 pv_icon = ViewHolder.get(view , R.id.pv_icon);
        // Total is set before progress; for times 10 and remainTimes 4 the view receives 10 and
        // then 4.
        pv_icon.setTotalProgress(bean.times);
        pv_icon.setProgress(bean.remainTimes);
        setText(view, R.id.name, bean.serviceName);
        setText(view, R.id.content, bean.serviceDesc);
        // Only a remainTimes of 0 shows the finished label. Both branches set the visibility of
        // both views, so a reused row never keeps the state of the item it showed before.
        if (bean.remainTimes == 0){
            ViewHolder.get(view, R.id.tv_finished).setVisibility(View.VISIBLE);
            ViewHolder.get(view, R.id.rel_percent).setVisibility(View.GONE);
        }else {
            ViewHolder.get(view, R.id.rel_percent).setVisibility(View.VISIBLE);
            ViewHolder.get(view, R.id.tv_finished).setVisibility(View.GONE);
            setText(view, R.id.left, bean.remainTimes + "");
            setText(view, R.id.sum, bean.times + "");
        }
        // Registers the row click with its bean and position, which reaches the host as the obj of
        // onListItemPartClick.
        setOnClick(view, bean, position);
    }
}
