/*
 * Performs the requests behind the health-record list fragment and reports their results through
 * IWorkResult callbacks, chosen by the task code passed to Execute. Loading fetches one page for
 * the data type given at construction. It turns each server row's key/value map into a
 * MonitorDataBean by matching item titles for that type, and it shows or hides the fragment's
 * see-more button from the result's hasNext flag. Deleting sends one record id; on success it
 * shows a toast, broadcasts the bloodpressurelist action and calls back with true. The remaining
 * tasks build the red swipe delete item and attach the see-more footer to a list view.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the data type and empty message fixed at construction. The fragment passed to super
 * supplies views, requests and toasts.
 */
public class BloodPressureListWork extends IWork {

    /**
     * Task codes for Execute. The callbacks in this class report every result under INIT,
     * whichever task produced it.
     */
    public static final int DELETE = 1;
    public static final int INIT = 0;
    public static final int INIT_SWIP = 2;
    public static final int INIT_BTNMORE = 3;

    private int dataType;
    private String erroeToast;

    public BloodPressureListWork(BaseFragment baseFragmentTemp, int type, String erroe) {

        super(baseFragmentTemp);
        dataType = type;
        erroeToast = erroe;

    }

    /**
     * Each task reads its own args by position and cast: INIT needs (int page, int pageCount),
     * DELETE needs (String id, int category), INIT_BTNMORE needs (int list view id), and INIT_SWIP
     * needs none. A wrong type throws ClassCastException, too few args throw
     * ArrayIndexOutOfBoundsException, and an unknown code does nothing.
     */
    @Override
    public <T> T Execute(int taskType, IWorkResult iWorkResult, Object... args) {
        switch (taskType) {
            case INIT:
                getHealthyMonitorDetails(iWorkResult, (int) args[0], (int) args[1]);
                break;
            case DELETE:
                deleteData(iWorkResult, (String) args[0], (int) args[1]);
                break;
            case INIT_SWIP:
                createSwip(iWorkResult);
                break;
            case INIT_BTNMORE:
                createMore((int) args[0]);
                break;
        }
        // Results travel only through callbacks; every task returns null.
        return null;
    }


    /**
     * The footer is inflated with the list as parent but not attached, so addFooterView can add it
     * with the list's layout params.
     */
    private void createMore(int lvId) {
        ListView lv = (ListView) getFragment().$(lvId);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View footview = mInflater.inflate(R.layout.jkjc_layout_seemore, lv,false);
        ((Button)footview.findViewById(R.id.bloodlist_seemore)).setText("查看更多");
        lv.addFooterView(footview);
    }

