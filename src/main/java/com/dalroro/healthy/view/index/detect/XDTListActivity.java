/*
 * Shows a paged list of ECG records in which each row shows the date part of the measurement time,
 * and tapping a row part opens ImageActivity with the record's value. Pull-down and pull-up send
 * the same monitor-details request, using DetectingGridActivity's static identity fields and the
 * inherited page counter. Pull-up sends it only while hasNext is set.
 */
package com.dalroro.healthy.view.index.detect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.ImageActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class XDTListActivity extends BaseListActivity<MonitorDataBean> implements View.OnClickListener {

    @Override
    protected ALDBaseAdapter<MonitorDataBean> initAdapter() {
        return new ALDBaseAdapter<MonitorDataBean>(context, null) {

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    // Inflates a row only when no recycled view is given.
                    view = mInflater.inflate(R.layout.ajk_layout_xindiantu, parent, false);
                }
                MonitorDataBean bean = getItem(position);
                // Keeps only the text before the first space, so a date-time string shows just its
                // date; text with no space is shown whole.
                setText(view, R.id.xdt_text, "测量时间：" + bean.date.split(" ")[0]);
                // Binds the bean to the row so the part-click listener below receives it as obj.
                setOnClick(view, bean, position);
                return view;
            }
        };
    }

    @Override
    protected void initUI() {
        setTitleStr("心电图");
        onCreateBack();
        this.setAutoLoadMore();
        this.setDividerShow();
        // The state argument is ignored: any part click opens the image for that record's value.
        getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {

            @Override
            public void onListItemPartClick(View view, Object obj, int state) {
                MonitorDataBean bean = (MonitorDataBean) obj;
                IntentHelper.openClass(context, ImageActivity.class, bean.value);

            }
        });
    }

    /**
     * Row clicks do nothing; opening a record goes through the part-click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // XINDIANTU (ECG) selects the record type, and 20 is the page size.
        // HttpGetMonitorDataDeatails tags the request, and the text is shown when no data comes
        // back.
        IndexHttpClient client = (IndexHttpClient) getHttpClient(false, IndexHttpClient.HttpGetMonitorDataDeatails, "暂无心电图数据", IndexHttpClient.class);
        client.getHealthyMontiorDetails(DetectingGridActivity.XINDIANTU, DetectingGridActivity.idcard, page, 20, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When hasNext is false, no request is sent and a load-done toast is shown on the list
        // instead.
        if (hasNext) {
            IndexHttpClient client = (IndexHttpClient) getHttpClient(false, IndexHttpClient.HttpGetMonitorDataDeatails, "暂无心电图数据", IndexHttpClient.class);
            client.getHealthyMontiorDetails(DetectingGridActivity.XINDIANTU, DetectingGridActivity.idcard, page, 20, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
        } else {
            LoadMoreDoneToast("", getListView());
        }
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}
