/*
 * Shows the medication reminders for one useId, received as the int extra "item", and opens the
 * reminder editor when one is tapped. onCreate builds the views first, then starts two independent
 * requests. One fetches the server's current time and passes it to the adapter, and the other
 * fetches the reminders and fills the same adapter. Either request may finish first. Both
 * callbacks use parentAdapter, so findView must run before them.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.MedicineRemindItemAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MedicineRemindItemActivity extends BaseActivity{

    protected static final int FIRST_PAGE = 1;
    private RecyclerView parentRecyclerview;
    private MedicineRemindItemAdapter  parentAdapter;
    LayoutInflater mLayoutInflater;
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 20;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private GetCurrentTimeTask getCurrentTimeTask;
    private GetDataTask task;
    private String currentDate;
    private AlertDialog pickerDialog;
    private DatePicker picker;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_medicine1);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Falls back to -1 when the extra is absent. The value is sent to the server unchanged.
        Integer useId = getIntent().getIntExtra("item",-1);

        findView();
        setClick();
        // Each task gets its own field so that onDestroy can cancel both.
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();

        task = new GetDataTask();
        task.execute(useId);
    }

    /**
     * Passes the tapped reminder itself as the "item" extra, unlike the int useId this screen
     * receives under the same key.
     */
    MultiItemTypeAdapter.OnItemClickListener  onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            Intent intent = new Intent(baseContext,AddMedicationReminderActivity.class);
            intent.putExtra("item",datas.get(position));
            startActivity(intent);

        }
        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int id) {}

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            return false;
        }
    };


    /**
     * Runs without the loading dialog and sends an empty argument list. A success with null data
     * leaves currentDate and the adapter unchanged.
     */
    private class GetCurrentTimeTask extends AsyncTask<Void, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {


            ArrayList<Object> list = new ArrayList<>();
            return HttpApi2.parserData(String.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "getNowTime", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        currentDate = result.data;
                        parentAdapter.setCurrentDate(currentDate);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... params) {

            ArrayList<Object> list = new ArrayList<>();
            // The single argument is the useId from the intent, sent in the same
            // queryMedDrugRemind call that the search screen uses to choose its route.
            list.add(params[0]);
            return HttpApi2.parserArray(MedicineRemindListVo.class,
                    "*.jsonRequest", "pcn.medDrugAppService",
                    "queryMedDrugRemind", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // An empty or null list only shows a short toast, and the adapter keeps its
                    // empty state.
                    if (result.list != null && result.list.size() > 0) {
                        parentAdapter.setDatas(result.list);
                    } else {
                        showToast("\u65e0\u6570\u636e");
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void setClick() {

    }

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
                MedicineRemindItemActivity.this.finish();
            }
        });

        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {

            }

        });

        parentRecyclerview = ((RecyclerView) findViewById(R.id.parentRecyclerview));
        RecyclerViewUtil.initLinearV(baseContext, parentRecyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        // Created with no data and attached directly to the RecyclerView, so this list has no
        // load-more footer.
        parentAdapter = new MedicineRemindItemAdapter(this,R.layout.item_family_medicine_item_new,null);
        parentAdapter.setOnItemClickListener(onItemClickListener);
        parentRecyclerview.setAdapter(parentAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        // Both requests are cancelled together, since either may still be running when the screen
        // closes.
        AsyncTaskUtil.cancelTask(getCurrentTimeTask);
    }
}