    /**
     * The creator builds the delete item for each menu the list asks for. It is handed to the
     * callback synchronously, before this method returns.
     */
    private SwipeMenuCreator createSwip(final IWorkResult iWorkResult) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenuDelete(menu);
            }
        };

        iWorkResult.OnPostResult(INIT, creator);

        return creator;
    }

    /**
     * Each menu gets only this one item, which is why the fragment's menu listener treats any tap
     * as delete without checking the index.
     */
    private void createMenuDelete(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
        deleteItem.setTitle("删除");
        deleteItem.setWidth(dp2px(85));
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B, 0x2F)));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    /**
     * Converts dp to pixels using the screen density and truncates the result. For example, 85dp
     * at density 2.0 gives 170, and at density 1.5 gives 127.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }


    private void getHealthyMonitorDetails(final IWorkResult iWorkResult, final int page, int pageCount) {
        UpdateBean updateBean = CacheManager.getInstance().getUpdateBean();

        // Without a cached UpdateBean, no request is made and the callback is never called.
        if(updateBean == null)
            return;

        getFragment().getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient newParent, HttpRequestPath path, String code, ALDResult result, String errorMsg) {
                // hasNext controls the see-more button: it is shown while more pages remain and
                // hidden on the last page.
                if (result.isHasNext()) {
                    getFragment().VISIBLE(R.id.bloodlist_seemore);
                }
                if(!result.isHasNext()){
                    getFragment().GONE(R.id.bloodlist_seemore);
                }

                List<MonitorDataBean> listResult = new ArrayList<>();
                List<MonitorDataBean> newList = new ArrayList<>();
                // The result object is cast to a ListItemBean list. Each item carries one
                // measurement's fields keyed by item code.
                List<ListItemBean> list = (List<ListItemBean>) result.getObj();

                // A non-empty page hides the empty view only when it is page 1; later pages leave
                // the empty view as it is.
                if (!StringUtils.isEmpty(list)) {
                    if(page == 1) {
                        getFragment().HideEmptyView();
                    }

                    for(ListItemBean listItemBean: list){
                        MonitorDataBean monitorDataBean = new MonitorDataBean();
                        // For each code key, the item title that matches dataType selects the
                        // field, and the bounds come from sibling keys. For example, if code K has
                        // the systolic title, map[K] is the value, map[K+"lower"] the lower bound
                        // and map[K+"upper"] the upper bound. Keys whose title matches nothing for
                        // this type are ignored.
                        Map<String, String> map = listItemBean.getDataMap();
                        Set<String> set = map.keySet();
                        for (String key : set) {
                            ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(mContext, key);
                            // Types 0 and 5 fill two values, using lower/upper and lower2/upper2.
                            // Types 1, 2 and 4 fill value, and type 1 reads only a lower bound.
                            if(dataType == 0){

                                if ("收缩压".equals(itemTypeBean.title)) {
                                    monitorDataBean.systolic = map.get(key);
                                    monitorDataBean.lower = map.get(key+"lower");
                                    monitorDataBean.upper = map.get(key+"upper");
                                }else if ("舒张压".equals(itemTypeBean.title)) {
                                    monitorDataBean.diastolic = map.get(key);
                                    monitorDataBean.lower2 = map.get(key+"lower");
                                    monitorDataBean.upper2 = map.get(key+"upper");
                                }
                            }else if(dataType == 1){
                                if ("血氧饱和度".equals(itemTypeBean.title)) {
                                    monitorDataBean.value = map.get(key);
                                    monitorDataBean.lower = map.get(key+"lower");
                                }
                            }else if(dataType == 2){
                                if ("体温".equals(itemTypeBean.title)) {
                                    monitorDataBean.value = map.get(key);
                                    monitorDataBean.lower = map.get(key+"lower");
                                    monitorDataBean.upper = map.get(key+"upper");
                                }
                            }else if(dataType == 4){
                                if ("体重".equals(itemTypeBean.title)) {
                                    monitorDataBean.value = map.get(key);
                                    monitorDataBean.lower = map.get(key+"lower");
                                    monitorDataBean.upper = map.get(key+"upper");
                                }
                            }else if(dataType == 5){
                                if ("空腹血糖".equals(itemTypeBean.title)) {
                                    monitorDataBean.fastingXT = map.get(key);
                                    monitorDataBean.lower = map.get(key+"lower");
                                    monitorDataBean.upper = map.get(key+"upper");
                                }else if ("餐后血糖".equals(itemTypeBean.title)) {
                                    monitorDataBean.postprandialXT = map.get(key);
                                    monitorDataBean.lower2 = map.get(key+"lower");
                                    monitorDataBean.upper2 = map.get(key+"upper");
                                }
                            }
                        }
                        // A row is kept only if at least one value field was filled, so rows
                        // holding only other item types are dropped.
                        if(!StringUtils.isEmpty(monitorDataBean.systolic)
                                || !StringUtils.isEmpty(monitorDataBean.diastolic)
                                || !StringUtils.isEmpty(monitorDataBean.value)
                                || !StringUtils.isEmpty(monitorDataBean.fastingXT)
                                || !StringUtils.isEmpty(monitorDataBean.postprandialXT)) {

                            // Only the exact serial "00" gives source 1; every other serial gives
                            // source 2.
                            if(listItemBean.device_sn.equals("00")){
                                monitorDataBean.source = 1;//手动录入的
                            }else {
                                monitorDataBean.source = 2;//设备录入的
                            }
                            // device_id becomes the bean's id, which the fragment later sends as
                            // the record id when deleting.
                            monitorDataBean.id = listItemBean.device_id;
                            monitorDataBean.date = listItemBean.measure_date;
                            monitorDataBean.operator = listItemBean.inputer;
                            listResult.add(monitorDataBean);
                        }
                    }
                    // The caller gets the filtered list, which is empty if no row matched this
                    // type.
                    iWorkResult.OnPostResult(INIT, listResult);
                }else {
                    // An empty page shows the type's empty message unless the code is a network
                    // error or timeout, so a failed request does not report that there is no data.
                    if(!code.equals(JKJCAppConstant.NET_ERROR) && !code.equals(JKJCAppConstant.NET_TIMEOUT)){
                        getFragment().ShowEmptyView(erroeToast);
                    }
                    // The empty list is still passed on, so the caller's callback runs in both
                    // branches.
                    iWorkResult.OnPostResult(INIT, listResult);
                }
            }
        }, IndexHttpClient.HttpGetData, IndexHttpClient.class).getDate(KeyValueUtils.getClassifySn(dataType), updateBean.cardNo, updateBean.cardType,"","", page ,pageCount, updateBean.dataId);

    }

    /**
     * The delete is treated as successful only when the server answers code "1".
     */
    private void deleteData(final IWorkResult iWorkResult, String data_id, int categroy) {
        getFragment().getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient newParent, HttpRequestPath path, String code, ALDResult result, String errorMsg) {
                if (code.equals("1")) {
                    getFragment().showToast("删除成功");
                    Intent intent = new Intent();
                    // The broadcast tells receivers registered for the bloodpressurelist action
                    // that a record was removed.
                    intent.setAction("bloodpressurelist");
                    mContext.sendBroadcast(intent);
                    iWorkResult.OnPostResult(INIT, true);
                } else {
                    // Failures never call back; they only show a toast, with a network message for
                    // error or timeout codes and a delete-failed message otherwise.
                    if(!code.equals(JKJCAppConstant.NET_ERROR) && !code.equals(JKJCAppConstant.NET_TIMEOUT)){
                        getFragment().showToast("删除失败");
                    }else {
                        getFragment().showToast("网络异常~");
                    }
                }
            }
        }, IndexHttpClient.HttpDeleteData, IndexHttpClient.class).deleteData(data_id);
    }
}
