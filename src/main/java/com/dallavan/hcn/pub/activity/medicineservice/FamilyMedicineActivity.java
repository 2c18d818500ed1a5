/*
 * Shows the signed-in user's family medicine list as a paged RecyclerView, with rows grouped under
 * month headers, and lets the user delete an entry, open its reminder, or filter the list by one
 * calendar day. GetDataTask fetches a page using the shared pageNo and pageSize, and initData
 * turns that page into header and item rows for FamilyMedicineAdapter, which sits inside
 * LoadMoreWrapper. The calendar action first loads the dates that have records
 * (GetHadDataDateTask, then initDataDate), and tapping a day replaces the list with that day's
 * rows (GetTodayDataDateTask). A successful delete posts MedicineRemindEvent, and refresh,
 * subscribed on the main thread, reloads from the first page. onDestroy cancels the list, day,
 * delete and date tasks and unregisters from EventBus.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.FamilyMedicineAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.DateListVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.customcalenderview.CustomCalenderView;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 家庭药箱
 */
public class FamilyMedicineActivity extends BaseActivity {

    LinearLayout layMain;
    private SwipeMenuRecyclerView parentRecyclerview;
    private LinearLayout llCalendar;
    private CustomCalenderView ccvCalenderView;
    private View vTransparent;
    // 父集合适配器
    private FamilyMedicineAdapter parentAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    LayoutInflater mLayoutInflater;
    /**
     * Holds the grouped rows of the most recent page only, headers included, and not the whole
     * list shown; it is replaced on every successful page load.
     */
    private List<MedicineRemindListVo> familyMedicineAllVo;
    /**
     * The task references are kept so that onDestroy can cancel requests still running; each new
     * request overwrites the previous reference.
     */
    private GetDataTask task;
    private GetHadDataDateTask getHadDataDateTask;
    private GetTodayDataDateTask getTodayDataDateTask;
    private DeleTask deleTask;
    protected static final int FIRST_PAGE = 1;
    /**
     * Page of the next or current list request. It is shared by load-more (increments it), refresh
     * and "Clear" (reset it to FIRST_PAGE), and GetDataTask, which reads it both when sending the
     * request and again when the result arrives.
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * A page that comes back with fewer rows than this is taken as the last page.
     */
    protected int pageSize = 20;
    private AlertDialog pickerDialog;
    private DatePicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_medicine);
        // findView must run before getData: GetDataTask's result writes into parentAdapter,
        // loadView and mLoadMoreWrapper, which findView creates.
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        getData();
        // The isRegistered guard avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setClick() {

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家庭药箱");
        // The add action opens the medicine search screen with the extras "remark" = true and
        // "type" = 1.
        actionBar.addAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.btn_add;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                intent.putExtra("remark",true);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.icon_calender;
            }

            @Override
            public void performAction(View view) {
                // The panel is made visible at once, before the dates arrive. If the user has no
                // dated records, initDataDate never runs and the calendar stays uninitialised,
                // which the transparent overlay's tag check allows for.
                getHadDataDateTask = new GetHadDataDateTask();
                getHadDataDateTask.execute(application.loginUserVo.userId);
                llCalendar.setVisibility(View.VISIBLE);
            }
        });
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                FamilyMedicineActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        layMain = (LinearLayout) findViewById(R.id.layMain);
        loadView = new LoadMoreView(this);
        // On a load-more error, retrying calls getData with pageNo unchanged, so the failed page
        // is requested again rather than the next one.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                getData();
            }
        });
        parentRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.parentRecyclerview);
        llCalendar = (LinearLayout) findViewById(R.id.llCalendar);
        ccvCalenderView = (CustomCalenderView) findViewById(R.id.ccvCalenderView);
        vTransparent = findViewById(R.id.vTransparent);
        // The calendar panel starts hidden and is shown only through the calendar action.
        llCalendar.setVisibility(View.GONE);
        vTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle text view's tag holds "year:month". Resetting the calendar to that
                // month, with day 0, clears the day selection before the panel is hidden. The tag
                // is missing while no dates have loaded (the calendar is not set up yet); then the
                // panel is only hidden. A tag in any other format throws here.
                if (ccvCalenderView.getMiddleTextView().getTag() != null) {
                    String year = ((String) ccvCalenderView.getMiddleTextView().getTag()).split(":")[0];
                    String month = ((String) ccvCalenderView.getMiddleTextView().getTag()).split(":")[1];
                    ccvCalenderView.setDate(Integer.parseInt(year), Integer.parseInt(month), 0);
                }
                llCalendar.setVisibility(View.GONE);
            }
        });
        ccvCalenderView.setSelectDayBg(R.drawable.green_click);
        ccvCalenderView.setTodayBgId(R.drawable.green_corners_gray4dp);
        // The right-hand button, labelled "今天" in initDataDate, jumps the calendar to today's
        // month.
        ccvCalenderView.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ccvCalenderView.goToToday();
            }
        });

        ccvCalenderView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClickListener(DateBean date) {
                getTodayDataDateTask = new GetTodayDataDateTask();
                // The query date joins the three solar parts with "-" and adds no padding, so 5
                // March 2021 becomes "2021-3-5".
                getTodayDataDateTask.execute(application.loginUserVo.userId, date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
            }
        });
        ccvCalenderView.setLeftTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Clear" in the calendar leaves the day view and reloads the paged list from the
                // first page.
                llCalendar.setVisibility(View.GONE);
                pageNo = FIRST_PAGE;
                getData();
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, parentRecyclerview,R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        // The adapter starts with no data; rows come from GetDataTask or GetTodayDataDateTask.
        parentAdapter = new FamilyMedicineAdapter(this, R.layout.item_family_medicine_list_new, null);
        parentAdapter.setOnItemClickListener(onItemClickListener);
        // The wrapper, not parentAdapter, is the RecyclerView's adapter. Change notifications
        // therefore go through mLoadMoreWrapper so that the footer view stays counted.
        mLoadMoreWrapper = new LoadMoreWrapper<>(parentAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is raised only when loadView reports it can load, so the end state set
                // after a short page stops further requests. The increment happens before the
                // request, so a failed page keeps the higher pageNo for the retry.
                if (loadView.canLoad()) {
                    pageNo++;
                    getData();
                }
            }
        });
        parentRecyclerview.setAdapter(mLoadMoreWrapper);
    }

    private GetDrugMedicineDataTask getDrugMedicineDataTask;
    /**
     * A field initializer, so the listener already exists when findView hands it to the adapter
     * during onCreate.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, final int tPos) {
            // Tapping a row's content fetches its reminder and opens the editor. Tapping its
            // delete icon deletes it on the server, using the row's useId in both cases.
            switch (view.getId()) {
                case R.id.content_view:
                    getDrugMedicineDataTask = new GetDrugMedicineDataTask(item);
                    getDrugMedicineDataTask.execute(item.useId);
                    break;
                case R.id.ivDel:
                    // position is the row's index in the adapter data, including header rows,
                    // which DeleTask uses to remove the row locally.
                    doDelete(item,position);
                    break;
                default:
                    break;

            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    /**
     * A new task is created on each call because an AsyncTask can execute only once.
     */
    public void getData() {
        task = new GetDataTask();
        task.execute();
    }


    /**
     * Groups one page into display rows: for each distinct "yyyy.MM" month of createTime, in order
     * of first appearance, a header row whose only field set is isDate, followed by that month's
     * items in page order. For createTimes 2020-03-05, 2020-02-01 and 2020-03-10, the rows are
     * [2020.03, item 1, item 3, 2020.02, item 2]. Each page is grouped separately, so an appended
     * page whose first month continues the previous page's last month starts with its own header
     * for that month.
     */
    private List<MedicineRemindListVo> initData(List<MedicineRemindListVo> list) {
        List<MedicineRemindListVo> rows;
        List<String> dateList = new ArrayList<>();
        for (MedicineRemindListVo item : list) {
            String date = DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM");
            if (!dateList.contains(date)) {
                dateList.add(date);
            }
        }
        rows = new ArrayList<>();
        for (String month : dateList) {
            List<MedicineRemindListVo> itemList = new ArrayList<>();
            MedicineRemindListVo header = new MedicineRemindListVo();
            header.isDate = month;
            rows.add(header);
            // The whole page is scanned again for every month, so the cost is months times items;
            // items keep their server order within a month.
            for (MedicineRemindListVo item : list) {
                if (month.equals(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM"))) {
                    itemList.add(item);
                }
            }
            rows.addAll(itemList);
        }
        return rows;
    }

    /**
     * The delete is sent to the server first; the row leaves the list only after a successful
     * result.
     */
    private void doDelete(MedicineRemindListVo item, int position) {
        deleTask = new DeleTask(position);
        deleTask.execute(item.useId);
    }


    private class DeleTask extends AsyncTask<Integer, Void, ResultModel<String>> {
        /**
         * Adapter position captured when the delete icon was tapped; it can point to another row
         * if the list changes before the result arrives.
         */
        int position;

        public DeleTask(int pos) {
            this.position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            // Sends the record's useId as the only parameter to deleteFamilyMedication.
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.medDrugAppService", "deleteFamilyMedication", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 means the server accepted the request; any other value shows the
                // server's own message through showToast.
                if (result.statue == 1) {
                    // Removes the row locally and animates that single removal, so the user sees
                    // the row go without waiting for the reload.
                    parentAdapter.getDatas().remove(position);
                    mLoadMoreWrapper.notifyItemRemoved(position);
                    // The full rebind after 500 ms follows the removal animation and refreshes the
                    // positions bound to the rows after the removed one. Month header rows are not
                    // removed here, even when a month loses its last item.
                    parentRecyclerview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }, 500);
                    // Posting this event also reaches this activity's own refresh subscriber,
                    // which reloads from the first page. The list is therefore rebuilt from the
                    // server after every successful delete.
                    EventBus.getDefault().post(new MedicineRemindEvent());
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads page pageNo of the user's records, 20 per page, and either replaces the list (first
     * page) or appends to it (later pages).
     */
    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            // The parameters are positional: user id, page number, page size.
            list.add(application.loginUserVo.userId);
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryAllMedDrugUsing", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // The end-or-more decision uses the raw server row count, before month
                        // headers are added. For example, 20 rows give STATE_MORE and 7 rows give
                        // STATE_END.
                        familyMedicineAllVo = initData(result.list);
                        // 3: no more data, 1: more pages can be loaded
                        loadView.setState(result.list.size() < pageSize ? LoadMoreView.STATE_END : LoadMoreView.STATE_MORE);
                        // The check is against pageNo, which refresh resets to the first page, so a
                        // reload triggered by an event replaces the list; the retry listener keeps
                        // pageNo, so a retried later page is appended.
                        if (pageNo == FIRST_PAGE) {
                            // The first page clears and notifies before setting new data, so the
                            // wrapper never reports the old rows against the new list.
                            parentAdapter.clear();
                            mLoadMoreWrapper.notifyDataSetChanged();
                            parentAdapter.setDatas(familyMedicineAllVo);
                        } else {
                            // Later pages are appended after the existing rows, headers included.
                            parentAdapter.addDatas(familyMedicineAllVo);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo != FIRST_PAGE) {
                        loadView.setState(LoadMoreView.STATE_END);
                    } else {
                        // An empty first page empties the adapter's list and shows the empty view.
                        parentAdapter.getDatas().clear();
                        loadView.setState(LoadMoreView.STATE_END);
                        showEmptyView();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result, as for a failed request, leaves the list as it is and shows a
                // short toast.
                Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the full reminder for a tapped row and opens AddMedicationReminderActivity with it.
     */
    private class GetDrugMedicineDataTask extends AsyncTask<Integer, Void, ResultModel<MedicineRemindListVo>> {
        MedicineRemindListVo medicineVo;

        public GetDrugMedicineDataTask(MedicineRemindListVo medicineVo) {
            this.medicineVo = medicineVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            // Sends the row's useId to queryMedDrugRemind.
            return HttpApi2.parserData(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugRemind", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // When the server returns no reminder, the tapped row's own data is passed
                    // instead, so the editor always opens after a successful request.
                    if (result.data != null) {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", result.data);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", medicineVo);
                        startActivity(intent);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the dates on which the user has records and hands them to initDataDate to set up the
     * calendar.
     */
    private class GetHadDataDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<DateListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DateListVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(DateListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugUsingTime", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DateListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // An empty date list leaves the calendar as it was, with the panel already
                    // open.
                    if (result.list != null && result.list.size() > 0) {
                        initDataDate(result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the list with the records of one chosen day, sending the user id and the "y-m-d"
     * string built in the date listener.
     */
    private class GetTodayDataDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            list.add(params[1]);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugUsing", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // A day with no records keeps the panel open and leaves the current list
                    // unchanged.
                    if (result.list != null && result.list.size() > 0) {
                        llCalendar.setVisibility(View.GONE);
                        parentAdapter.clear();
                        parentAdapter.setDatas(result.list);
                        // Day results are shown without month headers and without changing pageNo.
                        // Loading more is ended, so no full-list page is appended after this day's
                        // rows; "Clear" reloads the paged list.
                        loadView.setState(LoadMoreView.STATE_END);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the calendar's selectable dates from createTime values of the form "yyyy-MM-dd ...".
     * canChooseDate maps year to month to the list of days, and yearMonthMap maps a year string to
     * its month strings in order from 1 to 12. The max and min years are the latest and earliest
     * years of all entries, in any order, and the max and min months the latest month of maxYear
     * and the earliest month of minYear. A list with one entry uses that entry for all four bounds.
     */
    private void initDataDate(List<DateListVo> dateListVos) {
        Map<Integer, Map<Integer, List<Integer>>> canChooseDate = new HashMap<>();
        Map<String, List<String>> yearMonthMap = new HashMap<>();
        List<String> yearList = new ArrayList<>();
        //最大月份日期
        int maxYear = 0;
        int maxMonth = 0;
        //最小月份日期
        int minYear = 0;
        int minMonth = 0;
        //所有有数据的年份
        for (int index = 0; index < dateListVos.size(); index++) {
            DateListVo dateListVo = dateListVos.get(index);
            String[] date = dateListVo.createTime.split(" ")[0].split("-");
            if (index == 0 || Integer.parseInt(date[0]) > maxYear) {
                maxYear = Integer.parseInt(date[0]);
            }
            if (index == 0 || Integer.parseInt(date[0]) < minYear) {
                minYear = Integer.parseInt(date[0]);
            }
            // Years are compared as strings here but as numbers for the bounds, so yearList holds
            // the year text exactly as the server sends it.
            if (!yearList.contains(date[0])) {
                yearList.add(date[0]);
            }
        }
        //每个年的月份日期
        for (int yearIndex = 0; yearIndex < yearList.size(); yearIndex++) {
            String year = yearList.get(yearIndex);
            //1~12月
            List<Integer> month1 = new ArrayList<>();
            List<Integer> month2 = new ArrayList<>();
            List<Integer> month3 = new ArrayList<>();
            List<Integer> month4 = new ArrayList<>();
            List<Integer> month5 = new ArrayList<>();
            List<Integer> month6 = new ArrayList<>();
            List<Integer> month7 = new ArrayList<>();
            List<Integer> month8 = new ArrayList<>();
            List<Integer> month9 = new ArrayList<>();
            List<Integer> month10 = new ArrayList<>();
            List<Integer> month11 = new ArrayList<>();
            List<Integer> month12 = new ArrayList<>();
            //可选择日期
            Map<Integer, List<Integer>> monthDateMap = new HashMap<>();
            //所有有数据的月份
            List<String> monthList = new ArrayList<>();
            // Example: for "2020-11-03", "2021-02-14", "2021-02-20" and "2020-12-01", maxYear is
            // 2021 and minYear is 2020. Year 2020 gives months 11 -> [3] and 12 -> [1] and sets
            // minMonth to 11. Year 2021 gives 2 -> [14, 20] and sets maxMonth to 2, so the range
            // is "2020.11" to "2021.2".
            for (int dayIndex = 0; dayIndex < dateListVos.size(); dayIndex++) {
                DateListVo dateListVo = dateListVos.get(dayIndex);
                String[] date = dateListVo.createTime.split(" ")[0].split("-");
                // The month bounds look only at the records of maxYear and minYear themselves.
                if (Integer.parseInt(year) == maxYear && TextUtils.equals(year, date[0])) {
                    if (Integer.parseInt(date[1]) > maxMonth) {
                        maxMonth = Integer.parseInt(date[1]);
                    }
                }
                if (Integer.parseInt(year) == minYear && TextUtils.equals(year, date[0])) {
                    if (minMonth == 0 || Integer.parseInt(date[1]) < minMonth) {
                        minMonth = Integer.parseInt(date[1]);
                    }
                }
                // Months are matched only as two-digit text from "01" to "12"; a record whose
                // month is written another way adds no day. A day appears once for each record, so
                // two records on the same day add it twice.
                if (TextUtils.equals(year, date[0])) {
                    if (TextUtils.equals("01", date[1])) {
                        month1.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("02", date[1])) {
                        month2.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("03", date[1])) {
                        month3.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("04", date[1])) {
                        month4.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("05", date[1])) {
                        month5.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("06", date[1])) {
                        month6.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("07", date[1])) {
                        month7.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("08", date[1])) {
                        month8.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("09", date[1])) {
                        month9.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("10", date[1])) {
                        month10.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("11", date[1])) {
                        month11.add(Integer.parseInt(date[2]));
                    }
                    if (TextUtils.equals("12", date[1])) {
                        month12.add(Integer.parseInt(date[2]));
                    }
                }
            }
            // The checks run from January to December, so monthList comes out in ascending month
            // order whatever the record order. Months without records get no entry.
            if (month1.size() > 0) {
                monthDateMap.put(1, month1);
                monthList.add("1");
            }
            if (month2.size() > 0) {
                monthDateMap.put(2, month2);
                monthList.add("2");
            }
            if (month3.size() > 0) {
                monthDateMap.put(3, month3);
                monthList.add("3");
            }
            if (month4.size() > 0) {
                monthDateMap.put(4, month4);
                monthList.add("4");
            }
            if (month5.size() > 0) {
                monthDateMap.put(5, month5);
                monthList.add("5");
            }
            if (month6.size() > 0) {
                monthDateMap.put(6, month6);
                monthList.add("6");
            }
            if (month7.size() > 0) {
                monthDateMap.put(7, month7);
                monthList.add("7");
            }
            if (month8.size() > 0) {
                monthDateMap.put(8, month8);
                monthList.add("8");
            }
            if (month9.size() > 0) {
                monthDateMap.put(9, month9);
                monthList.add("9");
            }
            if (month10.size() > 0) {
                monthDateMap.put(10, month10);
                monthList.add("10");
            }
            if (month11.size() > 0) {
                monthDateMap.put(11, month11);
                monthList.add("11");
            }
            if (month12.size() > 0) {
                monthDateMap.put(12, month12);
                monthList.add("12");
            }
            // Years are keyed as Integer in canChooseDate but as the original string in
            // yearMonthMap.
            canChooseDate.put(Integer.parseInt(year), monthDateMap);
            yearMonthMap.put(year, monthList);
        }
        // No initial date (null), so the calendar opens on today's month. The range passes
        // "year.month" without padding, the earliest bound before the latest one.
        ccvCalenderView.init(null, String.valueOf(minYear) + "." + String.valueOf(minMonth), String.valueOf(maxYear) + "." + String.valueOf(maxMonth), canChooseDate);
        // The left and right calendar buttons are labelled here: the right one jumps to today, and
        // the left one clears the day filter and reloads the paged list.
        ccvCalenderView.setRightTextViewText("今天");
        ccvCalenderView.setLeftTextViewText("清除");
        // The year-to-months map feeds the middle title's click handling.
        ccvCalenderView.setMiddleTextViewOnClick(yearMonthMap, "");
    }


    /**
     * Receives MedicineRemindEvent on the main thread, including the event this activity posts
     * after a delete, so the adapter is updated only on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        // Resets to the first page so that GetDataTask replaces the rows instead of appending
        // them, and so that any day filter is dropped.
        pageNo = FIRST_PAGE;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending list, day, delete and date requests so that their onPostExecute does
        // not touch views of a destroyed activity.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getTodayDataDateTask);
        AsyncTaskUtil.cancelTask(deleTask);
        AsyncTaskUtil.cancelTask(getHadDataDateTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
