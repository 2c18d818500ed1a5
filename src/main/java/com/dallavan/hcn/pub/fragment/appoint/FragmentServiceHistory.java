/*
 * Lists service appointment records for the user's mpiId in a pull-to-refresh list built on
 * MyBaseRecycleFragment. initUI hides the title bar and allows only the pull-down gesture, which
 * calls refresh to request records through getData. The adapter fills each row with labelled
 * fields and a colored status badge. Tapping a row opens ServiceAppointDetailActivity with that
 * row's record.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.ServiceAppointDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordVo;

import java.util.ArrayList;

/**
 * 服务预约记录
 */
public class FragmentServiceHistory extends MyBaseRecycleFragment<ServiceAppointRecordVo> {


    @Override
    protected void initUI() {
        GONE($(R.id.title_bar_layout));
        setDividerShow();
        // Only pull-from-start is enabled, so no gesture reaches the empty onPullUpToRefresh and
        // the list loads in a single request.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }


    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<ServiceAppointRecordVo>(mContext) {

            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_service_his_item;
            }

            @Override
            public void bindView(View v, int position, ServiceAppointRecordVo bean) {
                // Each field is set only when present; otherwise the view is cleared.
                if (!StringUtils.isEmpty(bean.serviceName)) {
                    setText(v, R.id.serviceName, "服务项：" + bean.serviceName);
                } else {
                    setText(v, R.id.serviceName, "");
                }
                if (!StringUtils.isEmpty(bean.personName)) {
                    setText(v, R.id.regname, "服务对象：" + bean.personName);
                } else {
                    setText(v, R.id.regname, "");
                }
                if (!StringUtils.isEmpty(bean.apptDt)) {
                    // Reformats the timestamp from yyyy-MM-dd HH:mm:ss to its date part, dropping
                    // the time of day.
                    setText(v, R.id.regDate, "就诊时间：" + DateFormatUtils.formatDateStr(bean.apptDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                } else {
                    setText(v, R.id.regDate, "");
                }
                if (!StringUtils.isEmpty(bean.memberName)) {
                    setText(v, R.id.server, "服务人：" + bean.memberName);
                } else {
                    setText(v, R.id.server, "");
                }
                TextView status = (TextView) ViewHolder.get(v, R.id.tv_status);
                // Rows are recycled, so this reset is needed. Without it, a row whose badge was
                // hidden for an unknown status would stay hidden when reused for a known status.
                status.setVisibility(View.VISIBLE);
                // A null apptStatus is treated as unknown. Any code outside 0 to 4 hides the badge.
                switch (bean.apptStatus == null ? "" : bean.apptStatus) {
                    case "0":
                        status.setText("预约中");
                        status.setBackgroundResource(R.drawable.service_rec_yellow_selector);
                        break;
                    case "1":
                        status.setText("待服务");
                        status.setBackgroundResource(R.drawable.service_rec_green_selector);
                        break;
                    case "2":
                        status.setText("已完成");
                        status.setBackgroundResource(R.drawable.service_rec_orang_selector);
                        break;
                    case "3":
                        status.setText("已取消");
                        status.setBackgroundResource(R.drawable.service_rec_gray_selector);
                        break;
                    case "4":
                        status.setText("未通过");
                        status.setBackgroundResource(R.drawable.service_rec_red_selector);
                        break;
                    default:
                        // The badge is made visible again before the switch on every bind.
                        FragmentServiceHistory.this.GONE(status);
                        break;
                }
                setOnClick(v, bean, position);
            }
        };
    }


    @Override
    public void onListItemPartClick(View v, Object obj, int part) {
        Bundle bundle = new Bundle();
        // The cast assumes the clicked object is a ServiceAppointRecordVo. The whole record goes
        // as a Serializable under "key1", and the detail screen opens for a result with request
        // code 100.
        bundle.putSerializable("key1", (ServiceAppointRecordVo) obj);
        IntentHelper.openClassForResult(mContext, ServiceAppointDetailActivity.class, 100, bundle);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    public void refresh() {
        ArrayList<Object> list = new ArrayList<>();
        // Without user info, the argument list stays empty and the request is still sent.
        if (AppApplication.userInfoVo != null)
            list.add(AppApplication.userInfoVo.mpiId);
        // Calls queryApptByMpiId on pcn.pcnApptFamilyDoctorService and parses the results as
        // ServiceAppointRecordVo rows.
        getData(ServiceAppointRecordVo.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "queryApptByMpiId", list, 2, false);
    }


    @Override
    public View showEmptyView(String mErrorToast) {
        // Shows the nodata image together with whatever message the caller passes in.
        return showEmptyView(mErrorToast, R.drawable.nodata);
    }


}
