/*
 * Shows a resident's family-doctor sign-up or renewal form built from the SignApplyVo passed in,
 * lets the user change organisation, doctor team, service packages and voice recording, and
 * submits the form to the server. Choices come back from the picker screens as broadcasts, which
 * the receiver registered in onCreate writes into signApplyVo's SignInfo and package list;
 * changing organisation or team drops the choices that depended on the old one. commit validates
 * the form and starts CommitTask, which sends one request map to either the new-sign or the
 * renewal service depending on Key1, then opens the 1+1+1 hospital choice, payment or result
 * screen and finishes. onCreate must read the extras before findView, setClick and setData, since
 * those use from and signApplyVo.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignPersonBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签约信息：居民、签约机构、家庭医生、服务包、紧急联系人、录音，阅读协议后提交
 * "signApplyVo" 签约申请（居民及已选的机构、团队、服务包）
 * "Key1" 续约方式（FROM_RENEW_OTHER，FROM_RENEW_STILL），没有时为签约或修改签约
 * "Key2" 原签约编号（续约）
 * "Key3" "Key4" 紧急联系人、联系人电话
 */
public class SignDetailActivity extends BaseActivity {
    public static final int FROM_RENEW_OTHER = 1;//续约其他团队
    public static final int FROM_RENEW_STILL = 2;//续约原团队

    SignApplyVo signApplyVo;
    /**
     * 0 when Key1 is absent, meaning a new or edited sign-up; otherwise one of the FROM_RENEW
     * values. It picks the title, which rows can be clicked and which service CommitTask calls.
     */
    int from;
    /**
     * Sent as signId only on renewal; 0 when Key2 is absent.
     */
    int signId;
    /**
     * Set by the audio broadcast; it stays null, and is sent as null, when nothing was recorded.
     */
    String voiceId;
    /**
     * Starts false and changes only when the chooseorg broadcast brings a different organisation;
     * it decides whether a successful commit goes to OnePPPChooseHospitalActivity.
     */
    boolean onePPP;//机构已开通1+1+1签约模式

