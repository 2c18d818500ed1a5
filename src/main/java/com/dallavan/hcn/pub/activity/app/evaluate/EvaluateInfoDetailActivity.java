/*
 * Displays one satisfaction evaluation that has already been submitted. onCreate reads the intent
 * extras, then findView binds the views and fills the header from the passed listing item. After
 * that, GetDataTask fetches the full evaluation by id off the main thread, and its onPostExecute
 * hands the result to setView. setView adds one star row per rated item and shows the written
 * comments and doctor details. doctId is shared with the impression button's click handler, and
 * setView may replace it with the server's value, so a click after loading forwards that value.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.EvaluateVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateInfoVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务信息详情页面
 */
public class EvaluateInfoDetailActivity extends BaseActivity {

    TextView tv_submit;



    View mainView;


    private LinearLayout ll_evaluate, ll_evaluate_add;


    EditText et_content, et_addcontent;
    /**
     * Listing entry from the "vo" extra, and it may be null. Its id is the query key for
     * GetDataTask, and its businessId and orgId go to the impression screen.
     */
    EvaluateListVo vo;
    AppointHistoryVo appointHistoryVo;
    /**
     * doctId starts from the "doctId" extra and is overwritten in setView when the server returns
     * both a doctor name and a doctor id.
     */
    String doctId, localDoctorId;
    TextView tv_impression, tv_docname, tv_deptname, tv_orgname, tv_regtime;
    TextView tv_asktime, tv_ask_docname, tv_note;
    RoundImageView iv_header;
    TextView content_num, addcontent_num;

    public HashMap<Integer, Integer> scoreMap = new HashMap<>();

    LinearLayout ll_top_appoint, lin_content, lin_addcontent;
    RelativeLayout rl_top_ask;


    TextView tv_firstContent, tv_addcontent;
    LinearLayout rl_tv_firstContent, rl_tv_addcontent;

    LinearLayout ll_docname, ll_add_content;

    boolean isEdit = false;

    int type;

    String businessType;

    ProgressDialog progressDialog;

    List<EvaluateItemVo> itemVos;

