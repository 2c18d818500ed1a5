/*
 * Lists the user's family members as a three-column grid of avatars and names, and opens the
 * doctor web page for the one tapped. Pull-down runs GetFamilyInfoTask, which fetches the list
 * from the "hcn.person" service and replaces the adapter contents. A tap stores the chosen member
 * in AppApplication.selectFamilyVo and finishes an already open HalfDoctorH5Ac5. It then starts a
 * new one with a URL built from the stored latitude and longitude, and closes this chooser.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.core.BaseRecyclerActivity;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择就诊人界面
 *
 */
@Deprecated
public class ChooseResidentAct extends BaseRecyclerActivity<FamilyVo> {


    @Override
    public void onListItemPartClick(View v, Object data, int pos) {
        FamilyVo vo = (FamilyVo) data;
        // Stored app-wide before the web page starts.
        AppApplication.selectFamilyVo = vo;

        //先关闭已打开的页面,再打开
        List<Activity> activities = ActivityManager.getInstance().findActivities(HalfDoctorH5Ac5.class);
        // Only the first matching activity is finished, so a single earlier instance is replaced
        // by the one started below.
        if (!StringUtils.isEmpty(activities)) {
            Logger.i("已经打开半个医生界面,先关闭");
            activities.get(0).finish();
        }
        Intent itent = new Intent(mContext, HalfDoctorH5Ac5.class);
        itent.putExtra("title", "");

        // Falls back to "" when no position has been saved, so buildUrl always receives non-null
        // strings.
        String mLatitude = SessionData.getObject(mContext, "SP_LATITUDE", "").toString();
        String mLongitude = SessionData.getObject(mContext, "SP_LONGITUDE", "").toString();

        String url = HalfDoctorH5Ac5.buildUrl(mLatitude, mLongitude);
        LogCat.w(url);

        itent.putExtra("url", url);
        startActivity(itent);
        // Finishing here means that going back from the web page skips this chooser.
        finish();
    }

    @Override
    protected void initUI() {
        addActionBar("选择就诊人");
        getRecyclerView().getRefreshableView().addItemDecoration(new RecyclerSpaceDivider(0, 3));
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        // Three columns per row.
        return new GridLayoutManager(mContext, 3);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter<FamilyVo> initAdapter() {
        return new BaseAdapter<FamilyVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.act_smart_choose_resident_adapter;
            }

            @Override
            public void bindView(View v, int pos, FamilyVo bean) {
                setText(v, R.id.smart_name, bean.personName);

                NetImageView img = (NetImageView) ViewHolder.get(v, R.id.smart_img);
                img.loadWithCircle("https://hcn.example/hcn-web/upload/" + bean.avatar, R.drawable.consultation_head);
                // The click carries the bean and position, which onListItemPartClick casts back to
                // FamilyVo.
                setOnClick(addClickEffect(v), bean, pos);
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // executeParallel runs the task on the thread-pool executor instead of the default serial
        // queue.
        AsyncTaskCompat.executeParallel(new GetFamilyInfoTask());
    }

    /**
     * Left empty because the list is loaded in one request with no paging.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    private class GetFamilyInfoTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request's only argument is the boolean true.
            list.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest",
                    "hcn.person", "getFamilyMemberList", list);
        }

        protected void onPostExecute(final ResultModel<ArrayList<FamilyVo>> result) {
            // Ends the refresh indicator first, so it stops for success, empty and failed replies
            // alike.
            getRecyclerView().onRefreshComplete();
            if (result.statue == 1 && result.list != null) {
                // A non-empty list replaces the current items. An empty list sets the empty view
                // but keeps any earlier items in the adapter.
                if (result.list.size() > 0) {
                    getAdapter().clear();
                    getAdapter().addItems(result.list);
                } else {
                    getRecyclerView().setEmptyView(showEmptyView("没有家人信息"));
                }
            } else {
                getRecyclerView().setEmptyView(showEmptyView("查询家人信息失败"));
            }

        }
    }
}
