/*
 * Shows one vaccine's reference details and lets the user record whether it was given and on what
 * date. findView reads the intent extras, fills the date text and the done checkbox, and starts
 * GetTask, which fetches the vaccine's details and feeds them to the list adapter as "label,text"
 * strings. Tapping the date row opens a date picker capped at today. Save first requires a date,
 * then asks for confirmation in a dialog whose confirm button runs SubmitTask with the checkbox
 * state. The inoculationDate field is shared throughout: it is trimmed at start, defaulted and
 * overwritten by the picker, and finally sent by SubmitTask.
 */
package com.dallavan.hcn.pub.activity.my.planimmunization;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.event.RefreshChildPlanEvent;
import com.dallavan.hcn.pub.model.planimmuization.MedicineDetailVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MedicineDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept in a field so onDestroy can cancel the detail fetch if the screen closes first.
     */
    private GetTask getTask;
    SwipeMenuRecyclerView recyclerview;
    RelativeLayout rlExchange;
    /**
     * Seed and last accepted values for the date picker; m_month is zero-based, as Calendar.MONTH
     * and DatePickerDialog both use.
     */
    public int m_year;
    public int m_month;
    public int m_day;
    RelativeLayout rlChooseDate;
    TextView tvDate;
    WheelMain wheelMain;
    private RecyclerViewAdapter recyclerViewAdapter;
    private String vaccineId;
    /**
     * Holds only the yyyy-MM-dd part once findView trims it, and is the exact value SubmitTask
     * sends.
     */
    private String inoculationDate;
    private String vaccineName;
    ImageView ivSelect;
    CheckBox cbIsDone;
    private Dialog builder;
    LinearLayout mainView;
    private String status;
    private String planId;
    private SubmitTask submitTask;
    /**
     * Read from the intent and used only to choose which confirmation message the Save action
     * shows.
     */
    private boolean ifHeadNotDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_detail);
        ButterKnife.bind(this);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        vaccineName = getIntent().getStringExtra("vaccineName");
        ifHeadNotDone = getIntent().getBooleanExtra("ifHeadNotDone", false);
        actionBar.setTitle(vaccineName);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // Save is refused while tvDate still reads this fixed string, meaning neither an
                // intent date nor a picked date has replaced its text.
                if (TextUtils.equals("点击选择", tvDate.getText().toString())) {
                    ToastSingle.showToast(getApplicationContext(), "请选择接种日期");
                } else {
                    // Both branches lead to the same confirm dialog; only the message differs when
                    // ifHeadNotDone was passed as true.
                    if (ifHeadNotDone) {
                        ifSave("前几针疫苗存在未接种的情况，是否保存本疫苗接种信息？");
                    } else {
                        ifSave("确认修改疫苗接种信息吗？");
                    }
                }
            }
        });
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        rlExchange = (RelativeLayout) findViewById(R.id.rlExchange);
        rlChooseDate = (RelativeLayout) findViewById(R.id.rlChooseDate);
        rlChooseDate.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tvDate);
        ivSelect = (ImageView) findViewById(R.id.ivSelect);
        mainView = (LinearLayout) findViewById(R.id.mainView);
        cbIsDone = (CheckBox) findViewById(R.id.cbIsDone);
        // The list must be configured and its adapter attached before GetTask starts, because
        // onPostExecute appends straight into recyclerViewAdapter.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        recyclerViewAdapter = new RecyclerViewAdapter();
        recyclerViewAdapter.setOnItemClickListener(onItemClickListener);
        recyclerview.setAdapter(recyclerViewAdapter);
        vaccineId = getIntent().getStringExtra("vaccineId");
        inoculationDate = getIntent().getStringExtra("inoculationDate");
        // Drops anything after the first space, such as a time part, so the date shown and
        // submitted is only the day part.
        if (!TextUtils.isEmpty(inoculationDate) && inoculationDate.split(" ").length > 0) {
            inoculationDate = inoculationDate.split(" ")[0];
        }
        status = getIntent().getStringExtra("status");
        planId = getIntent().getStringExtra("planId");
        if (!TextUtils.isEmpty(inoculationDate)) {
            tvDate.setText(inoculationDate);
        }
        // Only a status of exactly "1" pre-checks the box; any other value, including a missing
        // extra, leaves it unchecked.
        if (TextUtils.equals("1", status)) {
            cbIsDone.setChecked(true);
        } else {
            cbIsDone.setChecked(false);
        }
        getTask = new GetTask();
        getTask.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlChooseDate:
                showBirthdayPicker();
                break;
        }
    }

    /**
     * Same yyyy-MM-dd pattern that onDateSet builds by hand, so a picked date parses back when the
     * picker is reopened.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Seeds a DatePickerDialog from inoculationDate, or from today if there is none; an accepted
     * pick updates tvDate, inoculationDate and the m_ fields together.
     */
    private void showBirthdayPicker() {
        View timepickerview = LayoutInflater.from(baseContext)
                .inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // Writes today's formatted date into inoculationDate itself, not only into the picker
        // seed, so the field is non-empty from here on.
        if (TextUtils.isEmpty(inoculationDate)) {
            inoculationDate = dateFormat.format(new Date());
        }
        // Parses only when JudgeDate accepts the text; otherwise the calendar keeps the current
        // time and the picker opens on today.
        if (JudgeDate.isDate(inoculationDate.split(" ")[0], "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(inoculationDate.split(" ")[0]));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String mm;
                        // monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and get a
                        // leading zero; for example 4 becomes "05" and 11 becomes "12".
                        if (monthOfYear <= 8) {
                            mm = "0" + (monthOfYear + 1);
                        } else {
                            mm = String.valueOf((monthOfYear + 1));
                        }
                        String dd;
                        if (dayOfMonth <= 9) {
                            dd = "0" + dayOfMonth;
                        } else {
                            dd = String.valueOf(dayOfMonth);
                        }
                        // Only a date string that DateUtil.check accepts updates the shown text,
                        // the shared field and the next picker seed; otherwise the previous date
                        // stays.
                        if (DateUtil.check(year + "-" + mm + "-" + dd)) {
                            tvDate.setText(year + "-" + mm + "-" + dd);
                            inoculationDate = tvDate.getText().toString();
                            m_year = year;
                            m_month = monthOfYear;
                            m_day = dayOfMonth;
                        }

                    }
                }, m_year, m_month, m_day);
        // Caps selection at the current moment, so no future date can be picked.
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }

    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int tPos) {
            switch (view.getId()) {

            }
        }
    };

    /**
     * Builds a full-screen dialog showing the given message; it is shown first and receives its
     * content, sized to the app's screen width, at the end.
     */
    private void ifSave(String tittle) {
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_medicine_detail, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task is needed on each confirm because an AsyncTask can be executed only
                // once; the checkbox state at this moment becomes the submitted status.
                submitTask = new SubmitTask();
                submitTask.execute(cbIsDone.isChecked());
                builder.dismiss();
            }
        });
        ((TextView) viewDialog.findViewById(R.id.tv_message_type)).setText(tittle);
        builder.setContentView(viewDialog, lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getTask);
    }

    /**
     * Sends the edited plan entry and, when the server reports success, tells listeners to refresh
     * and closes the screen.
     */
    class SubmitTask extends AsyncTask<Boolean, Object, ResultModel<MedicineDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<MedicineDetailVo> doInBackground(Boolean... params) {
            // Arguments are positional for updateVaccinePlan: plan id, vaccine id, vaccine name,
            // done flag, then date.
            ArrayList<Object> list = new ArrayList<>();
            list.add(planId);
            list.add(vaccineId);
            list.add(vaccineName);
            // Maps the checkbox to the same "1" or "0" convention that findView reads from the
            // status extra.
            if (params[0]) {
                list.add("1");
            } else {
                list.add("0");
            }
            list.add(inoculationDate);
            return HttpApi.parserData(MedicineDetailVo.class, "*.jsonRequest",
                    "pcn.immunityAppService",
                    "updateVaccinePlan", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineDetailVo> result) {
            closeLoadingDialog();
            // A null result only closes the loading dialog; no message is shown and the screen
            // stays open.
            if (result != null) {
                if (result.statue == 1) {
                    ToastSingle.showToast(getApplicationContext(), "保存成功");
                    // Posted before finish so screens subscribed to RefreshChildPlanEvent reload
                    // the plan with the saved change.
                    EventBus.getDefault().post(new RefreshChildPlanEvent());
                    finish();
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    class GetTask extends AsyncTask<String, Object, ResultModel<MedicineDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<MedicineDetailVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(vaccineId);
            return HttpApi.parserData(MedicineDetailVo.class, "*.jsonRequest",
                    "pcn.immunityAppService",
                    "getImmunityVaccineById", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineDetailVo> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Builds five entries in a fixed order, each with its label before the first
                    // comma; a null field is concatenated as the text "null".
                    if (result.data != null) {
                        List<String> list = new ArrayList<>();
                        list.add("接种效果," + result.data.effect);
                        list.add("接种部位," + result.data.parts);
                        list.add("接种禁忌," + result.data.taboo);
                        list.add("注意事项," + result.data.notes);
                        list.add("不良反应," + result.data.sideEffect);
                        // Appends to the adapter, which starts empty, so a single successful fetch
                        // yields exactly these five rows.
                        recyclerViewAdapter.addDatas(list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    /**
     * Each item string is split into a label view and an explanation view by convert.
     */
    static class RecyclerViewAdapter extends CommonAdapter<String> {
        public RecyclerViewAdapter() {
            // Starts with no data; rows arrive only through addDatas from GetTask.
            super(R.layout.item_medicine_detail, null);
        }

        @Override
        protected void convert(ViewHolder holder, String object, int position) {
            TextView tvPartExplain = holder.getView(R.id.tvPartExplain);
            TextView tvPart = holder.getView(R.id.tvPart);
            // Split only at the first comma: the label, then the full (possibly empty) text
            String[] parts = object.split(",", 2);
            tvPart.setText(parts[0]);
            // Because of the split limit, any commas inside the server text remain in the
            // explanation; an entry with no comma shows an empty explanation.
            tvPartExplain.setText(parts.length > 1 ? parts[1] : "");
        }
    }

}
