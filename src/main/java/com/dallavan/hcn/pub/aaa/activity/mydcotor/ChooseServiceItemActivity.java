/*
 * Lists the service items of the package passed in the launching intent, lets the user mark at
 * most one, and asks the server whether that item can still be booked for the passed family
 * member. On success it opens ServiceAppointConfirmActivity. onCreate must read the "key1" package
 * and "key2" member extras before findView, because findView fills the adapter from the package.
 * The selected row lives in chooseIndex: item clicks toggle it, bindView reads it to draw the
 * check image, and the next button and CheckTask read it to pick the item to check and forward.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.ylibs.core.recycler.RecyclerDivider;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ServiceItemBean;
import com.dallavan.hcn.pub.model.service.ServicePackageAppointBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择服务项
public class ChooseServiceItemActivity extends BaseActivity implements OnListItemPartClickListener {
    private ServicePackageAppointBean servicePackageBean;
    private FamilymenberVo familymenberVo;

    /**
     * Adapter position of the selected item, or -1 when nothing is selected; any value below 0
     * makes the next button show a toast instead of starting a check.
     */
    private int chooseIndex=-1;
    private RecyclerView mRecyclerView;
    private BaseAdapter<ServiceItemBean> mAdapter;
    private CheckTask checkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_appoint_service_item);
        addActionBar("选择服务项");
        showLoadView();
        servicePackageBean= (ServicePackageAppointBean) getIntent().getSerializableExtra("key1");
        familymenberVo= (FamilymenberVo) getIntent().getSerializableExtra("key2");
        findView();
    }

    @Override
    public void findView() {
        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerDivider mDivider = new RecyclerDivider();
        mDivider.setColor(ContextCompat.getColor(mContext, R.color.grey_stroke)).setSize(1);
        mRecyclerView.addItemDecoration(mDivider);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new BaseAdapter<ServiceItemBean>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.aaa_item_chooseservice_item;
            }

            @Override
            public void bindView(View view, int position, ServiceItemBean bean) {
                setText(view, R.id.tv_name, bean.serviceName);
                setText(view, R.id.tv_desc, bean.serviceDesc);
                setText(view, R.id.tv_availble_counts, "剩余：" + bean.remainTimes + "次");
                // The selected row gets btn_checked_n and every other row gets btn_checked_p; rows
                // are rebound after each selection change, so only one row shows the selected
                // image.
                int i=R.drawable.btn_checked_p;
                if (chooseIndex == position){
                    i=R.drawable.btn_checked_n;
                }
                ((ImageView) ViewHolder.get(view,R.id.iv_check)).setImageResource(i);
                // Registers the row click with the adapter so it reaches onListItemPartClick,
                // which treats its state argument as the row position given here.
                setOnClick(view, bean, position);
            }
        };
        mAdapter.setItemClick(this);
        mRecyclerView.setAdapter(mAdapter);
        $(R.id.next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseIndex<0){
                    showToast("请选择服务项");
                    return;
                }else {
                    checkTask=new CheckTask();
                    // The item ID is turned into a string with + "" and sent as the task's only
                    // parameter; the adapter was filled from this same package list, so
                    // chooseIndex points at the row the user marked.
                    checkTask.execute(servicePackageBean.getList().get(chooseIndex).signServiceId+"");//验证服务项是否可用
                }
            }
        });
        if (servicePackageBean != null) {
            mAdapter.clear();
            if (StringUtils.isEmpty(servicePackageBean.getList())) {
                showEmptyView("无可选服务项");
            } else {
                mAdapter.addItems(servicePackageBean.getList());
                hideLoadView();
            }

        }
    }

    /**
     * Ignores the icon passed by callers and uses R.drawable.nodata instead.
     */
    @Override
    public View showEmptyView(String mErrorToast, int errorIcon) {
        return super.showEmptyView(mErrorToast, R.drawable.nodata);
    }

    /**
     * Tapping the selected row again clears the selection, and tapping any other row moves it
     * there: with chooseIndex 2, a tap on row 2 gives -1 and a tap on row 0 gives 0.
     * notifyDataSetChanged rebinds every row, so the old check image is redrawn too.
     */
    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        if (chooseIndex==state){
            chooseIndex=-1;
        }else {
            chooseIndex=state;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // checkTask stays null until the next button is first pressed; whatever it holds is handed
        // to AsyncTaskUtil for cancelling as the screen goes away.
        AsyncTaskUtil.cancelTask(checkTask);
    }

    private class CheckTask extends AsyncTask<String, Void, ResultModel<Integer>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<Integer> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // The server call takes a one-element argument list holding this map; mpiId is left
            // out when no family member came in the intent.
            Map<String,Object> map=new HashMap<>();
            //患者编号
            if (familymenberVo!=null){
                map.put("mpiId",familymenberVo.getMpiId());
            }
            //服务项ID
            map.put("signServiceId",params[0]);
            list.add(map);
            return HttpApi2.parserData(Integer.class,
                    "*.jsonRequest",
                    "pcn.pcnApptFamilyDoctorService",
                    "queryServiceStatus",
                    list
            );
        }

        @Override
        protected void onPostExecute(ResultModel<Integer> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // Comparing the string form means an Integer value of 1 counts as bookable; null
                // or any other number shows the not-bookable dialog.
                if (result.data!=null&&("1".equals(""+result.data))){
                    // Reusing the incoming extras forwards key1, key2 and anything else the caller
                    // sent, with the chosen item added as key4.
                    Bundle bundle=getIntent().getExtras();
                    if (bundle==null){
                        bundle= new Bundle();
                    }
                    // chooseIndex is read when the reply arrives, so the item forwarded is the row
                    // selected at that moment.
                    bundle.putSerializable("key4", mAdapter.getList().get(chooseIndex));
                    IntentHelper.openClass(mContext, ServiceAppointConfirmActivity.class, bundle);
                }else {
                    showDialog("","当前服务项暂不可预约，请确认是否已被该家人预约","我知道了","",null,null);
                }

            }else {
                showToast("请求失败");
            }
        }
    }
}
