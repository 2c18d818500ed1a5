/*
 * Shows a medication-service screen with two lists from a remote service: the reminders that are
 * currently active and the drugs each family member is using. onCreate binds the views and wires
 * the clicks. It then starts a server-time request and a family-medication request, in that order.
 * The time result is stored in currentDate, which the reminder filter in setFamilyMedicineView
 * passes to getState. The family result is rendered by setFamilyMedicineView. A
 * MedicineRemindEvent posted on EventBus reruns both requests. Tapping a drug tag either fetches
 * that drug's reminder and opens the editor, or offers to create a new reminder.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.FamilyMedicineListVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineServiceVo;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity holding the views, the three task handles and the server date that the rendering code
 * reads.
 */
public class MedicineServiceActivity extends BaseActivity {

    /**
     * Filled in findView. person_medicine_info receives the reminder rows and
     * person_medicine_service the per-person drug groups. The two background layouts are shown
     * when their list is empty.
     */
    private LinearLayout lay_family_medicine, lay_medicine_remind, person_medicine_info_background, person_medicine_service_background, person_medicine_service, person_medicine_info;
    /**
     * Overwritten on every pass of the family loop, so after rendering it holds only the last
     * member that was processed.
     */
    private FamilyMedicineListVo familyMedicineListVo;
    /**
     * Also reassigned per family member; each inflated group keeps its own FlowLayout, and this
     * field ends up pointing at the last one.
     */
    private FlowLayout fl_disease;
    /**
     * Kept so onDestroy can cancel the task. refresh replaces it with a new instance, so only the
     * latest task is reachable for cancelling.
     */
    private GetFamilyMedicineDataTask task;
    private TextView btn_remaind, text1, text2;
    private GetCurrentTimeTask getCurrentTimeTask;
    /**
     * Server time string returned by getNowTime. It stays null until that request succeeds and
     * keeps its old value when a later response has no data.
     */
    private String currentDate;
    private GetDrugMedicineDataTask getDrugMedicineDataTask;