    RoundImageView rivHead;
    TextView tvName, tvAge, tvCardnumber, tvPhonenumber, tvOrganization, tvDoctor, tvService, tvSigncycle, tvAudio;
    RelativeLayout rlOrganization, rlDoctor, rlService, rlAgreement, rlAudio;
    EditText etContact, etContactPhone, etTjr;
    CheckBox cbAgreement;
    Button btCommit;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    CommitTask commitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signdetail);
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");
        from = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        findView();
        setClick();
        setData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.sign.chooseorg");
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
        filter.addAction("com.dallavan.mhelthp.sign.chooseservice");
        filter.addAction("com.dallavan.mhealthp.sign.audio");
        // With the permission, only senders that hold it can deliver these actions; the null
        // handler makes onReceive run on the main thread, which it needs because it updates views.
        registerReceiver(receiver, filter, AppApplication.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a commit that is still running before the screen goes away; the receiver
        // registered in onCreate must be released here or it would keep receiving after destroy.
        AsyncTaskUtil.cancelTask(commitTask);
        unregisterReceiver(receiver);
    }

    @Override
    public void findView() {
        findActionBar();
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvCardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        tvPhonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        rlOrganization = (RelativeLayout) findViewById(R.id.rl_organization);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        rlDoctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        rlService = (RelativeLayout) findViewById(R.id.rl_service);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvSigncycle = (TextView) findViewById(R.id.tv_signcycle);
        rlAudio = (RelativeLayout) findViewById(R.id.rl_audio);
        tvAudio = (TextView) findViewById(R.id.tv_audio);
        etContact = (EditText) findViewById(R.id.et_emergency_contact);
        etContactPhone = (EditText) findViewById(R.id.et_emergency_contact_phone);
        etTjr = (EditText) findViewById(R.id.et_tjr);
        rlAgreement = (RelativeLayout) findViewById(R.id.rl_aggrement);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        btCommit = (Button) findViewById(R.id.bt_commit);
    }

    private void setClick() {
        // from is 0 for a new or edited sign-up, which gets the sign-up title; any renewal gets
        // the renewal title.
        actionBar.setTitle(from == 0 ? "签约信息" : "续约信息");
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
        // 续约原团队时机构和医生不能改
        if (from != FROM_RENEW_STILL) {
            rlOrganization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen organisation comes back through the chooseorg broadcast, not as
                    // an activity result.
                    startActivity(new Intent(baseContext, ChangeOrgActivity.class));
                }
            });
            rlDoctor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseHos();
                }
            });
        }
        rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packages depend on the team, so the picker needs a team id first; the same check
                // guards the agreement row.
                if (StringUtil.isEmpty(signApplyVo.getSignApply().getTeamId())) {
                    showToast("请先选择家庭医生");
                    return;
                }
                Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                intent.putExtra("teamid", signApplyVo.getSignApply().getTeamId());
                intent.putExtra("age", DateUtil.getAge(signApplyVo.getFamilymenberVo().getDob()));
                intent.putExtra("whereyoufrom", ChooseServiceActivity.UNSIGN);
                // Passed as a new ArrayList so the extra is Serializable, and the selection comes
                // back through the chooseservice broadcast. The list is non-null here because
                // setData has already replaced a null one.
                intent.putExtra("servicelist", new ArrayList<ServicePackageBean>(signApplyVo.getPcnApplyPack()));
                // True only when renewing with the same team.
                intent.putExtra("Key2", from == FROM_RENEW_STILL);
                startActivity(intent);
            }
        });
        rlAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(signApplyVo.getSignApply().getTeamId())) {
                    showToast("请先选择家庭医生");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Key1", signApplyVo.getSignApply().getMpiId());
                bundle.putString("Key2", signApplyVo.getSignApply().getTeamId());
                bundle.putSerializable("Key4", getSignPerson());
                Intent intent = new Intent(baseContext, AgreementDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        rlAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, RecorderActivity.class));
            }
        });
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void setData() {
        tvName.setText(signApplyVo.getFamilymenberVo().getPersonName());
        if (!StringUtil.isEmpty(signApplyVo.getFamilymenberVo().getDob())) {
            tvAge.setText(DateUtil.getAge(signApplyVo.getFamilymenberVo().getDob()) + "岁");
        }
        tvCardnumber.setText(signApplyVo.getFamilymenberVo().getIdOrNo());
        tvPhonenumber.setText(signApplyVo.getFamilymenberVo().getPhoneNo());
        // Prefixes the stored avatar name with upload/ before BitmapUtil loads it, with
        // avatar_none as the fallback image.
        BitmapUtil.showNetWorkImage(baseContext, rivHead, "upload/" + signApplyVo.getFamilymenberVo().getAvatar(), R.drawable.avatar_none);
        tvSigncycle.setText(signApplyVo.getSignApply().getSignCycle() + "年");
        tvOrganization.setText(signApplyVo.getSignApply().getOrgName());
        if (!StringUtil.isEmpty(signApplyVo.getSignApply().getDoctorName())) {
            // Shows the doctor and team as "name team"; an empty team name leaves just the name
            // and a trailing space.
            tvDoctor.setText(signApplyVo.getSignApply().getDoctorName() + " " + (StringUtil.isEmpty(signApplyVo.getSignApply().getTeamname()) ? "" : signApplyVo.getSignApply().getTeamname()));
        }
        // Key3 and Key4 prefill the emergency contact; absent extras give null, which leaves the
        // fields empty.
        etContact.setText(getIntent().getStringExtra("Key3"));
        etContactPhone.setText(getIntent().getStringExtra("Key4"));
        etTjr.setText(signApplyVo.getSignApply().getTuijr());
        setServiceText();
    }

    private void setServiceText() {
        // Replacing null with an empty list keeps the later clear, size and copy calls from
        // failing; every path that sets the package list calls this method right after.
        if (signApplyVo.getPcnApplyPack() == null) {
            signApplyVo.setPcnApplyPack(new ArrayList<ServicePackageBean>());
        }
        String names = "";
        for (ServicePackageBean service : signApplyVo.getPcnApplyPack()) {
            // Joins package names with a full-width comma: packages A and B give "A，B", and an
            // empty list gives an empty label.
            names += (names.length() > 0 ? "，" : "") + service.getSpPackName();
        }
        tvService.setText(names);
    }

    /**
     * 按居民所在区县选签约医院
     */
    private void chooseHos() {
        // Looks up the resident's district code in RegionCache.allMap; a missing code and an
        // unknown region both end in the address toast.
        BaseRegionVo district = signApplyVo.getFamilymenberVo().getDistrict() == null ? null
                : RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getDistrict());
        if (district == null) {
            showToast("请先完善居民的居住地址");
            return;
        }
        // Queries the children of the region's own code, or of its parent when regionCode is
        // empty; for example, regionCode "" and parent "X" give parentKey "X".
        final String parentKey = StringUtil.isEmpty(district.regionCode) ? district.parent : district.regionCode;
        final String title = district.district;
        new AsyncTask<Void, Void, List<StreetVo>>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected List<StreetVo> doInBackground(Void... params) {
                try {
                    ResponseVo vo = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "");
                    // Reads the items array from the response JSON; any exception, from the
                    // request or from parsing, makes the result null.
                    return JSON.parseArray(JSON.parseObject(vo.responseJson).getString("items"), StreetVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<StreetVo> streets) {
                closeLoadingDialog();
                Bundle bundle = new Bundle();
                // A failed or empty lookup still opens the hospital picker, with an empty street
                // list; the copy makes the list Serializable for the bundle.
                bundle.putSerializable("Key1", new ArrayList<StreetVo>(streets == null ? new ArrayList<StreetVo>() : streets));
                bundle.putString("Key2", title);
                bundle.putString("Key3", parentKey);
                Intent intent = new Intent(baseContext, ChooseSignHosActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }.execute();
    }

    /**
     * Copies the resident's identity fields into the bean that AgreementDetailActivity receives as
     * Key4.
     */
    private SignPersonBean getSignPerson() {
        SignPersonBean person = new SignPersonBean();
        person.mpiId = signApplyVo.getFamilymenberVo().getMpiId();
        person.personName = signApplyVo.getFamilymenberVo().getPersonName();
        person.sex = signApplyVo.getFamilymenberVo().getSex();
        person.dob = signApplyVo.getFamilymenberVo().getDob();
        person.phoneNo = signApplyVo.getFamilymenberVo().getPhoneNo();
        person.certificateType = signApplyVo.getFamilymenberVo().getIdType();
        person.certificateNo = signApplyVo.getFamilymenberVo().getIdOrNo();
        return person;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch edits this same SignInfo object, so its changes are what CommitTask
            // later sends.
            SignInfo signInfo = signApplyVo.getSignApply();
            if ("com.dallavan.mhealthp.sign.chooseorg".equals(intent.getAction())) {
                OrganizationVo org = (OrganizationVo) intent.getSerializableExtra("org");
                // 医生详情发来的机构只有编号和名称，同一机构时保留原来的签约模式
                if (!org.getOrgId().equals(signInfo.getOrgId())) {
                    // Only a different organisation resets the mode flag, team, doctor and
                    // packages, since those belong to the old organisation; for example, picking
                    // org B while A is set clears the doctor label and the package list.
                    onePPP = "1".equals(org.getSignModel());
                    signInfo.setTeamId(null);
                    signInfo.setDoctorId(null);
                    tvDoctor.setText("");
                    signApplyVo.getPcnApplyPack().clear();
                    setServiceText();
                }
                signInfo.setOrgId(org.getOrgId());
                signInfo.setOrgName(org.getOrgName());
                tvOrganization.setText(org.getOrgName());
            } else if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction())) {
                // A different team makes the chosen packages invalid, because packages belong to a
                // team; picking the same team again keeps them.
                if (!intent.getStringExtra("teamid").equals(signInfo.getTeamId())) {
                    signApplyVo.getPcnApplyPack().clear();
                    setServiceText();
                }
                signInfo.setDoctorId(intent.getStringExtra("doctorid"));
                signInfo.setDoctorName(intent.getStringExtra("doctorname"));
                signInfo.setTeamId(intent.getStringExtra("teamid"));
                signInfo.setTeamname(intent.getStringExtra("teamname"));
                // The doctor broadcast also carries the organisation, so picking a doctor can
                // switch the organisation without the chooseorg branch running; onePPP is left as
                // it was.
                signInfo.setOrgId(intent.getStringExtra("orgid"));
                signInfo.setOrgName(intent.getStringExtra("orgname"));
                tvDoctor.setText(signInfo.getDoctorName() + " " + signInfo.getTeamname());
                tvOrganization.setText(signInfo.getOrgName());
            } else if ("com.dallavan.mhelthp.sign.chooseservice".equals(intent.getAction())) {
                // The received list replaces the current one, and setServiceText then replaces a
                // missing list with an empty one.
                signApplyVo.setPcnApplyPack((List<ServicePackageBean>) intent.getSerializableExtra("servicelist"));
                setServiceText();
            } else if ("com.dallavan.mhealthp.sign.audio".equals(intent.getAction())) {
                // The recording id is kept only in memory and sent with the commit.
                voiceId = intent.getStringExtra("mvoiceId");
                tvAudio.setText("已录音");
            }
        }
    };

    private void commit() {
        SignInfo signInfo = signApplyVo.getSignApply();
        // The checks run in order and only the first failure is shown; a request starts only when
        // all of them pass.
        if (StringUtil.isEmpty(signInfo.getTeamId()) || StringUtil.isEmpty(signInfo.getDoctorId())) {
            showToast("请选择家庭医生");
        } else if (signApplyVo.getPcnApplyPack().size() == 0) {
            showToast("请选择服务包");
        } else if (!StringUtil.isEmpty(etContact.getText().toString()) && StringUtil.isEmpty(etContactPhone.getText().toString())) {
            showToast("请填写紧急联系人电话");
        } else if (!cbAgreement.isChecked()) {
            showToast("请阅读并同意签约协议");
        } else {
            // The referrer is trimmed into SignInfo here because CommitTask reads it from there.
            signInfo.setTuijr(etTjr.getText().toString().trim());
            commitTask = new CommitTask();
            commitTask.execute();
        }
    }

    private class CommitTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... params) {
            SignInfo signInfo = signApplyVo.getSignApply();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tenantId", signInfo.getTenantId());
            map.put("applyId", signInfo.getApplyId());
            map.put("mpiId", signInfo.getMpiId());
            map.put("tel", signInfo.getTel());
            map.put("orgId", signInfo.getOrgId());
            map.put("teamId", signInfo.getTeamId());
            map.put("doctorId", signInfo.getDoctorId());
            map.put("signCycle", signInfo.getSignCycle());
            map.put("tuijr", signInfo.getTuijr());
            map.put("contactName", etContact.getText().toString().trim());
            map.put("contactPhone", etContactPhone.getText().toString().trim());
            map.put("voiceId", voiceId);
            // Only the package ids are sent, in list order.
            List<Long> packIds = new ArrayList<Long>();
            for (ServicePackageBean service : signApplyVo.getPcnApplyPack()) {
                packIds.add(service.getSpPackId());
            }
            map.put("spPackIds", packIds);
            List<Object> list = new ArrayList<Object>();
            // The map goes into a one-element argument list; because the list holds the map
            // itself, the signId added below for renewals still reaches the request.
            list.add(map);
            // from 0 calls the new-sign service; both renewal modes call the renewal service with
            // the original signId.
            if (from == 0) {
                return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "saveSignApply", list);
            }
            map.put("signId", signId);
            return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.renewSignService", "saveRenewSignInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Anything other than status 1 with a signApply in the data shows the result's own
            // message and keeps the form open for another try.
            if (result.statue != 1 || result.data == null || result.data.signApply == null) {
                result.showToast(baseContext);
                return;
            }
            SignResultBean bean = result.data;
            String doctorName = signApplyVo.getSignApply().getDoctorName();
            // Falls back to the doctor name chosen on this screen when the server leaves it blank.
            if (StringUtil.isEmpty(bean.doctorName)) {
                bean.doctorName = doctorName;
            }
            Intent intent;
            // A 1+1+1 organisation goes on to choose a hospital, a positive fee goes to payment,
            // and otherwise the sign-up is done; for example, onePPP false with totalFee 0 opens
            // the result screen.
            if (onePPP) {
                intent = new Intent(baseContext, OnePPPChooseHospitalActivity.class);
                intent.putExtra("Key1", (long) bean.signApply.applyId);
                intent.putExtra("Key2", signApplyVo.getSignApply().getOrgName());
                intent.putExtra("Key3", signApplyVo.getSignApply().getOrgId());
                intent.putExtra("Key4", doctorName);
            } else if (bean.totalFee > 0) {
                intent = new Intent(baseContext, SignPayActivity.class);
                intent.putExtra("vo", bean);
            } else {
                intent = new Intent(baseContext, SignResultActivity.class);
                intent.putExtra("doctorname", doctorName);
                // Only the free path announces completion here.
                sendBroadcast(new Intent("com.dallavan.mhealthp.sign.signcomplete"));
            }
            startActivity(intent);
            // RESULT_OK tells the opener the sign-up went through before this screen closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
