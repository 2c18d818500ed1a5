/*
 * Shows the signed-in user's medicine reminders as a paged list grouped by creation day, with
 * delete and edit actions on each row. onCreate builds the views, then starts a server-time
 * request and the first page request. The add and edit actions both open
 * AddMedicationReminderActivity. Each GetDataTask result is grouped by initData; the groups
 * replace the adapter data on the first page and are appended on later pages, while the load-more
 * footer raises pageNo and fetches again. pageNo is shared by the load-more listener, the fetch
 * task and refresh, and any MedicineRemindEvent resets it to the first page and reloads.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.MedicineRemindAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindAllVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicineRemindListActivity extends BaseActivity {


    /**
     * Pages are numbered from 1. When pageNo equals this value, a fetched page replaces the list
     * instead of being appended.
     */
    protected static final int FIRST_PAGE = 1;
    private SwipeMenuRecyclerView recyclerview;
    private MedicineRemindAdapter adapter;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * pageSize is sent to the server and is also the end-of-data threshold: a page shorter than 10
     * items marks the list as finished.
     */
    protected int pageNo = FIRST_PAGE, pageSize = 10;
    private DeleteTask deleteTask;
    /**
     * Holds only the most recently started fetch. Each taskGetData call overwrites it, so
     * onDestroy cancels just that one.
     */
    private GetDataTask task;
    LayoutInflater mLayoutInflater;
    private GetCurrentTimeTask getCurrentTimeTask;
    /**
     * Server time string from getNowTime, which is also handed to the adapter. It stays null if
     * that request fails or returns no data.
     */
    private String currentDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_remind_list);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        // The time request and the first page request run independently, so either may finish
        // first. The adapter receives the current date whenever the time request completes.
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();
        taskGetData();

        // The guard prevents a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("用药提醒");

        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_add;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                startActivity(intent);
            }
        });

        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with no data; GetDataTask later fills it through setDatas or
        // addDatas.
        adapter = new MedicineRemindAdapter(this, R.layout.item_medicine_remind_list, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        // Tapping the error footer retries with the same pageNo, because nothing increments it
        // here.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number advances only when the footer reports it can load, so a failed
                // or finished state does not skip pages.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        // The wrapper is attached rather than the raw adapter, so the other methods send change
        // notifications through mLoadMoreWrapper.
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> list, int position) {


        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo mSickElemRecordVo, int position, int tPos) {
            switch (view.getId()) {

                case R.id.right_view://删除
                    // The row position is kept so DeleteTask can remove that entry locally once
                    // the server confirms the delete.
                    deleteTask = new DeleteTask(position);
                    deleteTask.execute(mSickElemRecordVo.remindId);
                    break;
                case R.id.content_view://编辑
                    // Opens the same screen as the add action, but with the tapped row passed
                    // under the "item" extra.
                    Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                    intent.putExtra("item", mSickElemRecordVo);
                    startActivity(intent);
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> list, int position) {
            return false;
        }

    };


    void taskGetData() {
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Groups one page of reminders by the day part of createTime, keeping the days in order of
     * first appearance. For example, items created on day A, day B and day A give two groups: A
     * with the first and third items, then B with the second. A null list yields an empty list,
     * not null. Grouping is done per page, so a day split across two pages ends up as two groups
     * after addDatas.
     */
    private ArrayList<MedicineRemindAllVo> initData(ArrayList<MedicineRemindListVo> list) {
        ArrayList<MedicineRemindAllVo> medicineRemindAllVos = null;
        ArrayList<String> dates = new ArrayList<>();

        if (list != null) {
            for (MedicineRemindListVo item : list) {
                String date = DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                // The first pass collects distinct days; the contains check keeps each day only
                // once.
                if (!dates.contains(date)) {
                    dates.add(date);
                }
            }

            medicineRemindAllVos = new ArrayList<>();
            // The second pass rescans the whole list for each day, so the work grows with items
            // times days.
            for (String day : dates) {
                ArrayList<MedicineRemindListVo> medicineRemindListVos = new ArrayList<>();
                for (MedicineRemindListVo item : list) {
                    if (day.equals(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
                        medicineRemindListVos.add(item);
                    }
                }
                medicineRemindAllVos.add(new MedicineRemindAllVo(day, medicineRemindListVos));
            }

        } else {
            medicineRemindAllVos = new ArrayList<>();
        }


        return medicineRemindAllVos;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Void... params) {
            ArrayList<Object> objects = new ArrayList<Object>();
            // The arguments are positional: user id, page number, page size.
            objects.add(AppApplication.loginUserVo.userId);
            objects.add(pageNo);
            objects.add(pageSize);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "queryAllFamilyDrugRemind", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ArrayList<MedicineRemindAllVo> medicineRemindAllVos = initData(result.list);
                        // With pageSize 10, a page of 7 items sets STATE_END and a page of 10 sets
                        // STATE_MORE. A full final page therefore causes one more request, and
                        // that request returns empty.
                        loadView.setState(result.list.size() < pageSize ? LoadMoreView.STATE_END : LoadMoreView.STATE_MORE);

                        // Reading pageNo here decides between replacing the list (first page or
                        // refresh) and appending to it.
                        if (pageNo == FIRST_PAGE) {
                            adapter.setDatas(medicineRemindAllVos);
                        } else {
                            adapter.addDatas(medicineRemindAllVos);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo == FIRST_PAGE) {
                        showEmptyView();
                    } else {
                        loadView.setState(LoadMoreView.STATE_END);
                    }
                } else {
                    // A non-success status shows the server's message, and a null result changes
                    // nothing here.
                    showToast(result.message);
                }
            }
        }
    }

    private class DeleteTask extends AsyncTask<Integer, Void, ResultModel<String>> {

        int position;

        public DeleteTask(int pos) {
            this.position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog if the activity is already finishing.
            if (!MedicineRemindListActivity.this.isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<String> doInBackground(Integer... params) {
            ArrayList<Object> objects = new ArrayList<Object>();
            // The only argument is the reminder id taken from the tapped row.
            objects.add(params[0]);
            return HttpApi2.parserData(String.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "deleteMedDrugRemind", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {

                    // The row is removed locally and its removal animated before the full reload.
                    // The delayed notifyDataSetChanged redraws the whole list 500 ms later.
                    adapter.getDatas().remove(position);
                    mLoadMoreWrapper.notifyItemRemoved(position);
                    recyclerview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }, 500);

                    Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();

                    // This activity subscribes to MedicineRemindEvent too, so posting it here also
                    // reaches refresh and reloads the list from the first page.
                    EventBus.getDefault().post(new MedicineRemindEvent());
                } else {
                    // A non-success status shows the server's message through the result itself.
                    result.showToast(baseContext);
                }
            } else {
                // A null result gets a generic failure toast, separate from the server-reported
                // errors handled above.
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetCurrentTimeTask extends AsyncTask<Void, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            ArrayList<Object> objects = new ArrayList<Object>();
            // The time request is sent with an empty argument list.
            return HttpApi2.parserData(String.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "getNowTime", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Only a non-null time is stored and passed to the adapter.
                    if (result.data != null) {
                        currentDate = result.data;
                        adapter.setCurrentDate(currentDate);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // Reports a failed time request without retrying it; currentDate keeps its
                // previous value.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread, so it can start an AsyncTask and touch the adapter. Resetting
     * pageNo makes the next result replace the list through setDatas.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        pageNo = FIRST_PAGE;
        taskGetData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest fetch and the time request.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getCurrentTimeTask);

        // Unregistering stops the bus from delivering events to this destroyed instance; the check
        // avoids unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
