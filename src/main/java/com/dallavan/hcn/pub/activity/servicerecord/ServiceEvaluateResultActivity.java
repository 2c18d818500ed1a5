/*
 * Shows one saved evaluation record as read-only. It reuses the layout of the evaluation input
 * screen: findView hides the text input and submit button and shows the info and content sections.
 * GetTask then queries the record by the id from the intent, and showEvaluate fills in the name,
 * time and content, plus one rating row per item with its stored level.
 */
package com.dallavan.hcn.pub.activity.servicerecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.UserEvaluateInfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceEvaluateResultActivity extends BaseActivity {

    GetTask getTask;
    UserEvaluateInfoVo vo;
    String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as ServiceEvaluateActivity; only the visibility choices in findView turn it
        // into a display screen.
        setContentView(R.layout.act_service_evaluate);
        getIntentData();
        findView();
        getTask = new GetTask();
        // Runs after findView because the result is written into views bound there.
        getTask.execute();

    }

    /**
     * Takes the id of the evaluation record to show from "Key1".
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("Key1");
    }

    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle("评价结果");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        lin_pj =(LinearLayout)findViewById(R.id.lin_pj);
        lin_pjnr =(LinearLayout)findViewById(R.id.lin_pjnr);
        info =(LinearLayout)findViewById(R.id.info);
        lin_rat =(LinearLayout)findViewById(R.id.lin_rat);
        submit =(TextView) findViewById(R.id.submit);
        tv_name =(TextView) findViewById(R.id.tv_name);
        tv_time =(TextView) findViewById(R.id.tv_time);
        service_detail =(TextView) findViewById(R.id.service_detail);
        lin_pj.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
        lin_pjnr.setVisibility(View.VISIBLE);

    }
    /**
     * The parameter is named firstDefineVo but holds a UserEvaluateInfoVo.
     */
    private void showEvaluate(UserEvaluateInfoVo firstDefineVo){
        tv_name.setText(firstDefineVo.userName);
        tv_time.setText(firstDefineVo.addTime);
        service_detail.setText(firstDefineVo.content);
        // A null item list leaves the rating area empty while the text fields are still filled.
        if (firstDefineVo.itemList!=null){
            for (int i=0;i<firstDefineVo.itemList.size();i++){
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item,null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                tv_item.setText(firstDefineVo.itemList.get(i).content);
                // Each bar shows the stored level directly, with no listener attached, so nothing
                // written here is read back.
                ratingBar.setRating(firstDefineVo.itemList.get(i).level);
                lin_rat.addView(view);
            }
        }
    }
    private class GetTask extends
            AsyncTask<Integer, Void, ResultModel<UserEvaluateInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UserEvaluateInfoVo> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String , Object> map= new HashMap<>();
            // The id of the record this screen was opened for.
            map.put("id",id);

            list.add(map);
            return HttpApi2.parserData(UserEvaluateInfoVo.class,
                    "*.jsonRequest", "pcn.baseEvaluationRecordService",
                    "queryEvaluationRecordDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<UserEvaluateInfoVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Same three failure branches as the other screens: a null result, a status other than
            // 1, or status 1 with null data.
            if (result != null) {
                if (result.statue == 1) {
                    vo = result.data;
                    if (vo != null) {
                        showEvaluate(vo);
                    } else {
                        Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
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
     * View references bound in findView; showEvaluate writes into them, so they must be set before
     * GetTask returns.
     */
    LinearLayout lin_pjnr,info;
    LinearLayout lin_rat;
    TextView tv_name;
    TextView tv_time;
    TextView service_detail;
    TextView submit;
    LinearLayout lin_pj;
}
