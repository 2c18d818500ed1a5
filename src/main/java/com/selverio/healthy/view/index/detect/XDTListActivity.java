/*
 * Lists ECG records for the card held in CacheManager's UpdateBean, one row per measurement time,
 * and opens a tapped record's value in ImageActivity. Pulling requests a page of 20 records
 * through IndexHttpClient.getDate, and the adapter's addItems keeps only records whose data keys
 * map to the item type titled "心电". That lookup needs the item types cached in CacheManager. So
 * when the intent asks for them ("key5", default true), initUI loads them through getData first,
 * and isAlreadyGetItemType blocks paging requests until that load succeeds.
 */
package com.selverio.healthy.view.index.detect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.view.OnListItemPartClickListener;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseListActivity;
import com.selverio.healthy.view.base.ImageActivity;
import com.selverio.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XDTListActivity extends BaseListActivity<ListItemBean> implements View.OnClickListener {

    /**
     * Taken from CacheManager in initUI and read again on a pull while it is still null; no
     * request is made while it stays null.
     */
    UpdateBean updateBean;
    public boolean isAlreadyGetItemType = true;// 初始化为true,以确保在第一次加载时可以获取数据；
    /**
     * Read from the "key5" extra. When it is true, initUI clears isAlreadyGetItemType before
     * loading the item types.
     */
    public boolean isNeedGetItemType;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Skipped until the item types are loaded, since addItems needs them to pick out the
        // records.
        if (isAlreadyGetItemType) {
            if (updateBean == null) {
                updateBean = CacheManager.getInstance().getUpdateBean();
            }
            if (updateBean != null) {
                IndexHttpClient httpClient = (IndexHttpClient) getHttpClient(
                        false, IndexHttpClient.HttpGetData, "暂无数据",
                        IndexHttpClient.class);
                // Asks for page number page with 20 rows, using classify sn 3 and the cached card
                // number, card type and data id.
                httpClient
                        .getDate(KeyValueUtils.getClassifySn(3),
                                updateBean.cardNo, updateBean.cardType,
                                "", "", page, 20,updateBean.dataId);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (isAlreadyGetItemType) {
            if (updateBean == null) {
                updateBean = CacheManager.getInstance().getUpdateBean();
            }
            if (updateBean != null) {
                // hasNext comes from the base list; once it is false, only the load-more-done
                // toast is shown.
                if (hasNext) {
                    IndexHttpClient httpClient = (IndexHttpClient) getHttpClient(
                            false, IndexHttpClient.HttpGetData, "暂无数据",
                            IndexHttpClient.class);
                    httpClient
                            .getDate(KeyValueUtils.getClassifySn(3),
                                    updateBean.cardNo, updateBean.cardType,
                                    "", "", page, 20,updateBean.dataId);
                } else {
                    LoadMoreDoneToast("", getListView());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    protected ALDBaseAdapter<ListItemBean> initAdapter() {

        return new ALDBaseAdapter<ListItemBean>(context, null) {

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.jkjc_layout_xindiantu, parent, false);
                }

                final ListItemBean item = getItem(position);

                // Only the measurement date is shown, and the ECG value stays in oo_value for the
                // click handler.
                setText(convertView, R.id.xdt_text,
                        "测量时间：" + item.measure_date
                );

                // The whole row is the clickable part, so taps reach the listener set in initUI
                // with this item.
                setOnClick(convertView, item, position);
                return convertView;
            }

            @Override
            public void addItems(List<ListItemBean> new_list) {
                // New items are appended to listData rather than replacing it. An empty incoming
                // list or a null listData only logs.
                if (!isEmpty(new_list) && listData!=null) {
                    List<ListItemBean> resultList=new ArrayList<>();
                    if (!StringUtils.isEmpty(new_list)) {
                        MonitorDataBean vServerObj=null;
                        // Each record's data map is scanned key by key, and a key whose item-type
                        // title is "心电" copies its value into oo_value and adds the record. For
                        // example, keys A (titled "心电") and B (another title) add the record once,
                        // with oo_value set to A's value.
                        for (ListItemBean testBean : new_list) {
                            vServerObj = new MonitorDataBean();
                            Map<String, String> dataMap = testBean.getDataMap();
                            Set<String> keySet = dataMap.keySet();
                            for (String str : keySet) {
                                String title = CacheManager.getInstance().getItemTypeBeanByCode(mContext, str).title;
                                if ("心电".equals(title)) {
                                    testBean.oo_value=dataMap.get(str);
                                    resultList.add(testBean);
                                }
                            }
                        }
                        listData.addAll(resultList);
                        notifyDataSetChanged();
                    }
                } else {
                    LogCat.e("ajk_list is null ");
                }
            }
        };
    }

    @Override
    protected void initUI() {
        updateBean = CacheManager.getInstance().getUpdateBean();
        //此Boolean,有此值，才去获取ItemType数据
        isNeedGetItemType = getIntent().getBooleanExtra("key5",true);
        // Because the default is true, a plain launch also loads the item types first.
        if (isNeedGetItemType) {
            isAlreadyGetItemType = false;
            //如果需要获取ItemType数据，首先需要获取ItemType数据
            getData();
        }
        setTitleStr("心电图");
        onCreateBack();
        // Called again once the item types arrive, so that loading more pages starts only after
        // paging is unblocked.
        setAutoLoadMore();
        setDividerShow();
        getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {

            @Override
            public void onListItemPartClick(View v, final Object object,
                                            final int arg2) {
                final ListItemBean ajk = (ListItemBean) object;

                // Passes the tapped record's ECG value to ImageActivity.
                JKJCIntentHelper.openClass(context, ImageActivity.class,ajk.oo_value);
            }
        });
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    /**
     * Requests the item types. A type of "1" means success, and the result's ArrayList is stored
     * in CacheManager before paging is unblocked.
     */
    private void getData() {
        getData(new BaseActivity.OnResult() {

            @Override
            public void onResult(ALDBaseHttpClient httpClient,
                                  HttpRequestPath path, String type, ALDResult s,
                                  String errString) {
                if (type.equals("1")) {
                    ArrayList array;
                    try {
                        array = (ArrayList) s
                                .getObj();
                        CacheManager.getInstance().setItemType(array);
                        // The flag is set only after both the cast and the store succeed, so
                        // paging stays blocked if either throws.
                        isAlreadyGetItemType = true;
                        setAutoLoadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // For a network error or a timeout, errString is shown as it is. Other
                    // failures fall back to a generic message when errString is empty.
                    if (type.equals(JKJCAppConstant.NET_ERROR) || type.equals(JKJCAppConstant.NET_TIMEOUT)) {
                        showToast(errString);
                    } else {
                        if (TextUtils.isEmpty(errString)) {
                            errString = "网络异常...";
                        }
                        showToast(errString);
                    }
                }

            }
        }, IndexHttpClient.HttpGetItemType, IndexHttpClient.class).getItemType();
    }
}
