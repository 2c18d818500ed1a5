/*
 * Shows the normal ranges of health indicators for the signed family members of the logged-in
 * user. onCreate takes a member id from Key1 and starts GetFamilyInfoTask, which keeps only
 * members whose status is "2". sortFamily moves the member with that id to the front, draws the
 * avatar row and starts GetHealthyDataTask for the first member. Tapping another avatar changes
 * index, redraws the row and loads that member's indicators. setHealthyData turns each reply into
 * one block per indicator type, with one row per indicator.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsBean;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsDataBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康指标
 */
public class HealthIndicatorsActivity extends BaseActivity {

    /**
     * Member to put first; sortFamily compares it with each member's getMpiId().
     */
    String mpiId;
    /**
     * Position in familymenberVos of the highlighted avatar. It is 0 at start, which after
     * sortFamily is the Key1 member when one matched.
     */
    int index = 0;
    LinearLayout llHead, llHealthy;
    RelativeLayout rlAll;
    GetFamilyInfoTask getFamilyInfoTask;
    GetHealthyDataTask gethealthyDataTask;
    /**
     * Family members with status "2", reordered by sortFamily; null until GetFamilyInfoTask
     * succeeds.
     */
    ArrayList<FamilymenberVo> familymenberVos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_healthy_indicators);
        mpiId = getIntent().getStringExtra("Key1");
        initUI();
        // The load view stays until the family reply leads either to sortFamily or to an empty
        // view.
        showLoadView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    private void initUI() {
        addActionBar("健康指标");
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llHealthy = (LinearLayout) findViewById(R.id.detail);
        rlAll = (RelativeLayout) findViewById(R.id.rel_data);
    }

    /**
     * Views are looked up in initUI, so this override does nothing.
     */
    @Override
    public void findView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(gethealthyDataTask);
    }

    /**
     * familymenberVos must be non-empty here, since element 0 is loaded at the end.
     * GetFamilyInfoTask calls this only after checking that size is greater than 0.
     */
    public void sortFamily() {
        FamilymenberVo familymenberVo = null;
        for (FamilymenberVo familymenberVo_ : familymenberVos) {
            if (familymenberVo_.getMpiId().equals(mpiId)) {
                familymenberVo = familymenberVo_;
                break;
            }
        }

        // Example: members [A, B, C] with mpiId matching C become [C, A, B]; with no match the
        // order stays and A is shown.
        if (familymenberVo != null) {
            familymenberVos.remove(familymenberVo);
            familymenberVos.add(0, familymenberVo);
        }
        initHead();
        gethealthyDataTask = new GetHealthyDataTask();
        // index is still 0 on this call from the family reply, so the loaded member is the
        // highlighted one.
        gethealthyDataTask.execute(familymenberVos.get(0).getMpiId());
    }

    /**
     * Rebuilds every avatar from scratch. The avatar at index uses the large layout with green
     * text, and the rest use the small layout with gray text.
     */
    private void initHead() {
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View view;
            TextView tvName;
            if (i == index) {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvName.setTextColor(getResources().getColor(R.color.green20));
            } else {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvName.setTextColor(getResources().getColor(R.color.gray_text));
            }
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_main);
            RoundImageView rivHead = (RoundImageView) view.findViewById(R.id.riv_head);
            // A member whose id number equals the logged-in user's certificate number is labeled 我
            // (me) instead of by name.
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())) {
                tvName.setText("我");
            } else {
                tvName.setText(familymenberVos.get(i).getPersonName());
            }
            // The avatar path is appended to a fixed upload URL, with avatar_none as the fallback
            // image.
            BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://files.example/hcn-web/upload/" + familymenberVos.get(i).getAvatar(), R.drawable.avatar_none);
            // The tag and innerI both hold i. The tag decides the new index, and innerI picks the
            // member to load.
            view.setTag(i);
            final int innerI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Tapping the avatar that is already selected does nothing. Otherwise the row
                    // is redrawn to move the highlight and the new member's indicators are
                    // fetched.
                    if (index != position) {
                        index = position;
                        initHead();
                        gethealthyDataTask = new GetHealthyDataTask();
                        gethealthyDataTask.execute(familymenberVos.get(innerI).getMpiId());
                    }
                }
            });
            llHead.addView(view);
        }

    }

    /*------------------------------任务------------------------*/

    /**
     * 查询家人信息
     */
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<Object>();
            list.add("hcn.wuzhong");
            // The query takes two positional arguments: a fixed string and the logged-in user's
            // id.
            list.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "fds.residentSignService", "queryFamily", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            // Three outcomes end in the empty view: a failed or null reply, an empty family, or a
            // family with no member whose status is "2". Only the last one also hides rlAll.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVos = new ArrayList<>();

                    for (FamilymenberVo familymenberVo : result.list) {
                        // Members with a null status are skipped, and only those with status "2"
                        // are kept.
                        if (familymenberVo.getStatus() != null) {
                            if (familymenberVo.getStatus().equals("2")) {
                                familymenberVos.add(familymenberVo);
                            }
                        }
                    }
                    if (familymenberVos.size() > 0) {
                        sortFamily();
                        hideLoadView();
                    } else {
                        rlAll.setVisibility(View.GONE);
                        showEmptyView("暂无健康指标", R.drawable.icon_no_data);
                    }
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                    showEmptyView("暂无健康指标", R.drawable.icon_no_data);
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
                showEmptyView("暂无健康指标", R.drawable.icon_no_data);
            }
        }
    }

    /**
     * 获取健康信息
     */
    private class GetHealthyDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... strings) {
            List<Object> list = new ArrayList<Object>();
            list.add(strings[0]);
            // The member's mpiId is the single argument to residentHpiList.
            return HttpApi2.parserArray(HealthyIndicatorsBean.class, "*.jsonRequest", "pcn.appPcnHpiService", "residentHpiList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // An empty reply clears the previous member's indicators and shows a toast.
                if (result.list != null && result.list.size() > 0) {
                    setHealthyData(result.list);
                } else {
                    llHealthy.removeAllViews();
                    Toast.makeText(baseContext, "暂无健康数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                // On failure the current indicator views are left in place.
                Toast.makeText(baseContext, "获取健康数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setHealthyData(List<HealthyIndicatorsBean> listData) {
        // Clears the container, then adds one block per indicator type. Each block holds one row
        // per entry in getItemList().
        llHealthy.removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            HealthyIndicatorsBean bean = listData.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_healthy_indicators_item, null);
            //设置标题
            TextView tvType = (TextView) view.findViewById(R.id.type);
            tvType.setText(bean.typeName);
            //item
            LinearLayout item = (LinearLayout) view.findViewById(R.id.item);
            //分割线
            View viewLine = view.findViewById(R.id.line);
            // The divider is hidden on the first block, so lines appear only between blocks.
            if (i == 0) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
            for (HealthyIndicatorsDataBean bean2 : bean.getItemList()) {
                View view2 = LayoutInflater.from(this).inflate(R.layout.layout_healthy_indicators_data, null);
                //类型
                TextView tvName = (TextView) view2.findViewById(R.id.name);
                tvName.setText(bean2.hpiName);
                //限值
                TextView tvNum = (TextView) view2.findViewById(R.id.num);
                // The range is shown as lower-upper; for example, lowerLimit 3.9 and upperLimit
                // 6.1 give "3.9-6.1". String concatenation prints a null limit as null.
                tvNum.setText(bean2.lowerLimit + "-" + bean2.upperLimit);
                //单位
                TextView tvUnit = (TextView) view2.findViewById(R.id.unit);
                tvUnit.setText(bean2.hpiUnit);

                item.addView(view2);
            }
            llHealthy.addView(view);
        }

    }
}