    /**
     * Inflates the reminder rows and per-person groups without a parent, so the rows are added to
     * their containers by hand.
     */
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_service);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取LayoutInflater对象
        findView();
        setClick();

        // The time request is started before the family request because the reminder filter reads
        // currentDate while rendering.
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();
        task = new GetFamilyMedicineDataTask();
        task.execute();

        // The check avoids registering twice, since EventBus rejects a subscriber that is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setClick() {


        lay_family_medicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, FamilyMedicineActivity.class);
                startActivity(intent);
            }
        });
        lay_medicine_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, MedicineRemindListActivity.class);
                startActivity(intent);
            }
        });
        // text1 carries the "add medicine" prompt shown when no family drugs exist. Unlike the
        // other shortcuts, it opens the search screen with type 1 and remark true and also closes
        // this screen.
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                intent.putExtra("type", 1);
                intent.putExtra("remark", true);
                startActivity(intent);
                finish();
            }
        });
        // text2 carries the "add a reminder" prompt shown when the reminder list is empty. It
        // opens an empty reminder editor.
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药事服务");
        btn_remaind = (TextView) findViewById(R.id.btn_remaind);
        btn_remaind = (TextView) findViewById(R.id.btn_remaind);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);

        person_medicine_service = (LinearLayout) findViewById(R.id.person_medicine_service);
        person_medicine_info = (LinearLayout) findViewById(R.id.person_medicine_info);
        person_medicine_service_background = (LinearLayout) findViewById(R.id.person_medicine_service_background);
        person_medicine_info_background = (LinearLayout) findViewById(R.id.person_medicine_info_background);

        lay_family_medicine = (LinearLayout) findViewById(R.id.lay_family_medicine);
        lay_medicine_remind = (LinearLayout) findViewById(R.id.lay_medicine_remind);

        // The add action offers two choices. The click handler reads the clicked row's tag as its
        // Integer index, so showListDialog must tag each row with its position. Index 0 opens
        // search with the same extras as text1 but keeps this screen open; index 1 opens the
        // reminder editor.
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.add_p;
            }

            @Override
            public void performAction(View view) {
                ArrayList<String> sexlist = new ArrayList<String>();
                sexlist.add("添加家庭药箱药品");
                sexlist.add("添加用药提醒");
                showListDialog("请选择添加事项", sexlist, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int position = (Integer) v.getTag();
                        if (position == 0) {
                            Intent intent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("remark", true);
                            startActivity(intent);
                        } else if (position == 1) {
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            startActivity(intent);
                        }

                    }
                });

            }
        });

        // The search action opens the medicine search screen with no extras.
        actionBar.addAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.top_search_p;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchMedicineAcitivty.class);
                startActivity(intent);
            }

        });
        // Back goes explicitly to the main tab screen and finishes this one, rather than returning
        // to whatever screen opened it.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Renders two independent sections from one response. Each section is skipped entirely when
     * its list is null, leaving whatever was shown before.
     */
    private void setFamilyMedicineView(MedicineServiceVo medicineServiceVo) {
        //当前正在服用的药品

        if (medicineServiceVo.medDrugRemindList != null) {
            // The container is cleared first so that a refresh replaces the rows instead of
            // appending duplicates.
            person_medicine_info.removeAllViews();
            if (medicineServiceVo.medDrugRemindList.size() != 0) {
                for (int i = 0; i < medicineServiceVo.medDrugRemindList.size(); i++) {
                    Drawable drawabler = getResources().getDrawable(R.drawable.icon_clcok03);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_clcok02);
                    Drawable drawablel = getResources().getDrawable(R.drawable.icon_clcok01);
                    drawable.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
                    drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
                    drawablel.setBounds(0, 0, drawablel.getMinimumWidth(), drawablel.getMinimumHeight());


                    MedicineRemindListVo medicineRemindListVo = medicineServiceVo.medDrugRemindList.get(i);
                    // A null entry returns from the whole method. The remaining reminders and the
                    // whole family section are then not rendered.
                    if (medicineRemindListVo == null) {
                        return;
                    }
                    LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_medicine_info, null);
                    TextView tv_medicine_name = (TextView) view.findViewById(R.id.tv_medicine_name);
                    TextView tv_useInfo = (TextView) view.findViewById(R.id.tv_useInfo);
                    TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    LinearLayout lay_remind = (LinearLayout) view.findViewById(R.id.lay_remind);
                    tv_medicine_name.setText(medicineRemindListVo.drugName);
                    tv_name.setText(medicineRemindListVo.personName);

                    if (medicineRemindListVo.remindTime != null) {
                        // remindTime is a comma-separated list, and at most three entries are
                        // shown. "08:00,12:00,18:00,22:00" becomes "08:00 12:00 18:00 ...";
                        // exactly three entries give "08:00 12:00 18:00 " with no ellipsis.
                        String t[] = medicineRemindListVo.remindTime.split(",");
                        StringBuffer sb = new StringBuffer();
                        int j = 0;
                        for (String time : t) {
                            if (j >= 3) {
                                sb.append("...");
                                break;
                            } else {
                                sb.append(time + " ");
                            }
                            j++;
                        }
                        tv_time.setText("提醒时间: " + sb.toString());
                    }
                    // Tapping a reminder row opens the editor with that row's reminder object.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item", medicineRemindListVo);
                            startActivity(intent);

                        }
                    });

                    // A row is added only when remind is "1" and getState for the server date
                    // returns "1"; other reminders are built but never attached. If every reminder
                    // is filtered out, neither rows nor the empty-state background appear.
                    if ((!StringUtil.isEmpty(medicineRemindListVo.remind)) && medicineRemindListVo.remind.equals("1") && (medicineRemindListVo.getState(currentDate).equals("1"))) {
                        tv_state.setText("提醒中");
                        tv_state.setTextColor(Color.parseColor("#FF6E03"));
                        tv_state.setCompoundDrawables(drawablel, null, null, null);
                        // Builds usage text from the reminder's numbers. For example,
                        // repeatInterval 1, remindCount 3 and remainingDays 5 read "每 1 日 3 次 剩余 5
                        // 天", with colour calls applied to the count and the days.
                        tv_useInfo.setText(new SpanUtils()
                                .append("每 ")
                                .append(medicineRemindListVo.repeatInterval + "")
                                .append(" 日 ")
                                .append(medicineRemindListVo.remindCount + "")
                                .setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg))
                                .append(" 次 ")
                                .append("  剩余 ")
                                .append(medicineRemindListVo.remainingDays + "")
                                .setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg))
                                .append(" 天")
                                .create());
                        lay_remind.setBackgroundResource(R.drawable.shape_medicine_green);
                        person_medicine_info.addView(view);

                    }
                }
            } else {

                // Runs only for a non-null but empty reminder list. clickableSpan1 has an empty
                // onClick, so navigation comes from the listener that setClick put on text2.
                person_medicine_info_background.setVisibility(View.VISIBLE);
                text2.setText(new SpanUtils()
                        .append("怕忘记用药?")
                        .append("  试试")
                        .append("加个提醒")
                        .setClickSpan(clickableSpan1)
                        .append("~~")
                        .create());

            }
        }
        //家庭成员用药
        if (medicineServiceVo.medicationList != null) {
            // The drug lists of all members are flattened only to decide whether anyone uses a
            // drug; newList is not used for rendering.
            person_medicine_service.removeAllViews();
            List<MedicineRemindListVo> newList = new ArrayList<>();
            for (FamilyMedicineListVo vo : medicineServiceVo.medicationList) {
                if (vo == null || vo.medDrugUsingList == null) {
                    continue;
                }
                for (MedicineRemindListVo item : vo.medDrugUsingList) {
                    newList.add(item);
                }
            }
            if (newList.size() != 0) {
                // The loop covers every member, including those without drugs. Their groups are
                // hidden with GONE but still added.
                for (int i = 0; i < medicineServiceVo.medicationList.size(); i++) {
                    familyMedicineListVo = medicineServiceVo.medicationList.get(i);
                    if (familyMedicineListVo == null) {
                        // A null member ends the method, and no later members are added.
                        return;
                    }
                    LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_person_medicine, null);
                    fl_disease = (FlowLayout) view.findViewById(R.id.fl_disease);
                    TextView tvName = (TextView) view.findViewById(R.id.name);
                    // The person name is passed through getTextLimit with a limit of 10 before
                    // display.
                    tvName.setText(StringUtil.getTextLimit(familyMedicineListVo.personName, 10));

                    if (familyMedicineListVo.medDrugUsingList != null && familyMedicineListVo.medDrugUsingList.size() > 0) {
                        fl_disease.removeAllViews();
                        for (int v = 0; v < familyMedicineListVo.medDrugUsingList.size(); v++) {
                            // Only indexes 0 to 9 become tags, although the loop still runs over
                            // the rest. A member with 12 drugs shows 10 tags.
                            if (v <= 9) {
                                MedicineRemindListVo drugUsingVo = familyMedicineListVo.medDrugUsingList.get(v);
                                fl_disease.addView(getItem(fl_disease, drugUsingVo, familyMedicineListVo.personName));
                            }
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }


                    person_medicine_service.addView(view);
                }
            } else {
                person_medicine_service_background.setVisibility(View.VISIBLE);
                text1.setText(new SpanUtils()
                        .append("试试")
                        .append("  添加药品")
                        .setClickSpan(clickableSpan2)
                        .append("~~")
                        .create());

            }
        }
    }

    /**
     * Styles the reminder prompt link blue without underline. Its click does nothing.
     */
    ClickableSpan clickableSpan1 = new ClickableSpan() {
        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    };
    /**
     * Styles the add-medicine prompt link in the action bar colour, read from baseContext each
     * time the span is drawn.
     */
    ClickableSpan clickableSpan2 = new ClickableSpan() {
        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(baseContext.getResources().getColor(R.color.actionbar_bg));
            ds.setUnderlineText(false);
        }
    };

    /**
     * 获取item布局
     */
    public View getItem(final FlowLayout flowLayout, final MedicineRemindListVo vo, final String personName) {
        // Inflated against flowLayout so it gets that parent's layout params, but not attached;
        // the caller adds the returned view.
        final TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text1, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        Drawable drawablel = getResources().getDrawable(R.drawable.icon_cf);
        Drawable drawabler = getResources().getDrawable(R.drawable.icon_clcok01);
        drawablel.setBounds(0, 0, drawablel.getMinimumWidth(), drawablel.getMinimumHeight());
        drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());


        // Icons are chosen from prescriptionId and remind. With a prescription and "0" the tag
        // gets a left icon only; with a prescription and "1" it gets left and right; without a
        // prescription, "0" clears the icons and "1" sets only the right clock. An empty remind or
        // any other value leaves the inflated layout's icons untouched.
        if (!StringUtil.isEmpty(vo.prescriptionId) && (!StringUtil.isEmpty(vo.remind)) && "0".equals(vo.remind)) {
            tv.setCompoundDrawables(drawablel, null, null, null);
        } else if (!StringUtil.isEmpty(vo.prescriptionId) && (!StringUtil.isEmpty(vo.remind)) && "1".equals(vo.remind)) {
            tv.setCompoundDrawables(drawablel, null, drawabler, null);
        } else if ((!StringUtil.isEmpty(vo.remind)) && "0".equals(vo.remind)) {
            tv.setCompoundDrawables(null, null, null, null);
        } else if ((!StringUtil.isEmpty(vo.remind)) && "1".equals(vo.remind)) {
            tv.setCompoundDrawables(null, null, drawabler, null);
        }


        // The gap between the icons and the text is 10 pixels.
        tv.setCompoundDrawablePadding(10);
        tv.setText(vo.drugName);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drug with remind "1" already has a reminder, so its current data is fetched by
                // useId. Otherwise the user is asked whether to create one.
                if ((!StringUtil.isEmpty(vo.remind)) && vo.remind.equals("1")) {
                    getDrugMedicineDataTask = new GetDrugMedicineDataTask(vo);
                    getDrugMedicineDataTask.execute(vo.useId);
                } else {
                    showDialog("是否设置用药提醒?", "", "去设置", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A new reminder is prefilled from the tapped drug. personName comes
                            // from the family member that owns the tag.
                            MedicineRemindListVo medicineRemindListVo = new MedicineRemindListVo();
                            medicineRemindListVo.drugName = vo.drugName;
                            medicineRemindListVo.drugCode = vo.drugCode;
                            medicineRemindListVo.personName = personName;
                            medicineRemindListVo.useId = vo.useId;
                            medicineRemindListVo.frequencyType = vo.frequencyType;
                            medicineRemindListVo.avatar = vo.avatar;
                            medicineRemindListVo.mpiId = vo.mpiId;

                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item", medicineRemindListVo);
                            startActivity(intent);
                        }
                    }, null);
                }
            }
        });


        // The caller adds the returned tag to the FlowLayout.
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
        AsyncTaskUtil.cancelTask(getCurrentTimeTask);
        // Unregisters the subscriber that onCreate registered, so events stop reaching a destroyed
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, where AsyncTask.execute must be called and where the views are
     * later updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        // Both requests are restarted in the same order as in onCreate, so currentDate is
        // requested before the lists are rebuilt.
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();

        task = new GetFamilyMedicineDataTask();
        task.execute();
    }

    /**
     * Fetches the stored reminder for one drug by its useId and opens the editor with it.
     * medicineVo is the fallback when the server returns no data.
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
            ArrayList<Object> list = new ArrayList<Object>();
            // The service receives a one-element argument list holding the useId passed to
            // execute.
            list.add(params[0]);
            return HttpApi2.parserData(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugRemind", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 means success. Any other value shows the server's message through
                // showToast.
                if (result.statue == 1) {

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
                // A null result is treated as a failed request and shows a generic failure toast.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 家庭成员用药信息
     */
    private class GetFamilyMedicineDataTask extends AsyncTask<Void, Void, ResultModel<MedicineServiceVo>> {

        /**
         * Shows a loading dialog that onPostExecute closes on every path.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineServiceVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // Sends the logged-in user's id, so AppApplication.loginUserVo must be set before this
            // screen is created.
            list.add(AppApplication.loginUserVo.userId);
            return HttpApi2.parserData(MedicineServiceVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryFamilyMedicationInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineServiceVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        MedicineServiceVo data = result.data;

                        // The screen is rebuilt only on a successful response with data. Failures
                        // leave the previous rows in place.
                        setFamilyMedicineView(result.data);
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
     * 获当前时间
     */
    private class GetCurrentTimeTask extends AsyncTask<Void, Void, ResultModel<String>> {

        /**
         * Unlike the other two tasks, this one shows no loading dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // getNowTime takes no arguments, so an empty list is sent.
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.medDrugAppService", "getNowTime", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // Only a successful, non-null response updates currentDate. Rows rendered
                        // before this arrives were filtered with the older value.
                        currentDate = result.data;
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
