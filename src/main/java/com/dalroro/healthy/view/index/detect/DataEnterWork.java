/*
 * Drives the data-entry screen for health measurements, with the task code passed to Execute
 * choosing the action. Codes 0, 1, 2, 4 and 5 (blood pressure, blood oxygen, temperature, weight,
 * blood sugar) call init, which shows a read-only detail view when a MonitorDataBean is passed and
 * an empty form stamped with the current time when none is. Codes CHECK_TIWEN through
 * CHECK_BLOODSUGAR validate the form, reject future record times through isBeforeNowDate and build
 * a bean that postData sends to the server. A successful save broadcasts the bean so
 * BloodPressureActivity reloads its graphs, and then closes this screen.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;

import java.util.Calendar;
import java.util.Date;

public class DataEnterWork extends IWork {
    public DataEnterWork(BaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T Execute(int mTaskType, final IWorkResult mIWorkResult, Object... mypes) {
        MonitorDataBean bean = null;
        switch (mTaskType) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                // The bean is optional: with no extra argument it stays null and init builds an
                // entry form instead of a detail view.
                if (mypes.length > 0) {
                    bean = (MonitorDataBean) mypes[0];
                }
                init(mTaskType, bean);
                break;
            case CHECK_TIWEN:
                checkTiwen();
                break;
            case CHECK_TIZHONG:
                checkTizhong();
                break;
            case CHECK_XUEYA:
                checkBloodPressure();
                break;
            case CHECK_XUEYANG:
                checkXueyang();
                break;
            case CHECK_BLOODSUGAR:
                checkBloodSugar();
                break;

        }
        return null;
    }

    /**
     * The first branch runs once per screen and prepares the shared date, time and source rows;
     * the second switch then shows only the section for the given type.
     */
    private void init(int mTaskType, MonitorDataBean bean) {
        if (bean != null) {
            // bean.date is expected as "yyyy-MM-dd HH:mm:ss"; the date row keeps the day part and
            // the time row keeps HH:mm.
            String date = DateFormatUtils.formatStrToStr(bean.date, "yyyy-MM-dd");
            String time = DateFormatUtils.formatDateStr(bean.date, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            getActivity().setText(R.id.bpenter_date, date);
            getActivity().setText(R.id.bpenter_time, time);
            // Date and time cannot be changed on a record that already exists, and the save button
            // is hidden, so a detail view cannot post.
            getActivity().$(R.id.date_rLayout).setEnabled(false);
            getActivity().$(R.id.time_rLayout).setEnabled(false);
            // Source 2 is labelled as measured by a device; any other value, including the 1 that
            // manual entries here use, is labelled as entered by hand.
            getActivity().setText(R.id.blooddatails_datasource, bean.source == 2 ? "设备测量" : "手工测量");
            getActivity().setText(R.id.blooddatails_runner, bean.operator);
            getActivity().GONE(R.id.bloodpressuredatasave);
        } else {
            // A new entry defaults to the current minute; the check methods later append ":00"
            // seconds to this text.
            Date curDate = new Date(System.currentTimeMillis());
            String date = DateFormatUtils.formatDate(curDate, "yyyy-MM-dd");
            String time = DateFormatUtils.formatDate(curDate, "HH:mm");
            getActivity().setText(R.id.bpenter_date, date);
            getActivity().setText(R.id.bpenter_time, time);
            // The details rows (source and operator) only apply to existing records, so they are
            // hidden for a new entry.
            getActivity().GONE(R.id.details_enter);
        }

        switch (mTaskType) {
            case 0:
                showBloodPressure(bean);
                break;
            case 1:
                showXueyang(bean);
                break;
            case 2:
                showTiwen(bean);
                break;
            case 4:
                showTizhong(bean);
                break;
            case 5:
                showSugar(bean);
                break;


        }
    }

    //显示血糖录入的界面
    private void showSugar(MonitorDataBean bean) {
        VISIBLE(R.id.bloodsugar_enter);
        // A bean puts the section in read-only detail mode with the stored value; without one, the
        // field stays editable under the entry title.
        if (bean != null) {
            getActivity().setTitle("血糖数据详情");
            getActivity().setText(R.id.enter_bloodsugar, bean.value).setEnabled(false);
        } else {
            getActivity().setTitle("录入血糖数据");
        }
    }

    //血氧录入的界面
    private void showXueyang(MonitorDataBean bean) {
        VISIBLE(R.id.show_xueyang);
        if (bean != null) {
            getActivity().setTitle("血氧数据详情");
            getActivity().setText(R.id.enter_xueyang, bean.value).setEnabled(false);
        } else {
            getActivity().setTitle("录入血氧数据");
        }
    }

    //体重录入的界面
    private void showTizhong(MonitorDataBean bean) {
        VISIBLE(R.id.show_tizhong);
        if (bean != null) {
            getActivity().setTitle("体重数据详情");
            getActivity().setText(R.id.enter_tizhong, bean.value).setEnabled(false);
        } else {
            getActivity().setTitle("录入体重数据");
        }
    }

    //体温录入的界面
    private void showTiwen(MonitorDataBean bean) {
        VISIBLE(R.id.show_tiwen);
        if (bean != null) {
            getActivity().setTitle("体温数据详情");
            getActivity().setText(R.id.enter_tiwen, bean.value).setEnabled(false);
        } else {
            getActivity().setTitle("录入体温数据");
        }
    }

    //血压录入的界面
    private void showBloodPressure(MonitorDataBean bean) {
        VISIBLE(R.id.bloodpressure_enter);
        if (bean != null) {
            getActivity().setTitle("血压数据详情");
            // Blood pressure is the only type that shows two values, systolic and diastolic, not
            // bean.value.
            getActivity().setText(R.id.enter_heigh, bean.systolic).setEnabled(false);
            getActivity().setText(R.id.enter_low, bean.diastolic).setEnabled(false);
        } else {
            getActivity().setTitle("录入血压数据");
        }
    }

    /**
     * The check codes run from 6 to 10, after the display codes 0 to 5, so both sets can share one
     * switch in Execute without clashing.
     */
    public static final int CHECK_TIWEN = 6;
    public static final int CHECK_TIZHONG = CHECK_TIWEN + 1;

    public static final int CHECK_XUEYA = CHECK_TIZHONG + 1;
    public static final int CHECK_XUEYANG = CHECK_XUEYA + 1;

    public static final int CHECK_BLOODSUGAR = CHECK_XUEYANG + 1;
    public static final int SHOW_SUGAR = 1;
    public static final int SHOW_HEART = 2;
    public static final int SHOW_FAT = 3;
    //录入的血氧
    private void checkXueyang() {
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);
        EditText xueyang = (EditText) getActivity().$(R.id.enter_xueyang);
        // The emptiness test trims spaces, so a field of only spaces counts as empty and gets the
        // fill-in reminder.
        if (TextUtils.isEmpty(xueyang.getText().toString().trim())) {
            getActivity().showToast("请填写完整哦～");
        } else {
            // Builds "yyyy-MM-dd HH:mm:ss" from the two rows; for example a time row of "08:30"
            // becomes "08:30:00".
            String mRecordTime = date.getText().toString() + " " + time.getText().toString() + ":00";
            //判断日期是否超过当前日期
            boolean isAfter = isBeforeNowDate(mRecordTime);
            // isBeforeNowDate returns true when the record time is not in the future, so true here
            // means the time is acceptable despite the variable's name.
            if (isAfter) {
                int heart = Integer.parseInt(xueyang.getText().toString());
                //结果参考值范围75-100
                if (heart >= 75 && heart <= 100) {
                    MonitorDataBean bean = new MonitorDataBean();
                    bean.meter_type = 10;
                    bean.source = 1;
                    bean.date = mRecordTime;
                    // Category codes match the screen type codes: 1 blood oxygen, 4 weight, 2
                    // temperature, 5 blood sugar, 0 blood pressure.
                    bean.category = 1;
                    bean.value = heart + "";
                    postData(bean);
                } else {
                    getActivity().showToast("血氧要在75-100之间哦～");
                }
            } else {
                getActivity().showToast("不能选择未来时间哦～");
            }
        }
    }

    //录入的体重
    private void checkTizhong() {
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);
        EditText tiwen = (EditText) getActivity().$(R.id.enter_tizhong);
        if (TextUtils.isEmpty(tiwen.getText().toString().trim())) {
            getActivity().showToast("请填写完整哦～");
        } else {
            String mRecordTime = date.getText().toString() + " " + time.getText().toString() + ":00";
            //判断日期是否超过当前日期
            boolean isAfter = isBeforeNowDate(mRecordTime);
            if (isAfter) {
                // Parsed as a float, so the stored text is the float's own form: an input of "65"
                // is saved as "65.0".
                float heart = Float.parseFloat(tiwen.getText().toString());
                // Weight must lie from 0 to 120 inclusive.
                if (heart < 0f || heart > 120f) {
                    getActivity().showToast("体重要在0-120之间哦～");
                } else {
                    MonitorDataBean bean = new MonitorDataBean();
                    bean.meter_type = 10;
                    bean.source = 1;
                    bean.date = mRecordTime;
                    bean.category = 4;
                    bean.value = heart + "";
                    postData(bean);
                }
            } else {
                getActivity().showToast("不能选择未来时间哦～");
            }
        }
    }

    //血糖的录入
    private void checkBloodSugar() {
        // The blood sugar check tests for empty text before any date handling, unlike the other
        // checks, which read the date rows first.
        if (TextUtils.isEmpty(getActivity().getTextString(R.id.enter_bloodsugar))) {
            getActivity().showToast("请输入血糖哦～");
        } else {
            TextView date = (TextView) getActivity().$(R.id.bpenter_date);
            TextView time = (TextView) getActivity().$(R.id.bpenter_time);
            String mRecordTime = date.getText().toString() + " " + time.getText().toString() + ":00";
            //判断日期是否超过当前日期
            boolean isAfter = isBeforeNowDate(mRecordTime);
            if (isAfter) {
                Double sugar = Double.parseDouble(getActivity().getTextString(R.id.enter_bloodsugar));
                //参考范围2-30
                if (sugar < 2.0 || sugar > 30.0) {
                    getActivity().showToast("血糖要在2-30之间哦～");
                } else {
                    MonitorDataBean bean = new MonitorDataBean();
                    bean.meter_type = 10;
                    bean.source = 1;
                    bean.date = mRecordTime;
                    bean.category = 5;
                    getActivity().getTextString(R.id.bloodsugar_changestate); //测量状态
                    // The value is saved as the text typed in, not the parsed number, so "5.60"
                    // stays "5.60".
                    bean.value = getActivity().getTextString(R.id.enter_bloodsugar);
                    postData(bean);
                }
            } else {
                getActivity().showToast("不能选择未来时间哦～");
            }
        }
    }

    //录入的体温
    private void checkTiwen() {
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);
        EditText tiwen = (EditText) getActivity().$(R.id.enter_tiwen);
        if (TextUtils.isEmpty(tiwen.getText().toString().trim())) {
            getActivity().showToast("请填写完整哦～");
        } else {
            String mRecordTime = date.getText().toString() + " " + time.getText().toString() + ":00";
            //判断日期是否超过当前日期
            boolean isAfter = isBeforeNowDate(mRecordTime);
            if (isAfter) {
                float heart = Float.parseFloat(tiwen.getText().toString());
                // Temperature must lie from 34 to 41 inclusive; for example "37" passes and is
                // saved as "37.0".
                if (heart < 34f || heart > 41f) {
                    getActivity().showToast("体温要在34-41之间哦～");
                } else {
                    MonitorDataBean bean = new MonitorDataBean();
                    bean.meter_type = 10;
                    bean.source = 1;
                    bean.date = mRecordTime;
                    bean.category = 2;
                    bean.value = heart + "";
                    postData(bean);
                }
            } else {
                getActivity().showToast("不能选择未来时间哦～");
            }
        }
    }

    //录入的血压
    private void checkBloodPressure() {
        EditText heart = (EditText) getActivity().$(R.id.enter_heigh);
        EditText low = (EditText) getActivity().$(R.id.enter_low);
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);
        if (TextUtils.isEmpty(heart.getText().toString().trim())
                || TextUtils.isEmpty(low.getText().toString().trim())) {
            getActivity().showToast("请填写完整哦～");
        } else {
            String mRecordTime = date.getText().toString() + " " + time.getText().toString() + ":00";
            boolean isAfter = isBeforeNowDate(mRecordTime);
            // The checks run in order (future time, then systolic range, diastolic range, then
            // diastolic below systolic), and only the first failure is reported.
            if (!isAfter) {
                getActivity().showToast("不能选择未来时间哦～");
            } else {
                int h = Integer.parseInt(heart.getText().toString());
                //收缩压为 20-200
                if (h > 200 || h < 20) {
                    getActivity().showToast("收缩压要在20-200之间哦～");
                } else {
                    int l = Integer.parseInt(low.getText().toString());
                    if (l < 20 || l > 200) {
                        getActivity().showToast("舒张压要在20-200之间哦～");
                    } else {
                        // Diastolic must be strictly lower: 120/80 is saved, while 80/80 is
                        // rejected.
                        if (l >= h) {
                            getActivity().showToast("舒张压不能大于等于收缩压哦～");
                        } else {
                            MonitorDataBean bean = new MonitorDataBean();
                            bean.meter_type = 10;
                            bean.source = 10;
                            bean.date = mRecordTime;
                            bean.category = 0;
                            // Both pressures are saved as the typed text; bean.value is not set
                            // for this type.
                            bean.systolic = heart.getText().toString();
                            bean.diastolic = low.getText().toString();
                            postData(bean);
                        }
                    }
                }
            }
        }
    }

    private void postData(final MonitorDataBean bean) {
        // Disables the save button until the server answers so a second tap cannot post the same
        // record twice; the callback enables it again for every result code.
        getActivity().$(R.id.bloodpressuredatasave).setEnabled(false);
        getActivity().showProgressDialog("");
        getActivity().getData(new BaseActivity.OnResult() {
                    @Override
                    public void onResult(ALDBaseHttpClient mHttpClient, HttpRequestPath mRequestPath, String code, ALDResult mResult, String msg) {
                        getActivity().$(R.id.bloodpressuredatasave).setEnabled(true);
                        // Code "1" means success; on success the bean is broadcast under "bean"
                        // with the action BloodPressureActivity listens for, and the screen
                        // closes.
                        if (code.equals("1")) {
                            getActivity().showToast("保存成功");
                            //发送广播 刷新列表
                            Intent i = new Intent(BloodPressureActivity.BREADRECEIVER_BLOOD);
                            Bundle b = new Bundle();
                            b.putSerializable("bean", bean);
                            i.putExtras(b);
                            getActivity().sendBroadcast(i);
                            getActivity().finish();
                        } else if (code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)) {
                            getActivity().showToast(msg);
                        } else {
                            String str = "保存失败...";
                            if (!TextUtils.isEmpty(msg)) {
                                str = msg;
                            }
                            getActivity().showToast(str);
                        }
                    }
                }, IndexHttpClient.HttpPostHealthyMonitorData, IndexHttpClient.class
        ).HttpAddHealthyMonitor(
                bean.category,
                bean.date,
                "心电图描述",
                bean.diastolic,
                DetectingGridActivity.idcard,
                DetectingGridActivity.title,
                1,
                bean.systolic,
                DetectingGridActivity.title,
                bean.value,
                DetectingGridActivity.secret_id,
                DetectingGridActivity.secret_key
        );
    }

    /**
     * Returns true when the parsed time equals or is before now; since seconds are always ":00", a
     * record in the current minute is accepted.
     */
    private boolean isBeforeNowDate(String date_str) {
        Date nowDate = Calendar.getInstance().getTime();
        Date afterDate = DateFormatUtils.formatStrToDate(date_str, "yyyy-MM-dd HH:mm:ss");
        boolean isAfter = afterDate.after(nowDate);
        if (isAfter)
            return false;
        else
            return true;
    }
}