    private List<EvaluateVo> evaluateVoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_info);
        vo = (EvaluateListVo) getIntent().getSerializableExtra("vo");
        appointHistoryVo = (AppointHistoryVo) getIntent().getSerializableExtra("appoint");
        doctId = getIntent().getStringExtra("doctId");
        // Views must be bound before the task starts, because onPostExecute writes into them
        // through setView.
        findView();
        // The task is kept in a field so onDestroy can pass it to AsyncTaskUtil for cancelling.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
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
        actionBar.setTitle("满意度评价");

        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        ll_top_appoint = (LinearLayout) findViewById(R.id.ll_top_appoint);
        ll_docname = (LinearLayout) findViewById(R.id.ll_docname);
        tv_impression = (TextView) findViewById(R.id.tv_impression);
        tv_docname = (TextView) findViewById(R.id.tv_docname);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_orgname = (TextView) findViewById(R.id.tv_orgname);
        tv_regtime = (TextView) findViewById(R.id.tv_regtime);
        rl_top_ask = (RelativeLayout) findViewById(R.id.rl_top_ask);
        tv_asktime = (TextView) findViewById(R.id.tv_asktime);
        tv_ask_docname = (TextView) findViewById(R.id.tv_ask_docname);
        tv_note = (TextView) findViewById(R.id.tv_note);


        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_evaluate_add = (LinearLayout) findViewById(R.id.ll_evaluate_add);

        lin_content = (LinearLayout) findViewById(R.id.lin_content);
        content_num = (TextView) findViewById(R.id.content_num);
        et_content = (EditText) findViewById(R.id.et_content);

        mainView = (View) findViewById(R.id.mainView);
        rl_tv_firstContent = (LinearLayout) findViewById(R.id.rl_tv_firstContent);
        tv_firstContent = (TextView) findViewById(R.id.tv_firstContent);

        et_addcontent = (EditText) findViewById(R.id.et_addcontent);
        lin_addcontent = (LinearLayout) findViewById(R.id.lin_addcontent);
        addcontent_num = (TextView) findViewById(R.id.addcontent_num);

        rl_tv_addcontent = (LinearLayout) findViewById(R.id.rl_tv_addcontent);
        tv_addcontent = (TextView) findViewById(R.id.tv_addcontent);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // The input area and submit button are hidden, so this screen only presents the stored
        // evaluation.
        lin_content.setVisibility(View.GONE);
        tv_submit.setVisibility(View.GONE);
        // Header values come from vo first. setView later replaces the department name only if the
        // server returns a non-empty one.
        setTopView();

        // The extras are read when the button is clicked, not when the listener is built. A click
        // after loading therefore sends the server's doctId. businessId and orgId are added only
        // when vo is not null.
        tv_impression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, EvaluateImpressionActivity.class);
                if (vo != null) {
                    intent.putExtra("businessId", vo.businessId);
                    intent.putExtra("orgId", vo.orgId);
                }
                intent.putExtra("doctId", doctId);
                intent.putExtra("localDoctorId", localDoctorId);
                baseContext.startActivity(intent);
            }
        });
    }


    private void setTopView() {
        if (vo != null) {
            tv_deptname.setText(vo.deptName);
            tv_orgname.setText(vo.orgName);

            // Converts the registration time from full date-time form to the date only, dropping
            // the hours, minutes and seconds.
            tv_regtime.setText(DateUtil.formatDateStr(vo.regDt,
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
        // The business type is the same fixed code whether or not vo is present.
        businessType = "001";

    }

    GetDataTask getDataTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * Sets both the label text and its colour from a single rating, using the two lookup methods
     * below.
     */
    private void getRateInfo(TextView rateInfo, float rating) {
        rateInfo.setText(getRateStr(rating));
        rateInfo.setTextColor(getResources().getColor(getRateColor(rating)));
    }

    /**
     * The rating is truncated toward zero before the lookup, so 3.5 becomes 3 and gives "一般般".
     * Values of 0, or anything outside 1 to 5, give an empty label.
     */
    String getRateStr(float rating) {
        String str = "";
        int r = (int) rating;
        switch (r) {
            case 0:
                str = "";
                break;
            case 1:
                str = "小失望";
                break;
            case 2:
                str = "不满意";
                break;
            case 3:
                str = "一般般";
                break;
            case 4:
                str = "不错呦";
                break;
            case 5:
                str = "很棒的";
                break;
        }
        return str;
    }

    /**
     * The colour order runs opposite to the stars: 5 maps to satisfied1 and 1 maps to satisfied5.
     * Any other truncated value, including 0, keeps white.
     */
    int getRateColor(float rating) {
        int colorId = R.color.white;
        int r = (int) rating;
        switch (r) {
            case 1:
                colorId = R.color.satisfied5;
                break;
            case 2:
                colorId = R.color.satisfied4;
                break;
            case 3:
                colorId = R.color.satisfied3;
                break;
            case 4:
                colorId = R.color.satisfied2;
                break;
            case 5:
                colorId = R.color.satisfied1;
                break;
        }
        return colorId;
    }

    /**
     * Item rows are appended to ll_evaluate rather than replacing its children, so each call adds
     * another full set. It is called once, from the task's onPostExecute.
     */
    private void setView(EvaluateInfoVo infoVo) {
        if (infoVo.itemList != null) {
            List<EvaluateItemVo> evaluateItemVos = infoVo.itemList;
            for (int i = 0; i < evaluateItemVos.size(); i++) {
                final EvaluateItemVo itemVo = evaluateItemVos.get(i);
                // A fresh row view is inflated for each item, and its label, stars and rating text
                // are filled from that item's content and level.
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                TextView tv_rate_info = (TextView) view.findViewById(R.id.tv_rate_info);
                getRateInfo(tv_rate_info, itemVo.level);
                tv_item.setText(evaluateItemVos.get(i).content);
                ratingBar.setRating(itemVo.level);
                // Indicator mode stops touches from changing the stars, so the stored level cannot
                // be altered here.
                ratingBar.setIsIndicator(true);

                ll_evaluate.addView(view);
            }
        }

        // The first and follow-up comment blocks are made visible only when their text is
        // non-empty. Otherwise they keep the visibility set in the layout.
        if (!StringUtil.isEmpty(infoVo.firstContent)) {
            rl_tv_firstContent.setVisibility(View.VISIBLE);
            tv_firstContent.setText(infoVo.firstContent);
        }
        if (!StringUtil.isEmpty(infoVo.addContent)) {
            rl_tv_addcontent.setVisibility(View.VISIBLE);
            tv_addcontent.setText(infoVo.addContent);
        }

        if (!StringUtil.isEmpty(infoVo.deptName)) {
            tv_deptname.setText(infoVo.deptName);
        }
        // The doctor block is updated only when both name and id are present. Setting doctId here
        // makes the impression screen use the server's doctor id.
        if (!StringUtil.isEmpty(infoVo.doctName) && !StringUtil.isEmpty(infoVo.doctId)) {
            doctId = infoVo.doctId;
            tv_docname.setText(infoVo.doctName);
            tv_impression.setVisibility(View.VISIBLE);
            int id;
            // A sex code of "2" picks the female avatar. Any other value, including null, picks
            // the male one.
            if ("2".equals(infoVo.doctSex)) {
                id = R.drawable.female_doctor;
            } else {
                id = R.drawable.male_doctor;
            }
            iv_header.setImageResource(id);
        }

    }

    /**
     * The Integer parameters are ignored. The request is built entirely from vo.
     */
    class GetDataTask extends AsyncTask<Integer, Void, ResultModel<EvaluateInfoVo>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateInfoVo> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // When vo is null the argument list stays empty and the query is sent without an id.
            if (vo != null)
                list.add(vo.id);
            // Calls the "queryById" method of the "hcn.evaluation" service and parses the reply
            // into an EvaluateInfoVo wrapped in a ResultModel.
            return HttpApi.parserData(EvaluateInfoVo.class, "*.jsonRequest", "hcn.evaluation",
                    "queryById", list);
        }


        @Override
        protected void onPostExecute(ResultModel<EvaluateInfoVo> result) {
            super.onPostExecute(result);
            // The loading dialog is closed before any branch runs, so it is dismissed on success,
            // on failure and when there is no data.
            closeLoadingDialog();

            // A null result shows the fetch-failed toast. A statue of 1 with data renders the
            // evaluation, and a statue of 1 without data shows the no-data toast. Any other statue
            // lets the result show its own message.
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.data) {
                        setView(result.data);
                    } else {
                        Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "数据获取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
