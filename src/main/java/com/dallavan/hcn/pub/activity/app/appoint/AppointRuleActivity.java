/*
 * Loads and shows one organisation's appointment rules. initData reads "orgId" and "from" from the
 * intent and starts GetDataTask, which posts getRegRule with the organisation id and a fixed
 * second argument, then puts the returned text into tv_rule. When the caller passed the marker
 * "appointruleactivity", a successful load also stores "showrule" as "yes" in TPreferences.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约规则界面
 */
public class AppointRuleActivity extends BaseActivity {

    /**
     * Holds the last rule text received; it stays null if the request fails.
     */
    public String rule;//接口返回的规则
    public GetDataTask getDataTask;//获取数据的线程
    private String orgId;//机构ID
    private TextView tv_rule;//用于显示规则
    public String from;//用于判断是从哪个界面跳转过来的，
    // 用于看到规则的时候一直不出现那个显示规则的界面，而不是每次跳到这个界面都不显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_rule_tv);

        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约规则");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                AppointRuleActivity.this.back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_rule=(TextView)findViewById(R.id.tv_rule);
    }

    private void initData() {
        orgId=getIntent().getStringExtra("orgId");
        from=getIntent().getStringExtra("from");
        // Started with no arguments: doInBackground reads orgId from the field, so initData must
        // set it first.
        getDataTask=new GetDataTask();
        getDataTask.execute();
    }


    /**
     * 获取规则
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> list=new ArrayList<Object>();
            list.add(orgId);
            list.add("hcn.wuzhong");
            // The rule text is read from result.data as a String.
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.serviceOpen", "getRegRule", list);
        }

		@Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A status other than 1, or null data, only closes the loading dialog; nothing is
            // shown to the user.
            if (result.statue==1) {
                if (result.data!=null) {
                	rule=result.data;
                    tv_rule.setText(rule);
                    
                    // The preference is written only after rule text has actually been shown, and
                    // only for the marked caller.
                    if ("appointruleactivity".equals(from)) {
                    	TPreferences.getInstance().setStringData("showrule", "yes");
					}
                }
            }
        }
    }


}
