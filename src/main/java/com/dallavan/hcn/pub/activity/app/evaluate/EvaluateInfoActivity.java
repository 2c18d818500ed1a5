/*
 * Lets the user rate a doctor with stars, either as a first evaluation opened from an appointment
 * record or as a follow-up on an existing evaluation. onCreate picks the mode from whether an
 * "appoint" extra is present and fills the header. It then runs GetEvaluateTask to fetch the
 * rating items, and in follow-up mode GetDataTask loads the earlier evaluation to show read-only.
 * Each editable rating bar writes its star count into scoreMap, keyed by item id. The submit
 * button checks scoreMap against evaluateVoList, builds itemVos and posts them with the typed
 * comment through SubmitTask; the field type decides which container, text field and request
 * fields are used.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.EvaluateVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateInfoVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.FilterEmoji2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateInfoActivity extends BaseActivity {

    TextView tv_impression;

    /**
     * Evaluation entry passed as the "vo" extra. Follow-up mode relies on it being non-null:
     * setTopView, GetDataTask and SubmitTask read its fields.
     */
    EvaluateListVo vo;
    private LinearLayout ll_evaluate;
    private List<EvaluateVo> evaluateVoList = new ArrayList<>();
    /**
     * Maps an item id, parsed from EvaluateVo.id, to the whole star count the user picked. An id
     * with no key means that item was never touched.
     */
    public HashMap<Integer, Integer> scoreMap = new HashMap<>();
    private LinearLayout ll_evaluate_add;
    LinearLayout ll_top_appoint;
    RelativeLayout rl_top_ask;
    EditText et_content, et_addcontent;
    View mainView;
    TextView content_num, addcontent_num;
    TextView tv_docname, tv_deptname, tv_orgname, tv_regtime, tv_ask_docname, tv_asktime, tv_note, tv_firstContent, tv_addcontent;
    LinearLayout rl_tv_firstContent;//首评的区域
    LinearLayout lin_content, lin_addcontent;

    TextView tv_submit;//提交按钮
    ProgressDialog progressDialog;

    //类型
    int type;
    /**
     * First evaluation of an appointment; the editable rows go to ll_evaluate and the comment
     * comes from et_content.
     */
    public static final int TYPE_APPOINT_FIRST = 0;
    /**
     * Follow-up evaluation; the editable rows go to ll_evaluate_add and the comment comes from
     * et_addcontent.
     */
    public static final int TYPE_APPOINT_SECOND = 1;
    //----postparams--------
    String first_comment, second_comment;//评论内容
    String doctId;//医生id
    String localDoctorId;//his的docId
    String businessType;//业务类型
    List<EvaluateItemVo> itemVos;//评价选项内容
    AppointHistoryVo appointHistoryVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_info);
        // Both serializable extras are optional here, and the presence of "appoint" alone selects
        // the mode below.
        vo = (EvaluateListVo) getIntent().getSerializableExtra("vo");
        appointHistoryVo = (AppointHistoryVo) getIntent().getSerializableExtra("appoint");
        doctId = getIntent().getStringExtra("doctId");
        findView();
        setClick();//页面点击事件
        // The mode decides the header source, which comment box is visible and which tasks run.
        if (null != appointHistoryVo) {//来自诊后评价的
            type = TYPE_APPOINT_FIRST;
            firstforAppoint(appointHistoryVo);
            // Must start after firstforAppoint and the type assignment, because doInBackground
            // reads businessType and type to build its query.
            getEvaluteTask = new GetEvaluateTask();
            getEvaluteTask.execute();
        } else {//跟进评价
            // Sets businessType before the item query starts; it dereferences vo, so follow-up
            // mode needs the "vo" extra.
            setTopView();
            type = TYPE_APPOINT_SECOND;
            // Follow-up hides the first-comment input and shows only the additional-comment input,
            // so submit reads et_addcontent.
            lin_content.setVisibility(View.GONE);
            lin_addcontent.setVisibility(View.VISIBLE);
            // Loads the earlier evaluation for display, while GetEvaluateTask below loads the
            // editable items for the follow-up.
            getDataTask = new GetDataTask();
            getDataTask.execute();
            getEvaluteTask = new GetEvaluateTask();
            getEvaluteTask.execute();
        }

    }

    RoundImageView iv_header;

    @Override
    public void findView() {
        findActionBar();
        // The custom back action first closes the soft keyboard, using et_content's window token,
        // and only then calls back().
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setTitle("满意度评价");
        iv_header = (RoundImageView) findViewById(R.id.iv_header);//头像
        ll_top_appoint = (LinearLayout) findViewById(R.id.ll_top_appoint);//顶部第一次评价
        ll_docname = (LinearLayout) findViewById(R.id.ll_docname);//医生
        tv_impression = (TextView) findViewById(R.id.tv_impression);

        tv_docname = (TextView) findViewById(R.id.tv_docname);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_orgname = (TextView) findViewById(R.id.tv_orgname);
        tv_regtime = (TextView) findViewById(R.id.tv_regtime);
        rl_top_ask = (RelativeLayout) findViewById(R.id.rl_top_ask);//顶部业务追加
        tv_asktime = (TextView) findViewById(R.id.tv_asktime);
        tv_ask_docname = (TextView) findViewById(R.id.tv_ask_docname);
        tv_note = (TextView) findViewById(R.id.tv_note);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);//评价首评项
        ll_evaluate_add = (LinearLayout) findViewById(R.id.ll_evaluate_add);//评价追评项
        lin_content = (LinearLayout) findViewById(R.id.lin_content);//填写内容
        content_num = ((TextView) findViewById(R.id.content_num));//内容字数--1
        et_content = (EditText) findViewById(R.id.et_content);//--1
        // The filter gets both the field and its counter view, so the character count next to
        // et_content follows its text.
        et_content.addTextChangedListener(new FilterEmoji2(content_num, et_content, this));//过滤器--1
        mainView = findViewById(R.id.mainView);//点击弹出键盘-关闭区域
        rl_tv_firstContent = (LinearLayout) findViewById(R.id.rl_tv_firstContent);
        tv_firstContent = (TextView) findViewById(R.id.tv_firstContent);
        lin_addcontent = (LinearLayout) findViewById(R.id.lin_addcontent);//追评
        addcontent_num = ((TextView) findViewById(R.id.addcontent_num));//内容字数--2
        et_addcontent = (EditText) findViewById(R.id.et_addcontent);//--2
        // Same filter wiring as for et_content, applied to the follow-up field and its own
        // counter.
        et_addcontent.addTextChangedListener(new FilterEmoji2(addcontent_num, et_addcontent, this));//过滤器--2

        rl_tv_addcontent = (LinearLayout) findViewById(R.id.rl_tv_addcontent);//追评区域--详情
        tv_addcontent = (TextView) findViewById(R.id.tv_addcontent);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

    }


    private void setTopView() {
        // Header for follow-up mode is taken from the list entry passed in.
        tv_deptname.setText(vo.deptName);
        tv_orgname.setText(vo.orgName);
        // Keeps only the date part, so a value in "yyyy-MM-dd HH:mm:ss" form is shown as its
        // "yyyy-MM-dd" prefix.
        tv_regtime.setText(DateUtil.formatDateStr(vo.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // Sent as the first parameter of the item query in GetEvaluateTask.
        businessType = "001";
    }

    private void firstforAppoint(AppointHistoryVo historyVo) {
        tv_deptname.setText(historyVo.deptRegName);
        tv_orgname.setText(historyVo.organizationName);
        tv_regtime.setText(DateUtil.formatDateStr(historyVo.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // Doctor label precedence: localDoctorId is shown first, then overwritten by doctorName
        // when doctorId exists, otherwise by clinicDoctorName when clinicDoctorId exists.
        if (!StringUtil.isEmpty(historyVo.localDoctorId)) {
            tv_docname.setText(historyVo.localDoctorId);
        }
        // Only this branch replaces doctId, which is later passed to the impression screen. Either
        // branch makes the impression entry visible.
        if (!StringUtil.isEmpty(historyVo.doctorId)) {
            doctId = historyVo.doctorId;
            tv_docname.setText(historyVo.doctorName);
            tv_impression.setVisibility(View.VISIBLE);
        } else if (!StringUtil.isEmpty(historyVo.clinicDoctorId)) {
            tv_docname.setText(historyVo.clinicDoctorName);
            tv_impression.setVisibility(View.VISIBLE);
        }
        businessType = "001";

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the detail-loading and submit tasks so their post-execute callbacks do not touch
        // views after the screen is gone.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(submitTask);
    }

    void setClick() {
        //隐藏软键盘---点击空白部分
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                return false;
            }
        });
        //提交按钮
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation only; the EvaluateItemVo objects built here are thrown away. For
                // example, scores {4, 2} pass but set belowThreeStars, while {5, 0} fail with the
                // toast. An empty item list passes and submits no items.
                Boolean isFinish = true;//是否填写完毕
                Boolean belowThreeStars = false;//是否三星以下
                //判断是否填写完整
                for (int i = 0; i < evaluateVoList.size(); i++) {
                    EvaluateItemVo v = new EvaluateItemVo();
                    // Item ids must be numeric strings, or parseInt throws here. The same parse is
                    // repeated for the scoreMap lookup.
                    v.itemId = Integer.parseInt(evaluateVoList.get(i).id);
                    if (scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id)) != null) {
                        v.level = scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id));
                    }
                    // A rating of 0, whether never set or dragged back to zero, counts as
                    // unfinished.
                    if (v.level <= 0)
                        isFinish = false;
                    // Levels 1 and 2 trigger the confirmation; 3 and above submit directly.
                    if (v.level < 3)
                        belowThreeStars = true;
                }
                if (isFinish) {
                    //判断是否三星以下
                    if (belowThreeStars) {
                        // Only the confirm button submits. The second button has no listener, so
                        // the user can adjust stars and press submit again.
                        showDialog("", "确定提交3星以下评分吗？", "确定", "重新打分", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                submit();
                            }
                        }, null);
                    } else {
                        submit();
                    }
                } else {
                    Toast.makeText(baseContext, "您还有未评分的项目哦", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //点击弹出评价医生印象界面
        tv_impression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Business and org ids come from the list entry when present, otherwise from the
                // appointment record.
                Intent intent = new Intent(baseContext, EvaluateImpressionActivity.class);
                if (vo != null) {
                    intent.putExtra("businessId", vo.businessId);
                    intent.putExtra("orgId", vo.orgId);
                } else if (appointHistoryVo != null) {
                    intent.putExtra("businessId", appointHistoryVo.id);
                    intent.putExtra("orgId", appointHistoryVo.orgId);
                }
                intent.putExtra("doctId", doctId);
                intent.putExtra("localDoctorId", localDoctorId);
                baseContext.startActivity(intent);
            }
        });

    }


    /**
     * Rebuilds the payload from scoreMap on every call. Clearing itemVos first keeps a repeated
     * submit from sending items twice.
     */
    private void submit() {
        if (null == itemVos) {
            itemVos = new ArrayList<>();
        }
        itemVos.clear();
        for (int i = 0; i < evaluateVoList.size(); i++) {
            EvaluateItemVo v = new EvaluateItemVo();
            v.itemId = Integer.parseInt(evaluateVoList.get(i).id);
            if (scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id)) != null) {
                v.level = scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id));
            } else {
                // Unrated items are sent explicitly as level 0; the click handler normally blocks
                // this case before submit runs.
                v.level = 0;
            }
            itemVos.add(v);
        }

        // Only the comment for the current mode is captured. The other stays null, and SubmitTask
        // reads only the matching one.
        switch (type) {
            case TYPE_APPOINT_FIRST:
                first_comment = et_content.getText().toString();
                break;
            case TYPE_APPOINT_SECOND:
                second_comment = et_addcontent.getText().toString();
                break;
        }
        submitTask = new SubmitTask();
        submitTask.execute();
    }

    LinearLayout ll_docname;
    LinearLayout rl_tv_addcontent;

    //评分对应的等级描述
    private void getRateInfo(TextView rateInfo, float rating) {
        rateInfo.setText(getRateStr(rating));
        rateInfo.setTextColor(getResources().getColor(getRateColor(rating)));
    }

    /**
     * 评价分数对应的评价等级
     *
     * @param rating
     */
    public String getRateStr(float rating) {
        String tempStr = "";
        switch ((int) rating) {
            case 0:
                tempStr = "";
                break;
            case 1:
                tempStr = "小失望";
                break;
            case 2:
                tempStr = "不满意";
                break;
            case 3:
                tempStr = "一般般";
                break;
            case 4:
                tempStr = "不错哦";
                break;
            case 5:
                tempStr = "很棒的";
                break;
        }
        return tempStr;
    }

    /**
     * Color scale runs opposite to the star count: 1 star uses satisfied5 and 5 stars use
     * satisfied1. 0 or out-of-range values stay white.
     */
    public int getRateColor(float rating) {
        // 评价分数对应的颜色
        int tempColor = R.color.white;
        switch ((int) rating) {
            case 1:
                tempColor = R.color.satisfied5;
                break;
            case 2:
                tempColor = R.color.satisfied4;
                break;
            case 3:
                tempColor = R.color.satisfied3;
                break;
            case 4:
                tempColor = R.color.satisfied2;
                break;
            case 5:
                tempColor = R.color.satisfied1;
                break;
        }
        return tempColor;
    }

    //展示评价项目
    public void showContent() {

        // Adds one editable row per item to the container for the current mode. Rows are appended
        // and never cleared, so a second call would duplicate them.
        for (int i = 0; i < evaluateVoList.size(); i++) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
            TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            final TextView tv_rate_info = (TextView) view.findViewById(R.id.tv_rate_info);
            tv_item.setText(evaluateVoList.get(i).content);
            // Copied into a final local so each listener updates the score of its own row's item.
            final int index = i;
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    getRateInfo(tv_rate_info, rating);
                    // Stores the truncated star count, so a fractional rating such as 4.5 is saved
                    // as 4. This map is what validation and submit read.
                    scoreMap.put(Integer.parseInt(evaluateVoList.get(index).id), (int) rating);
                }
            });
            if (type == TYPE_APPOINT_FIRST)
                ll_evaluate.addView(view);
            else if (type == TYPE_APPOINT_SECOND)
                ll_evaluate_add.addView(view);

        }
    }

    RatingBar[] ratingBars;
    TextView[] rateInfos;

    GetEvaluateTask getEvaluteTask;

    //---------------------------------
    class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<List<EvaluateVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<List<EvaluateVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null) {
                    // Replacing the list here keeps the displayed rows, validation and the
                    // submitted items all based on the same item ids.
                    evaluateVoList = result.list;
                    showContent();
                }

            } else {
                result.showToast(baseContext);
            }

        }

        @Override
        protected ResultModel<List<EvaluateVo>> doInBackground(Void... params) {

            // Positional parameters for queryItemsByBusinessType: businessType, then "1" for a
            // first evaluation or "2" for a follow-up, then a constant "1". The order must match
            // the service.
            List<Object> list = new ArrayList<>();
            list.add(businessType);
            if (type == TYPE_APPOINT_FIRST)
                list.add("1");
            else if (type == TYPE_APPOINT_SECOND)
                list.add("2");
            list.add("1");
            return HttpApi.parserArray(EvaluateVo.class, "*.jsonRequest", "hcn.evaluation", "queryItemsByBusinessType",
                    list);
        }
    }


    GetDataTask getDataTask;

    /**
     * Loads the stored evaluation for the follow-up screen by vo.id and hands it to setView.
     */
    class GetDataTask extends AsyncTask<Integer, Void, ResultModel<EvaluateInfoVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateInfoVo> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            // When vo is null, the request is sent with no parameters.
            if (vo != null)
                list.add(vo.id);
            return HttpApi.parserData(EvaluateInfoVo.class, "*.jsonRequest", "hcn.evaluation", "queryById", list);
        }

        @Override
        protected void onPostExecute(ResultModel<EvaluateInfoVo> result) {
            super.onPostExecute(result);
            // A null result gets its own toast. In every branch the loading dialog is closed after
            // the outcome is shown.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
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
            closeLoadingDialog();
        }
    }

    /**
     * Shows the earlier evaluation read-only: each bar is set to the stored level and marked as an
     * indicator so it cannot be changed. These rows go to ll_evaluate and never write scoreMap, so
     * they do not affect follow-up validation.
     */
    private void setView(EvaluateInfoVo infoVo) {
        //首次评价内容
        if (infoVo.itemList != null) {

            List<EvaluateItemVo> list = infoVo.itemList;

            for (int i = 0; i < list.size(); i++) {
                // This local vo shadows the activity field of the same name within the loop.
                final EvaluateItemVo vo = list.get(i);
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                final TextView tv_rate_info = (TextView) view.findViewById(R.id.tv_rate_info);
                tv_item.setText(list.get(i).content);
                getRateInfo(tv_rate_info, vo.level);
                ratingBar.setRating(vo.level);
                ratingBar.setIsIndicator(true);
                ll_evaluate.addView(view);

            }

        }
        //首评内容
        if (!StringUtil.isEmpty(infoVo.firstContent)) {
            rl_tv_firstContent.setVisibility(View.VISIBLE);
            tv_firstContent.setText(infoVo.firstContent);
        }
        //追评内容
        if (!StringUtil.isEmpty(infoVo.addContent)) {
            tv_addcontent.setText(infoVo.addContent);
        }
        //	专科
        if (!StringUtil.isEmpty(infoVo.deptName)) {
            tv_deptname.setText(infoVo.deptName);
        }
        //	医生姓名
        if (!StringUtil.isEmpty(infoVo.doctName) && !StringUtil.isEmpty(infoVo.doctId)) {
            doctId = infoVo.doctId;
            tv_docname.setText(infoVo.doctName);
            tv_impression.setVisibility(View.VISIBLE);
            // doctSex "2" selects the female avatar; any other value, including null, selects the
            // male one.
            int resId = "2".equals(infoVo.doctSex) ? R.drawable.female_doctor : R.drawable.male_doctor;
            iv_header.setImageResource(resId);
        }
    }

    SubmitTask submitTask;

    /**
     * 提交评价
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built lazily and set back to null after each submit, so each
            // submission builds a fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).build(false, 300);
                progressDialog.message("提交中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            switch (type) {
                case TYPE_APPOINT_FIRST:
                    // First-evaluation request: patient mpiId if a user profile is loaded,
                    // appointment keys if present, accasion "1" and the first comment.
                    UserInfoVo userInfoVo = AppApplication.userInfoVo;
                    if (userInfoVo != null) {
                        map.put("mpiId", userInfoVo.mpiId);
                    }

                    if (null != appointHistoryVo) {//诊后评价提交表的
                        map.put("orgId", appointHistoryVo.orgId);
                        map.put("businessType", "001");
                        // The appointment id must be a numeric string; it is sent as a long.
                        map.put("businessId", Long.parseLong(appointHistoryVo.id));
                        // Both doctor keys carry localDoctorId and are added only when it is
                        // non-empty.
                        if (!StringUtil.isEmpty(appointHistoryVo.localDoctorId)) {
                            map.put("doctorId", appointHistoryVo.localDoctorId);
                            map.put("localDoctorId", appointHistoryVo.localDoctorId);
                        }
                    }
                    map.put("accasion", "1");
                    // Line breaks are sent as a backslash followed by n, so "a\nb" is sent with a
                    // literal backslash-n. first_comment is non-null here because submit filled it
                    // for this mode.
                    map.put("firstContent", first_comment.replace("\n", "\\n"));
                    break;
                case TYPE_APPOINT_SECOND:
                    // Follow-up request: accasion "2", the existing evaluation id as a long from
                    // vo.id, and the additional comment escaped the same way.
                    map.put("accasion", "2");
                    map.put("id", Long.parseLong(vo.id));
                    map.put("addContent", second_comment.replace("\n", "\\n"));
                    break;
            }
            // Present in both modes; it holds one entry per rating item built in submit.
            map.put("itemList", itemVos);

            LoginUserVo loginUserVo = AppApplication.loginUserVo;
            if (loginUserVo != null) {
                // The logged-in user id is added for either mode when available.
                map.put("userId", loginUserVo.userId);
            }

            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.evaluation", "evaluateDoct", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any result handling, whatever the outcome.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                if (result.statue == 1) {
                    // On success in first-evaluation mode, a "reloadData" broadcast is sent and
                    // the screen closes at once. In follow-up mode a dialog must be confirmed,
                    // which returns RESULT_OK to the caller.
                    if (appointHistoryVo != null) {
                        Toast.makeText(baseContext, "评价成功", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("reloadData"));
                        finish();
                    } else {
                        showDialog("", "追评成功！", "", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(RESULT_OK);
                                dialog.dismiss();
                                finish();
                            }
                        }, null);
                    }
                } else
                    result.showToast(baseContext);
            } else
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

}
