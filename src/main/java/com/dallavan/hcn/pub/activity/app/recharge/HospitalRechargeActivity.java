/*
 * Collects a patient's name, ID number, inpatient number and institution, checks them with the
 * server, and on a valid match opens RechargePayActivity with the returned record. On start
 * GetDataTask fetches family members. When there are two or more, showFamily draws up to three
 * avatars plus a "more" slot, and tapping one stores it in familyVo while setSelected fills the
 * name and ID fields. The institution and a member chosen from the full list come back through
 * onActivityResult under REQUEST_ORG and REQUEST_FAMILY. Submitting runs VerifyTask, whose result
 * reaches dealResult on the main thread.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the avatar slots used by showFamily and setSelected, each with name, header and
     * headerImage views. The layout must supply at least four children, since getChildAt is called
     * for indices 0 to 3.
     */
    private LinearLayout ll_family;
    private EditText et_name,et_idcard,et_hospital;
    private TextView tv_org;
    private Button btn_submit;
    private LinearLayout ll_org;

    /**
     * The member last chosen by tapping an avatar or through the family picker. It is null until
     * then and is passed as the preselected member when the picker opens.
     */
    public FamilyVo familyVo;
    /**
     * Institution picked through REQUEST_ORG; its orgId is the first verification argument.
     */
    private HosVo hosVo;
    /**
     * Starts empty and is replaced by the server list only when that list has more than one
     * member; onActivityResult reorders it in place.
     */
    public List<FamilyVo> familyVoList = new ArrayList<>();

    public static final int REQUEST_ORG = 1;
    public static final int REQUEST_FAMILY = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_recharge);
        findView();
        // findView must run first, because GetDataTask uses actionBar and the family views it
        // prepares.
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴金");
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
        // The "历史" text action opens the payment history list.
        actionBar.setRefreshTextView("历史", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, RechargeHistoryActivity.class);
                startActivity(intent);
            }
        });

        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_hospital = (EditText) findViewById(R.id.et_hosptial);
        ll_family = (LinearLayout) findViewById(R.id.ll_family);
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_org = (TextView) findViewById(R.id.tv_org);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        ll_org.setOnClickListener(this);
    }

    private void initData() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //验证
            case R.id.btn_submit: {
                // Checks run in field order and stop at the first empty one, so each tap shows at
                // most one toast.
                if (StringUtil.isEmpty(et_name.getText().toString())){
                    Toast.makeText(baseContext, "请输入姓名", Toast.LENGTH_SHORT).show();
                }else if (StringUtil.isEmpty(et_idcard.getText().toString())){
                    Toast.makeText(baseContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
                }else if (StringUtil.isEmpty(et_hospital.getText().toString())){
                    Toast.makeText(baseContext, "请输入住院号", Toast.LENGTH_SHORT).show();
                }else if (StringUtil.isEmpty(tv_org.getText().toString())){
                    Toast.makeText(baseContext, "请选择机构", Toast.LENGTH_SHORT).show();
                }else {
                    // hosVo is set only when the institution picker returns RESULT_OK; the tv_org
                    // check above is what keeps it non-null here, so tv_org must never get text
                    // any other way. The stay is verified first; dealResult opens the payment
                    // with the verified record.
                    verifyTask = new VerifyTask();
                    verifyTask.execute(hosVo.orgId, et_name.getText().toString(), et_idcard.getText().toString(), et_hospital.getText().toString());
                }
            }
            break;
            case R.id.ll_org: {
                Intent intent1 = new Intent(baseContext, QueueActivity.class);
                // TYPE_RECHARGE tells QueueActivity it is picking an institution for this screen.
                intent1.putExtra("type",QueueActivity.TYPE_RECHARGE);
                // The chosen HosVo returns in onActivityResult under REQUEST_ORG.
                startActivityForResult(intent1, REQUEST_ORG);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Fills the fixed avatar slots from list. Up to three members take one slot each, and unused
     * slots keep their previous visibility. With four or more members, slots 0–2 show the first
     * three and slot 3 becomes a "more" button that opens the full picker; for example, seven
     * members show members 0, 1, 2 and the more slot.
     */
    private void showFamily(List<FamilyVo> list) {
        if (list.size()<=3){
            for (int i=0;i<list.size();i++){
                View itemView = ll_family.getChildAt(i);
                final TextView tv_name = (TextView) itemView.findViewById(R.id.name);
                final ImageView header = (ImageView) itemView.findViewById(R.id.header);
                // Loads the member's avatar by its avatar path, showing avatar_none while loading
                // and on error.
                Picasso.with(baseContext).load("https://files.example/hcn-web/upload/"+list.get(i).avatar).placeholder(R.drawable.avatar_none).error(R.drawable.avatar_none).into(header);
                tv_name.setText(list.get(i).personName);
                // Copied to a final local so each listener keeps its own index rather than the
                // loop variable.
                final int position = i;
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        familyVo = list.get(position);
                        setSelected(position);
                    }
                });
                itemView.setVisibility(View.VISIBLE);
            }
        }else {
            for (int i=0;i<4;i++){
                View itemView = ll_family.getChildAt(i);
                TextView tv_name = (TextView) itemView.findViewById(R.id.name);
                final ImageView header = (ImageView) itemView.findViewById(R.id.header);
                if (i<3){
                    tv_name.setText(list.get(i).personName);
                    final int position = i;
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            familyVo = list.get(position);
                            setSelected(position);
                        }
                    });
                }
                if (i==3){
                    // The fourth slot is repurposed with the more-members icon and label, and its
                    // listener replaces any member listener set earlier.
                    header.setImageResource(R.drawable.icon_family_more);
                    tv_name.setText("更多成员");
                    tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                            // The current choice, possibly null, and the whole list go to the
                            // picker. TYPE_RECHARGE marks the caller, and the answer returns as
                            // REQUEST_FAMILY.
                            intent.putExtra("vo", familyVo);
                            intent.putExtra("familyList", (ArrayList<? extends Serializable>) list);
                            intent.putExtra("type",AppointChangePatientActivity.TYPE_RECHARGE);
                            startActivityForResult(intent, REQUEST_FAMILY);
                        }
                    });
                }
                itemView.setVisibility(View.VISIBLE);
            }
        }
        ll_family.setVisibility(View.VISIBLE);
    }

    /**
     * 设置当前被选中成员头像,更新姓名
     *
     * @param position 被选中的头像,从0开始
     */
    private void setSelected(int position) {
        // Only slots 0–2 carry selection markers, so a position outside 0–2 hides all three.
        for (int i=0;i<3;i++){
            ImageView marker = (ImageView) ll_family.getChildAt(i).findViewById(R.id.headerImage);
            if (i!=position){
                marker.setVisibility(View.GONE);
            }else {
                marker.setVisibility(View.VISIBLE);
            }
        }
        et_name.setText(familyVo.personName);
        // The ID field is cleared first so a previous member's number never lingers. It is
        // refilled only when the certificate type equals "01".
        et_idcard.setText("");
        if ((familyVo.certificate.certificateType).equals("01")){
            et_idcard.setText(familyVo.certificate.certificateNo);
        }
    }

    /**
     * A true flag requires a non-null vo. The typed name and ID are copied into it, overwriting
     * those fields of the verified record before it goes to the payment screen.
     */
    private void dealResult(Boolean flag, InPatientVo vo) {
        if (flag) {
            Intent intent = new Intent(baseContext, RechargePayActivity.class);
            vo.patientName = et_name.getText().toString();
            vo.idCard = et_idcard.getText().toString();
            intent.putExtra("vo", vo);
            startActivity(intent);
        } else {
            // On failure vo is unused, and the confirm action only dismisses the dialog.
            showDialog("提示",
                    "您填写的信息有误,验证不通过\n请核对修改后重新提交",
                    "确定", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are handed to AsyncTaskUtil.cancelTask on teardown; verifyTask is still null
        // if submit was never pressed.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(verifyTask);
    }

    private GetDataTask getDataTask;

    /**
     * 获取家庭成员列表
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            // Requests hcn.person getFamilyMembers with no arguments and parses the reply as a
            // FamilyVo array.
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMembers", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue==1){
                    if (result.list!=null&&result.list.size()>0){
                        // With a single member showFamily is not called, so familyVoList stays
                        // empty and ll_family is never made visible here.
                        if (result.list.size()>1){
                            familyVoList = result.list;
                            showFamily(familyVoList);
                        }
                    }
                }else{
                    // Non-success statuses are reported through result.showToast.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, so the title refresh started in onPreExecute always ends.
            actionBar.endTitleRefresh();
        }
    }

    private VerifyTask verifyTask;

    class VerifyTask extends AsyncTask<String, Void, ResultModel<InPatientVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected void onPostExecute(ResultModel<InPatientVo> data) {
            super.onPostExecute(data);
            actionBar.endTitleRefresh();
            // A null result means the request failed, as in GetDataTask.
            if (data == null) {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (data.statue == 1) {
                if (data.data != null) {
                    InPatientVo vo = data.data;
                    // Only validFlag "1" counts as a match. Any other value, or missing data,
                    // opens the failure dialog through dealResult(false, null).
                    if (vo.validFlag.equals("1")) {
                        dealResult(true, vo);
                    } else {
                        dealResult(false, null);
                    }
                } else {
                    dealResult(false, null);
                }
            } else {
                // A non-success status shows the server's message instead of the dialog.
                Toast.makeText(baseContext, data.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ResultModel<InPatientVo> doInBackground(String... params) {
            // Arguments keep the execute order: orgId, name, ID number, inpatient number;
            // verifyInpatientInfo receives them in this list.
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            list.add(params[3]);
            return HttpApi.parserData(InPatientVo.class, "*.jsonRequest", "hcn.payTrade", "verifyInpatientInfo", list);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, so hosVo and tv_org keep their values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ORG: {
                    hosVo = (HosVo) data.getSerializableExtra("hosVo");
                    // Setting tv_org here is what lets the submit check pass, and this is the only
                    // place hosVo is assigned.
                    tv_org.setText(hosVo.fullName);
                }
                break;
                case REQUEST_FAMILY: {
                    familyVo = (FamilyVo) data.getSerializableExtra("data");
                    //更新成员头像
                    int position = data.getIntExtra("position",-1);
                    if (position>=3){
                        // A member beyond the three visible slots is moved to the front and the
                        // strip is redrawn. For example, choosing index 5 of 7 removes it and
                        // inserts it at 0, shifting former indices 0–4 to 1–5.
                        familyVoList.add(0,familyVoList.remove(position));
                        showFamily(familyVoList);
                    }
                    // setSelected reads the just-assigned familyVo to fill the name and ID, while
                    // its marker step uses position as sent.
                    setSelected(position);
                }
                break;
            }
        }
    }
}
