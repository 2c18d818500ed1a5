/*
 * Shows the immunization plan for the children in the logged-in user's family. On start, a
 * child-list request runs; when its first child has an mpiId, that child's name goes in the header
 * and its vaccine plan is loaded. A drop-down under rlMoreChild lists the fetched children so the
 * user can switch between them or add one, and EventBus events reload either the child list or the
 * current child's plan. After each plan load, every entry after the first pending one is flagged,
 * a row is chosen for a Handler to scroll to, and the adapter draws pending and completed doses
 * differently, opening MedicineDetailActivity directly or through a popup of substitute vaccines.
 */
package com.dallavan.hcn.pub.activity.my.planimmunization;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.event.PlanImmunizationAddEvent;
import com.dallavan.hcn.pub.model.event.RefreshChildPlanEvent;
import com.dallavan.hcn.pub.model.planimmuization.ChildListVo;
import com.dallavan.hcn.pub.model.planimmuization.PlanImmunizationVo;
import com.dallavan.hcn.pub.model.planimmuization.ReplaceVaccineVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Name:计划免疫
 */
public class PlanImmunizationActivity extends BaseActivity implements View.OnClickListener{
    /**
     * View references are filled by findViewById in findView, so they are null until onCreate has
     * run it.
     */
    SwipeMenuRecyclerView recyclerview;
    RelativeLayout rlExchange;
    LinearLayout mainView;
    RelativeLayout rlMoreChild;
    TextView tvChildName;
    ImageView ivSelect;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * mpiId of the child whose plan was last requested; it is set in the plan task's background
     * step, and the RefreshChildPlanEvent handler reloads that child's plan.
     */
    private String lastMpiId;
    /**
     * Created on the first open of the child drop-down and reused afterwards, with its content
     * view replaced each time it is opened.
     */
    private PopupWindow popupWindowChildList;
    private GetPatientImmunicationPlanListTask getPatientImmunicationPlanListTask;
    private GetChildListTask getChildListTask;
    /**
     * Stays null until a child-list load succeeds with a first child that has a non-empty mpiId;
     * the drop-down then builds one row per entry.
     */
    private List<ChildListVo> childListVoList;
    private View viewChildList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because findView looks up views in it.
        setContentView(R.layout.activity_plan_immunization);
        ButterKnife.bind(this);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的家庭儿童");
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
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        rlExchange = (RelativeLayout) findViewById(R.id.rlExchange);
        mainView = (LinearLayout) findViewById(R.id.mainView);
        rlMoreChild = (RelativeLayout) findViewById(R.id.rlMoreChild);
        tvChildName = (TextView) findViewById(R.id.tvChildName);
        ivSelect = (ImageView) findViewById(R.id.ivSelect);
        recyclerViewAdapter = new RecyclerViewAdapter();
        recyclerViewAdapter.setOnItemClickListener(onItemClickListener);
        // The adapter starts with no data; GetPatientImmunicationPlanListTask fills it through
        // setDatas.
        recyclerview.setAdapter(recyclerViewAdapter);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        rlMoreChild.setOnClickListener(this);
        // Registration here is paired with unregister in onDestroy, so the two @Subscribe handlers
        // run only while the activity is alive.
        EventBus.getDefault().register(this);
        // The first child-list load; its result starts the first plan load, so the plan request
        // always follows this one.
        getChildListTask = new GetChildListTask();
        getChildListTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlMoreChild:
                showMoreChildPopWindow();
                break;
        }
    }

    /**
     * Works as a toggle. The first call creates the popup. Later calls dismiss it if it is
     * showing; otherwise they swap in a freshly inflated view, so the rows always reflect the
     * current childListVoList.
     */
    private void showMoreChildPopWindow() {
        viewChildList = (LayoutInflater.from(baseContext)).inflate(R.layout.item_view_child_list, null);
        LinearLayout llChildList = (LinearLayout) viewChildList.findViewById(R.id.llChildList);
        if (popupWindowChildList == null) {
            popupWindowChildList = new PopupWindow(viewChildList, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            if (popupWindowChildList.isShowing()) {
                // Restores the closed-state arrow before returning on the toggle-off path.
                ivSelect.setImageResource(R.drawable.arrow_white_up);
                popupWindowChildList.dismiss();
                return;
            }
            popupWindowChildList.setContentView(viewChildList);
        }
        TextView tvAdd = (TextView) viewChildList.findViewById(R.id.tvAdd);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowChildList.dismiss();
                Intent intent = new Intent(baseContext, MyFamilyAddActivity.class);
                // Flags the add screen as opened from this page; what it does with the flag is
                // decided there.
                intent.putExtra("isPlanImmunization", true);
                startActivity(intent);
            }
        });
        // With no loaded children, the popup shows only the add entry.
        if (childListVoList != null && childListVoList.size() > 0) {
            for (int i = 0; i < childListVoList.size(); i++) {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.child_list_textview, null);
                TextView textView = (TextView) view.findViewById(R.id.tvContent);
                View vLine = view.findViewById(R.id.vLine);
                textView.setText(childListVoList.get(i).personName);
                llChildList.addView(view);
                // The divider is hidden under the final row only. With three children, rows 0 and
                // 1 keep their lines and row 2 loses it.
                if (i == childListVoList.size() - 1) {
                    vLine.setVisibility(View.GONE);
                }
                // A final copy of the index, so each row's listener keeps its own child.
                final int j = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowChildList.dismiss();
                        // Any plan load still running is passed to cancelTask before a new task
                        // starts. A new task instance is needed each time because an AsyncTask can
                        // execute only once.
                        AsyncTaskUtil.cancelTask(getPatientImmunicationPlanListTask);
                        getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();
                        // The header name changes at once, before the chosen child's plan arrives.
                        tvChildName.setText(childListVoList.get(j).personName);
                        getPatientImmunicationPlanListTask.execute(childListVoList.get(j).mpiId);
                    }
                });
            }
        }
        // The down arrow marks the open state; the dismiss listener below sets it back to the up
        // arrow.
        ivSelect.setImageResource(R.drawable.arrow_white_down);
        // A background drawable is set so that the outside-touch setting below can close the
        // window by tapping outside it.
        popupWindowChildList.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindowChildList.setOutsideTouchable(true);
        popupWindowChildList.showAsDropDown(rlMoreChild);
        popupWindowChildList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivSelect.setImageResource(R.drawable.arrow_white_up);
            }
        });
    }
    //跟新添加孩子
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershChildList(PlanImmunizationAddEvent planImmunizationAddEvent){
        // A child-list load may already be running, for example the one started in findView, so it
        // is passed to cancelTask before a fresh task is started.
        AsyncTaskUtil.cancelTask(getChildListTask);
        getChildListTask = new GetChildListTask();
        getChildListTask.execute();
    }
    //刷新当前孩子的免疫计划
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershChildList(RefreshChildPlanEvent planImmunizationAddEvent){
        // Does nothing until a plan load has recorded lastMpiId, that is, until some child has
        // been selected.
        if(!TextUtils.isEmpty(lastMpiId)){
            AsyncTaskUtil.cancelTask(getChildListTask);
            getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();
            getPatientImmunicationPlanListTask.execute(lastMpiId);
        }
    }
    /**
     * Index of the plan row to scroll to; GetPatientImmunicationPlanListTask writes it and the
     * handler below reads it, both on the main thread.
     */
    private int position;
    //进入该页面自动滚动到相应位置
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(recyclerview.getChildCount() == 0){//没有子view说明还没有加载完
                // Polls every 500 ms until the RecyclerView has laid out at least one child, then
                // scrolls once to position.
                handler.sendEmptyMessageDelayed(0,500);
            } else {//加载完成，滚动到指定位置
                recyclerview.smoothScrollToPosition(position);
            }
        }
    };
    /**
     * Row taps are handled by the llAll click listeners set in the adapter; these callbacks take
     * no action, and onItemLongClick returns false, so a long press is not reported as consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
            view.getId();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled and the subscriber is removed, so no result or event reaches
        // the activity after it is gone.
        AsyncTaskUtil.cancelTask(getPatientImmunicationPlanListTask);
        AsyncTaskUtil.cancelTask(getChildListTask);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Loads the immunization plan for one child; params[0] must be that child's mpiId.
     */
    class GetPatientImmunicationPlanListTask extends AsyncTask<String,Object, ResultModel<List<PlanImmunizationVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown only while the activity is not finishing; onPostExecute
            // closes it in every branch.
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<List<PlanImmunizationVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            // Recorded before the request so a later RefreshChildPlanEvent can reload the same
            // child even if this request fails.
            lastMpiId = params[0];
            // The mpiId is the single argument in the list given to queryImmunityVaccinePlanList,
            // and the reply is mapped to PlanImmunizationVo entries.
            return HttpApi2.parserArray(PlanImmunizationVo.class, "*.jsonRequest", "pcn.immunityAppService", "queryImmunityVaccinePlanList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PlanImmunizationVo>> resultModel) {
            closeLoadingDialog();
            if (resultModel != null) {
                // Only statue 1 fills the list. Any other value shows the result model's own toast
                // and hides the list, and a null result only hides it.
                if (resultModel.statue == 1) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        // Finds the first entry whose status is "0" and flags every entry after it
                        // with ifHeadNotDone; that flag is later passed to MedicineDetailActivity.
                        // For statuses "1","0","0","1" the first "0" is at index 1, so indices 2
                        // and 3 are flagged while indices 0 and 1 are not. With no "0" entry,
                        // nothing is flagged.
                        int i=0;
                        for (; i < resultModel.list.size(); i++) {
                            if(TextUtils.equals(resultModel.list.get(i).status,"0")){
                                for(int j = i+1;j<resultModel.list.size();j++){
                                    resultModel.list.get(j).ifHeadNotDone = true;
                                }
                                break;
                            }
                        }
                        // Choose the entry to scroll to. Each entry's getTimeGap is compared with
                        // the entry at the current position, and the smaller one is kept. The last
                        // entry is never a candidate because the loop breaks before it. The
                        // position value starts from 0 for each load.
                        position = 0;
                        // Example with time gaps 5, 2, 7, 1: i=0 leaves position at 0, i=1 sets it
                        // to 1 because 2 is less than 5, i=2 keeps 1, and i=3 breaks, so the
                        // scroll target is index 1. A single-entry list breaks at once and keeps
                        // 0.
                        for(i=0; i < resultModel.list.size();i++){
                            if(i + 1 == resultModel.list.size()){
                                break;
                            }
                            if(resultModel.list.get(i).getTimeGap() < resultModel.list.get(position).getTimeGap()){
                                position = i;
                            }
                        }
                        // The rows are handed over before the scroll message is posted, so the
                        // handler can find laid-out children to scroll among.
                        recyclerViewAdapter.setDatas(resultModel.list);
                        handler.sendEmptyMessageAtTime(0,500);
                        // The list becomes visible only when there is data; the empty, failed and
                        // null branches set it INVISIBLE.
                        recyclerview.setVisibility(View.VISIBLE);
                    } else {
                        ToastSingle.showToast(getApplicationContext(), "数据为空");
                        recyclerview.setVisibility(View.INVISIBLE);
                    }
                } else {
                    resultModel.showToast(baseContext);
                    recyclerview.setVisibility(View.INVISIBLE);
                }
            } else {
                recyclerview.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Static nested adapter: it takes its Context from each ViewHolder, not from the activity.
     */
    static class RecyclerViewAdapter extends CommonAdapter<PlanImmunizationVo> {

        public RecyclerViewAdapter() {
            // Starts with no data; setDatas supplies the rows after each successful load.
            super(R.layout.item_plan_immunication, null);
        }

        @Override
        protected void convert(final ViewHolder holder, final PlanImmunizationVo object, int position) {
            TextView tvAgeStatus = holder.getView(R.id.tvAgeStatus);
            TextView tvMedicine = holder.getView(R.id.tvMedicine);
            TextView tvIsDone = holder.getView(R.id.tvIsDone);
            TextView tvTotal = holder.getView(R.id.tvTotal);
            TextView tvIsDelay = holder.getView(R.id.tvIsDelay);
            LinearLayout llReplaceImmunication = holder.getView(R.id.llReplaceImmunication);
            LinearLayout llAll = holder.getView(R.id.llAll);
            // Pending doses ("0") get the start date and an orange badge, and may list substitute
            // vaccines. Any other status is drawn in gray with the inoculation date and never
            // shows substitutes.
            if(TextUtils.equals(object.status,"0")){//未完成
                // The date is the part of startDt before its first space, with every "-" turned
                // into "."; a value shaped yyyy-MM-dd HH:mm becomes yyyy.MM.dd. The age text is
                // colored money_color and the date black.
                tvAgeStatus.setText(new SpanUtils().append(object.monthsAgeStr+" ").setForegroundColor(holder.getContext().getResources().getColor(R.color.money_color)).append(object.startDt.split(" ")[0].replace("-",".")).setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text)).create());
                tvMedicine.setText(object.vaccineName);
                tvMedicine.setTextColor(holder.getContext().getResources().getColor(R.color.black_text));
                // Shows the dose as dose number no out of times doses.
                tvTotal.setText("第"+object.no+"剂/共"+object.times+"剂");
                tvIsDone.setText(object.getIsDone());
                tvIsDone.setBackgroundResource(R.drawable.orange_corners);
                tvIsDone.setTextColor(holder.getContext().getResources().getColor(R.color.white));
                // The delay text is cleared when getIsDelay is empty, so a recycled holder does
                // not keep another row's delay.
                if(!TextUtils.isEmpty(object.getIsDelay())){
                    tvIsDelay.setText("已延期"+object.getIsDelay()+"天");
                } else {
                    tvIsDelay.setText("");
                }
                List<ReplaceVaccineVo> substitutableVaccineList = object.substitutableVaccineList;
                // Rows are recycled, so old substitute lines are removed before new ones are
                // added; without this they would pile up on each bind.
                llReplaceImmunication.removeAllViews();
                if(substitutableVaccineList != null && substitutableVaccineList.size() > 0){
                    for(int i = 0;i < substitutableVaccineList.size();i++){
                        ReplaceVaccineVo replaceVaccineVo = substitutableVaccineList.get(i);
                        View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview, null);
                        TextView textView = view.findViewById(R.id.tvContent);
                        View vLine = view.findViewById(R.id.vLine);
                        // Each substitute line shows a black label, then the substitute's name and
                        // total dose count in money_color at a smaller size.
                        textView.setText(new SpanUtils().append("可替代疫苗：").setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text)).append(replaceVaccineVo.subVaccineName+"    共"+replaceVaccineVo.times+"剂").setForegroundColor(holder.getContext().getResources().getColor(R.color.money_color)).setFontSize(12,true).create());
                        llReplaceImmunication.addView(view);
                    }
                    llReplaceImmunication.setVisibility(View.VISIBLE);
                    // With substitutes, tapping the row opens a chooser popup rather than going
                    // straight to the detail screen.
                    llAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(object.substitutableVaccineList != null && object.substitutableVaccineList.size()>0){
                                View viewRepalceVaccine = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_view_replace_vaccine, null);
                                LinearLayout llReplaceVaccine = viewRepalceVaccine.findViewById(R.id.llReplaceVaccine);
                                LinearLayout llBg = viewRepalceVaccine.findViewById(R.id.llBg);
                                ScrollView scView = viewRepalceVaccine.findViewById(R.id.scView);
                                int moveUpSize;
                                // Four or more substitutes cap the scroll area at 124 dp and use 4
                                // as moveUpSize. Fewer use the count plus one, because the main
                                // vaccine row is added above the substitutes; 2 substitutes give
                                // 3.
                                if (object.substitutableVaccineList.size() >= 4) {//先判断子view的数量是否大于3
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scView.getLayoutParams();
                                    lp.height = DensityUtil.dip2px(holder.getContext(), 124);
                                    scView.setLayoutParams(lp);
                                    moveUpSize = 4;
                                } else {
                                    moveUpSize = object.substitutableVaccineList.size() + 1;
                                }
                                int screenWidth = ((WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                                int screenHeigt = ((WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                                // The popup is the screen width minus 15 dp on each side, and it
                                // is drawn at x = 15 dp, so equal margins are left on both sides.
                                int popupWindowWidth = screenWidth - DensityUtil.dip2px(holder.getContext(), 15) * 2;
                                final PopupWindow popupWindowReplaceVaccine = new PopupWindow(viewRepalceVaccine, popupWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT);

                                // The first row is the planned vaccine itself; tapping it opens
                                // its detail with the plan entry's own fields.
                                View viewMain = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview_replace_vaccine, null);
                                TextView tvContent = (TextView) viewMain.findViewById(R.id.tvContent);
                                tvContent.setText(object.vaccineName);
                                viewMain.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindowReplaceVaccine.dismiss();
                                        if(!TextUtils.isEmpty(object.vaccineId)){
                                            Intent intentDetail = new Intent(holder.getContext(),MedicineDetailActivity.class);
                                            intentDetail.putExtra("vaccineId",object.vaccineId);
                                            intentDetail.putExtra("status",object.status);
                                            intentDetail.putExtra("vaccineName",object.vaccineName);
                                            intentDetail.putExtra("inoculationDate",object.inoculationDate);
                                            intentDetail.putExtra("planId",object.planId);
                                            intentDetail.putExtra("ifHeadNotDone",object.ifHeadNotDone);
                                            holder.getContext().startActivity(intentDetail);
                                        }
                                    }
                                });
                                // The main row is added before the loop, so it stays first and the
                                // substitutes follow in list order.
                                llReplaceVaccine.addView(viewMain);
                                for(int i = 0;i<object.substitutableVaccineList.size();i++){
                                    final ReplaceVaccineVo replaceVaccineVo = object.substitutableVaccineList.get(i);
                                    View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview_replace_vaccine, null);
                                    TextView textView = (TextView) view.findViewById(R.id.tvContent);
                                    textView.setText(replaceVaccineVo.subVaccineName);
                                    View vLine = view.findViewById(R.id.vLine);
                                    // Only the last substitute row loses its divider; the else
                                    // branch sets the others back to visible.
                                    if(i  == substitutableVaccineList.size()-1){
                                        vLine.setVisibility(View.GONE);
                                    } else {
                                        vLine.setVisibility(View.VISIBLE);
                                    }
                                    final int j = i;
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The detail screen gets the substitute's id, status,
                                            // name, date and relationId as planId, while
                                            // ifHeadNotDone is taken from the parent plan entry.
                                            if(!TextUtils.isEmpty(object.vaccineId)){
                                                Intent intentDetail = new Intent(holder.getContext(),MedicineDetailActivity.class);
                                                intentDetail.putExtra("vaccineId",object.substitutableVaccineList.get(j).subVaccineId);
                                                intentDetail.putExtra("status",object.substitutableVaccineList.get(j).status);
                                                intentDetail.putExtra("vaccineName",object.substitutableVaccineList.get(j).subVaccineName);
                                                intentDetail.putExtra("inoculationDate",object.substitutableVaccineList.get(j).inoculationDate);
                                                intentDetail.putExtra("planId",object.substitutableVaccineList.get(j).relationId);
                                                intentDetail.putExtra("ifHeadNotDone",object.ifHeadNotDone);
                                                holder.getContext().startActivity(intentDetail);
                                                popupWindowReplaceVaccine.dismiss();
                                            }
                                        }
                                    });
                                    llReplaceVaccine.addView(view);
                                }
                                // 设置弹出窗体可点击
                                popupWindowReplaceVaccine.setBackgroundDrawable(new BitmapDrawable());
                                // 设置点击窗口外边窗口消失
                                popupWindowReplaceVaccine.setOutsideTouchable(true);
                                int longClickLocation[] = new int[2];
                                llAll.getLocationInWindow(longClickLocation);
                                // Picks a side by where the row sits in the window. Its top is
                                // compared with half the screen height: on a 1920-pixel screen
                                // with the row top at 700, 960 > 700, so the popup opens below the
                                // row using dropbox1_bg. Otherwise it opens above.
                                if (screenHeigt / 2 > longClickLocation[1]) {
                                    llBg.setBackgroundResource(R.drawable.dropbox1_bg);
                                    popupWindowReplaceVaccine.showAtLocation(llAll, Gravity.NO_GRAVITY,DensityUtil.dip2px(holder.getContext(), 15) , (longClickLocation[1] + llAll.getHeight()));
                                } else {
                                    llBg.setBackgroundResource(R.drawable.dropbox_bg);
                                    // Shifted up by 32 dp per step of moveUpSize from the row's
                                    // top; 2 substitutes give 3 steps, so 96 dp up.
                                    popupWindowReplaceVaccine.showAtLocation(llAll, Gravity.NO_GRAVITY, DensityUtil.dip2px(holder.getContext(), 15), (longClickLocation[1] - DensityUtil.dip2px(holder.getContext(), 32) * moveUpSize));
                                }
                            }
                        }
                    });
                } else {
                    // Without substitutes, the row opens the detail screen directly, as completed
                    // rows do.
                    llReplaceImmunication.setVisibility(View.GONE);
                    llAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing opens when vaccineId is empty.
                            if(!TextUtils.isEmpty(object.vaccineId)){
                                Intent intentDetail = new Intent(holder.getContext(),MedicineDetailActivity.class);
                                intentDetail.putExtra("vaccineId",object.vaccineId);
                                intentDetail.putExtra("status",object.status);
                                intentDetail.putExtra("vaccineName",object.vaccineName);
                                intentDetail.putExtra("inoculationDate",object.inoculationDate);
                                intentDetail.putExtra("planId",object.planId);
                                intentDetail.putExtra("ifHeadNotDone",object.ifHeadNotDone);
                                holder.getContext().startActivity(intentDetail);
                            }
                        }
                    });
                }
            } else {//已完成
                // Completed entries use the date part of inoculationDate, reformatted the same way
                // as startDt, with the whole line in gray.
                tvAgeStatus.setText(new SpanUtils().append(object.monthsAgeStr+" ").setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_text)).append(object.inoculationDate.split(" ")[0].replace("-",".")).setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_text)).create());
                tvMedicine.setText(object.vaccineName);
                tvMedicine.setTextColor(holder.getContext().getResources().getColor(R.color.gray_text));
                tvTotal.setText("第"+object.no+"剂/共"+object.times+"剂");
                tvIsDone.setText(object.getIsDone());
                tvIsDone.setTextColor(holder.getContext().getResources().getColor(R.color.gray_text));
                // A plain white background replaces the orange badge that a recycled pending row
                // might carry.
                tvIsDone.setBackgroundColor(holder.getContext().getResources().getColor(R.color.white));
                if(!TextUtils.isEmpty(object.getIsDelay())){
                    tvIsDelay.setText("已延期"+object.getIsDelay()+"天");
                } else {
                    tvIsDelay.setText("");
                }
                // Completed rows hide the substitute area but keep any views added by an earlier
                // pending bind; only the pending branch removes them.
                llReplaceImmunication.setVisibility(View.GONE);
                llAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!TextUtils.isEmpty(object.vaccineId)){
                            Intent intentDetail = new Intent(holder.getContext(),MedicineDetailActivity.class);
                            intentDetail.putExtra("vaccineId",object.vaccineId);
                            intentDetail.putExtra("status",object.status);
                            intentDetail.putExtra("vaccineName",object.vaccineName);
                            intentDetail.putExtra("inoculationDate",object.inoculationDate);
                            intentDetail.putExtra("planId",object.planId);
                            intentDetail.putExtra("ifHeadNotDone",object.ifHeadNotDone);
                            holder.getContext().startActivity(intentDetail);
                        }
                    }
                });
            }
        }
    }
    //获取计划免疫家庭儿童列表
    class GetChildListTask extends AsyncTask<String, Object, ResultModel<List<ChildListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<List<ChildListVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // The only request argument is the logged-in user's userId.
            list.add(AppApplication.loginUserVo.userId);
            return HttpApi2.parserArray(ChildListVo.class, "*.jsonRequest", "pcn.immunityAppService", "queryFamilyChildren", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ChildListVo>> resultModel) {
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        // Only the first child is checked. If its mpiId is empty, the header,
                        // childListVoList and the plan all stay as they were, and no toast is
                        // shown.
                        if(!TextUtils.isEmpty(resultModel.list.get(0).mpiId)){
                            tvChildName.setText(resultModel.list.get(0).personName);
                            childListVoList = resultModel.list;
                            // Auto-selects the first child, which also sets lastMpiId through the
                            // plan task.
                            getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();
                            getPatientImmunicationPlanListTask.execute(resultModel.list.get(0).mpiId);
                        }
                    } else {
                        ToastSingle.showToast(getApplicationContext(), "数据为空");
                    }
                } else {
                    // A non-success statue shows the result model's own message; a null result is
                    // silently ignored here apart from closing the dialog.
                    resultModel.showToast(baseContext);
                }
            }
        }
    }
}
