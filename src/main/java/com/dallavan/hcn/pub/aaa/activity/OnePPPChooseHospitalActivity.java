/*
 * Lets a resident signing with a family doctor add a district hospital and a city hospital to the
 * community hospital, then submits both choices for the sign application. Each hospital row opens
 * OnePPPHospitalListActivity for a result. onActivityResult stores the returned OrganizationBean
 * and updates that row's label, and setCommitBg sets the commit state from those labels. The
 * commit button starts CommitTask only while canCommit is true. A successful commit and the skip
 * action both broadcast the sign-complete action, open SignResultActivity and close this screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.CommitResultBean;
import com.dallavan.hcn.pub.model.OrganizationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭医生选择签约医院
 */
public class OnePPPChooseHospitalActivity extends BaseActivity implements View.OnClickListener {
    public static final int CHOOSE_DISTINCT_HOS = 126;
    public static final int CHOOSE_CITY_HOS = 127;
    Button btCommit;
    /**
     * Hospitals returned by the list screen. Both stay null until chosen, and CommitTask reads
     * their orgId.
     */
    OrganizationBean distinctHos;
    OrganizationBean cityHos;
    private long applyId;
    private String communityHos;
    private String communityOrgid;
    private String doctorname;
    /**
     * Set by setCommitBg together with the button color; onClick ignores the commit button while
     * this is false.
     */
    private boolean canCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_plus_plus_plus);
        setData();
        setCommitBg();
    }

    @Override
    public void findView() {

    }

    private void setData() {
        addActionBar("选择签约医院").setBackGone().getRight("跳过").setOnClickListener(this);

        // The launching intent must carry these extras: Key1 is the sign application id, Key2 the
        // community hospital name, Key3 its org id (used to query the next-level hospitals), and
        // Key4 the doctor name passed on to SignResultActivity.
        applyId = getIntent().getExtras().getLong("Key1");
        communityHos = getIntent().getExtras().getString("Key2");
        communityOrgid = getIntent().getExtras().getString("Key3");
        doctorname = getIntent().getExtras().getString("Key4");

        setText(R.id.tip, communityHos + "已开通1+1+1签约模式，请继续完善资料；如果需要咨询家庭医生，可先跳过此步骤");
        setText(R.id.community_hos, communityHos);
        btCommit = (Button) $(R.id.bt_commit);

        addClickEffect(R.id.district_hos, this);
        addClickEffect(R.id.city_hos, this);
        addClickEffect(R.id.info, this);
        addClickEffect(R.id.bt_commit, this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // The right title text works as a skip: it ends the flow without sending any hospital, and
        // raises the same broadcast and result screen as a successful commit.
        if (R.id.title_bar_right_txt == vId) {
            Intent intent = new Intent(baseContext, SignResultActivity.class);
            intent.putExtra("doctorname", doctorname);
            Intent i = new Intent();
            i.setAction("com.dallavan.mhealthp.sign.signcomplete");
            sendBroadcast(i);
            startActivity(intent);
            finish();
        }

        if (R.id.info == vId) {
            IntentHelper.openClass(this, OnePPPIntroduceActivity.class);
        }

        // The list screen gets the community org id and the level to show. The same constant is
        // the request code, so onActivityResult can tell the two replies apart.
        if (R.id.district_hos == vId) {
            Bundle bundle = new Bundle();
            bundle.putString("Key1", communityOrgid);
            bundle.putInt("Key2", OnePPPHospitalListActivity.CHOOSE_DISTINCT);
            IntentHelper.openClassResult(mContext, OnePPPHospitalListActivity.class, OnePPPHospitalListActivity.CHOOSE_DISTINCT, bundle);
        }

        if (R.id.city_hos == vId) {
            Bundle bundle = new Bundle();
            bundle.putString("Key1", communityOrgid);
            bundle.putInt("Key2", OnePPPHospitalListActivity.CHOOSE_CITY);
            IntentHelper.openClassResult(mContext, OnePPPHospitalListActivity.class, OnePPPHospitalListActivity.CHOOSE_CITY, bundle);
        }
        if (R.id.bt_commit == vId && canCommit) {
            CommitTask commitTask = new CommitTask();
            commitTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OnePPPHospitalListActivity.CHOOSE_DISTINCT && resultCode == RESULT_OK) {
            if (data != null) {
                // The list screen returns the chosen bean under Key1. A null bean resets the label
                // to the placeholder, which keeps commit disabled.
                distinctHos = (OrganizationBean) data.getExtras().getSerializable("Key1");
                if (distinctHos != null)
                    setText(R.id.district_hos, distinctHos.fullName);
                else
                    setText(R.id.district_hos, "请选择");
            }
        }
        if (requestCode == OnePPPHospitalListActivity.CHOOSE_CITY && resultCode == RESULT_OK) {
            if (data != null) {
                cityHos = (OrganizationBean) data.getExtras().getSerializable("Key1");
                if (cityHos != null)
                    setText(R.id.city_hos, cityHos.fullName);
                else
                    setText(R.id.city_hos, "请选择");
            }
        }
        // Runs after every result, including cancelled ones, so the button state always follows
        // the current labels.
        setCommitBg();
    }

    private void setCommitBg() {
        // The state is judged from the row labels, not the fields. For example, with a district
        // chosen but the city row still showing the placeholder, the button turns gray and
        // canCommit becomes false; once both rows show hospital names it turns green.
        if (getTextString(R.id.district_hos).equals("请选择") || getTextString(R.id.city_hos).equals("请选择")) {
            btCommit.setBackgroundResource(R.drawable.gray_corners);
            canCommit = false;
        } else {
            canCommit = true;
            btCommit.setBackgroundResource(R.drawable.green_corners_n);
        }
    }

    private class CommitTask extends AsyncTask<Void, Void, ResultModel<CommitResultBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<CommitResultBean> doInBackground(Void... params) {
            if (null == distinctHos || null == cityHos) {
                showToast("天呐，你找到bug啦啦啦");
            }
            List<Object> list = new ArrayList<Object>();
            // Arguments go in this order: application id, city org id, then district org id.
            // Reordering them changes what updateSignApplyOrgId receives.
            list.add(applyId);
            list.add(cityHos.orgId);
            list.add(distinctHos.orgId);
            return HttpApi2.parserData(CommitResultBean.class, "*.jsonRequest", "fds.residentSignService", "updateSignApplyOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CommitResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 counts as success. Anything else keeps the screen open and shows the
            // message carried by the result.
            if (result.statue == 1) {
                Intent intent = new Intent(baseContext, SignResultActivity.class);
                intent.putExtra("doctorname", doctorname);
                Intent i = new Intent();
                i.setAction("com.dallavan.mhealthp.sign.signcomplete");
                sendBroadcast(i);
                startActivity(intent);
                finish();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
