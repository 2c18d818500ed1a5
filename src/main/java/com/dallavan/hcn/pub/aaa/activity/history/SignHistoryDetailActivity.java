/*
 * Shows one family-doctor signing record and lets the resident act on it: cancel it, change it,
 * pay, withdraw a release request, or open the agreement, service package and doctor pages.
 * onCreate reads a SignApplyVo from the intent, binds views, registers click handlers and then
 * starts GetSignHistoryDetailTask, whose result setData renders according to the record's status
 * string. setData also starts the payment countdown when the record carries one, and calls
 * getStreet, whose worker thread fetches the street list and hands control back to the main thread
 * through a Handler that builds the address text. The fields detailVo and signApplyVo connect
 * these steps: handlers registered early read detailVo at click time, and it stays null until the
 * load succeeds. The change flow copies loaded values back into signApplyVo before forwarding it.
 */
package com.dallavan.hcn.pub.aaa.activity.history;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseServiceActivity;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignPayActivity;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetail;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindEvent;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignApply;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Screen state lives in fields: view references bound once in findView, the loaded record in
 * detailVo, the caller's SignApplyVo, the region objects and street list used to build the
 * address, and the countdown timer. View updates happen on the main thread, while network calls
 * run either in the AsyncTask subclasses below or in a plain Thread that reports back through the
 * hander field.
 */
public class SignHistoryDetailActivity extends BaseActivity {
    private AppBarLayout mAppBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView scrollView;
    private View mToolbar1;
    private View mToolbar2;
    private ImageView ivback, ivback1;
    TextView tv_tittle, tv_text, tv_right_tittle, tv_name_new, tv_age_new, tv_state_new, tvCancelPerson,//解约取消人
            tvReliceCancelTIme,// 解约取消的时间
            tvConfirmMark, tvConfirmPerson, tv_signtimeBottom;
    ImageView ivSex;
    RoundImageView rivHead;
    private RoundImageView iv_header;
    TextView tv_state,
            tvConfirmStyle,// 确认方式
            tvSigntime,
            tv_cardType, tv_cardNumber, tv_socailNumber, tv_phoneNumber, tv_address, tv_doctor, tv_name, tv_age, tv_agreement, tv_signCycle,
            tv_signTime, tv_confirmtime, tv_remarks, tv_release_time, tv_release_user, tv_service, tv_audio,
            tvSubmitTime,//解约的提交时间
            tv_organization,
            tvTimes,//支付倒计时
            tvExpertDate, //专家签约有效期
            tvCancelTime;//取消签约时间
    Button bt_cancel, btChange, bt_pay;
    RelativeLayout rl_agreement, rl_signCycle, rl_signTime, rl_confirmTime, rl_confirmStyle, rl_remarks, rl_release, re_release_user, rl_service, rl_cancelTime;
    RelativeLayout rl_doctor;
    RelativeLayout rl_organization;
    RelativeLayout rlEmergencyContact,//紧急联系人
            rlEmergencyContactPhone,//紧急联系人电话
            rlExpertDate;//专家签约有效期
    TextView tvEmergencyContact,//紧急联系人
            tvEmergencyContactPhone,//紧急联系人电话
            tvCommunityHos,//社区医院
            tvDistinctHos,//区级医院
            tvCityHos;//市级医院
    View lineCancelTime, lineOrganization,
            lineSigncycle, lineSignTime,
            lineConfirmTime, lineConfirmStyle;
    /**
     * Loaded record; null until GetSignHistoryDetailTask succeeds, and assigned only when both its
     * sign info and its package list are non-null, so code that runs after a successful load can
     * read both without checking. Handlers that can fire before then test it for null first.
     */
    SignHistoryDetailVo detailVo;
    GetSignHistoryDetailTask getSignHistoryDetailTask;
    /**
     * Replaced by a new instance on every confirmed cancel, because an AsyncTask instance can be
     * executed only once.
     */
    CancelSignTask cancekSignTask;
    /**
     * Required intent extra; onCreate dereferences it and its family member immediately, so the
     * caller must supply both. The change button overwrites many of its fields with values from
     * detailVo before forwarding it to SignDetailActivity.
     */
    SignApplyVo signApplyVo;
    /**
     * Looked up in RegionCache by getStreet using the family member's province, city and district
     * keys; each stays null when its key is null or absent from the cache, and getAddress then
     * leaves that part out of the address.
     */
    BaseRegionVo province, city, district;
    /**
     * Starts as an empty list so getAddress can run its loop before any street data exists; the
     * getStreet worker thread replaces it with the parsed list, and every reader checks it for
     * null and emptiness.
     */
    List<StreetVo> streetVoList = new ArrayList<>();
    LinearLayout llSocialnumber,// 社保卡号
            llRelice,// 解约信息
            llNotPass,// 确认信息
            llCancelMsg;// 取消提交
    private LinearLayout llayout;

    LinearLayout layReason;

    TextView tv_tjr;

    /**
     * Taken from the intent's family member in onCreate and written into the loaded record by
     * setData, so the ID type and number shown on screen come from the caller rather than from the
     * server response.
     */
    String cardNumber, cardType;
    /**
     * Region code sent as parentKey in the street request: the district's regionCode when that is
     * non-empty, otherwise the district's parent value; left unchanged when no district is found
     * in the cache.
     */
    String parentKey;

    /**
     * Order matters here: signApplyVo must be read before anything else because the card values
     * and later handlers depend on it, and the views must be bound before the load task starts,
     * since its result is written into them. setClick runs before setData, so the per-status
     * listeners that setData installs replace the generic ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signhistorydetail_new);
        // The two following lines dereference the extra and its family member, so a missing extra
        // or member makes onCreate throw.
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");
        cardNumber = signApplyVo.getFamilymenberVo().getIdOrNo();
        cardType = signApplyVo.getFamilymenberVo().getIdType();
        findView();
        setClick();
        getSignHistoryDetailTask = new GetSignHistoryDetailTask();
        getSignHistoryDetailTask.execute();
    }

    /**
     * Registers the click and scroll listeners once, before any data exists. The handlers
     * therefore read detailVo at click time instead of capturing it, and the ones that need it
     * return without effect while it is still null.
     */
    private void setClick() {
        tv_tittle.setText("签约详情");
        // Recolours the countdown bar when the scroll view reports a scroll position below zero;
        // every position is also written to the log.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Log.e("a==a", scrollView.getScrollY() + "");
                if (scrollView.getScrollY() < 0) {
                    tvTimes.setBackgroundColor(getResources().getColor(R.color.yellow));
                }
            }
        });
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ivback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Opens the agreement page with the record's mpiId and team id. The sign id is added as
        // Key3 only when the family member status from the intent, not the loaded record's status,
        // is 13 or 33; for any other status, including a null one, only the first two keys are
        // sent.
        rl_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Key1", detailVo.getApplySignInfo().getMpiId());
                    bundle.putString("Key2", detailVo.getApplySignInfo().getTeamId());
                    if (signApplyVo.getFamilymenberVo().getStatus() != null) {
                        if (signApplyVo.getFamilymenberVo().getStatus().equals("13") ||
                                signApplyVo.getFamilymenberVo().getStatus().equals("33")) {
                            bundle.putString("Key3", detailVo.getApplySignInfo().signId);
                        }
                    }
                    IntentHelper.openClass(mContext, AgreementDetailActivity.class, bundle);
                }
            }
        });
        // Asks for confirmation before cancelling. Status 41 selects the renewal wording, matching
        // CancelSignTask, which also switches to the renewal service for 41; the confirmed action
        // starts a fresh task.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    showDialog(null, detailVo.getApplySignInfo().getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancekSignTask = new CancelSignTask();
                            cancekSignTask.execute();
                        }
                    }, null);
                }
            }
        });
        // Copies the loaded record's personal, team, organisation, package, pay type and status
        // fields into signApplyVo so SignDetailActivity opens pre-filled; this changes the object
        // received from the intent. Request code 1 pairs with onActivityResult, which closes this
        // screen on RESULT_OK. For status 31, setData replaces this listener with one that
        // withdraws the release request instead.
        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    Intent intent = new Intent(baseContext, SignDetailActivity.class);
                    signApplyVo.setPcnApplyPack(detailVo.getApplyPackageInfo());
                    signApplyVo.getFamilymenberVo().setSex(detailVo.getApplySignInfo().getSex());
                    signApplyVo.getFamilymenberVo().setStreet(detailVo.getApplySignInfo().getStreet());
                    signApplyVo.getFamilymenberVo().setPhoneNo(detailVo.getApplySignInfo().getTel());
                    signApplyVo.getSignApply().setSignCycle(detailVo.getApplySignInfo().getSignCycle());
                    signApplyVo.getSignApply().setTeamId(detailVo.getApplySignInfo().getTeamId());
                    signApplyVo.getFamilymenberVo().setPersonName(detailVo.getApplySignInfo().getPersonName());
                    signApplyVo.getFamilymenberVo().setCity(detailVo.getApplySignInfo().getCity());
                    signApplyVo.getSignApply().setOrgId(detailVo.getApplySignInfo().getOrgId());
                    signApplyVo.getSignApply().setPayType(detailVo.getApplySignInfo().payType);
                    signApplyVo.getFamilymenberVo().setNowDate(detailVo.getApplySignInfo().getNowDate());
                    signApplyVo.getFamilymenberVo().setProvince(detailVo.getApplySignInfo().getProvince());
                    signApplyVo.getFamilymenberVo().setDistrict(detailVo.getApplySignInfo().getDistrict());
                    signApplyVo.getSignApply().setDoctorName(detailVo.getApplySignInfo().getDoctorName());

                    signApplyVo.getSignApply().setPersonGroup(detailVo.getApplySignInfo().getPersonGroup());
                    signApplyVo.getFamilymenberVo().setIdOrNo(detailVo.getApplySignInfo().getIdCard());
                    signApplyVo.getSignApply().setMpiId(detailVo.getApplySignInfo().getMpiId());
                    signApplyVo.getSignApply().setOrgName(detailVo.getApplySignInfo().getOrgName());
                    signApplyVo.getSignApply().setDoctorId(detailVo.getApplySignInfo().getDoctorId());
                    signApplyVo.getFamilymenberVo().setDob(detailVo.getApplySignInfo().getDob());
                    signApplyVo.getSignApply().setProtocolId(detailVo.getApplySignInfo().getProtocolId());
                    // The apply id comes from the family member, not from the loaded record, and
                    // is turned into text by concatenating an empty string.
                    signApplyVo.getSignApply().setApplyId(signApplyVo.getFamilymenberVo().getApplyId() + "");
                    signApplyVo.getSignApply().setTeamname(detailVo.getApplySignInfo().getTeamName());
                    signApplyVo.getFamilymenberVo().setStatus(detailVo.getApplySignInfo().getStatus());
                    signApplyVo.getSignApply().setTuijr(detailVo.getApplySignInfo().getTuijr());
                    intent.putExtra("signApplyVo", signApplyVo);
                    if (detailVo != null && detailVo.getApplySignInfo() != null) {
                        // Emergency contact name and phone travel as the separate extras Key3 and
                        // Key4, outside signApplyVo.
                        intent.putExtra("Key3", detailVo.getApplySignInfo().contactName);
                        intent.putExtra("Key4", detailVo.getApplySignInfo().contactPhone);
                    }
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Status 13 looks up packages by the person's mpiId in SIGNED mode; any other non-null
        // status looks them up by the family member's apply id in SIGNING mode, and a null status
        // does nothing. showchoose=false is passed to the chooser in both branches.
        rl_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null && detailVo.getApplySignInfo().getStatus() != null) {
                    // 状态13按mpiId查看套餐，其他状态按申请查看
                    if (detailVo.getApplySignInfo().getStatus().equals("13")) {
                        Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                        intent.putExtra("showchoose", false);
                        intent.putExtra("Key1", detailVo.getApplySignInfo().getMpiId());
                        intent.putExtra("whereyoufrom", ChooseServiceActivity.SIGNED);
                        startActivity(intent);
                    } else {
                        if (signApplyVo != null && signApplyVo.getSignApply() != null) {
                            Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                            intent.putExtra("showchoose", false);
                            intent.putExtra("applyId", signApplyVo.getFamilymenberVo().getApplyId() + "");
                            intent.putExtra("whereyoufrom", ChooseServiceActivity.SIGNING);
                            startActivity(intent);
                        }
                    }

                }
            }
        });
        // Opens the doctor page in read mode only when the status is non-empty and is none of 12,
        // 14, 15, 33, 42 or 44. setData clears the doctor text's compound drawables for each of
        // those same statuses as well.
        rl_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    String status = detailVo.getApplySignInfo().getStatus();
                    if (!StringUtil.isEmpty(status) && !status.equals("14") && !status.equals("12") && !status.equals("33") && !status.equals("15") && !status.equals("44") && !status.equals("42")) {
                        Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                        // Only the doctor id and the team id are filled in; the doctor page
                        // receives otherwise empty models.
                        DoctorModel doctorModel = new DoctorModel();
                        doctorModel.setDocId(detailVo.getApplySignInfo().getDoctorId());
                        TeamModel team = new TeamModel();
                        team.setTeamId(detailVo.getApplySignInfo().getTeamId());
                        intent.putExtra("doctor", doctorModel);
                        intent.putExtra("team", team);
                        intent.putExtra("isread", true);
                        intent.putExtra("Key2", DoctorDetailActivity.SIGN_HISTORY_DETAIL);
                        startActivity(intent);
                    }
                }
            }
        });
        // 跳转到支付页面
        bt_pay.setOnClickListener(new View.OnClickListener() {
            // Builds the SignResultBean the payment screen takes from the loaded record. setData
            // makes this button visible only for status 21 or 22, after detailVo has been
            // assigned. applyId and totalFee go through Integer.valueOf and Double.valueOf, so
            // both must hold numeric text or the click throws.
            @Override
            public void onClick(View v) {
                SignResultBean bean = new SignResultBean();
                SignApply mSignApply = new SignApply();
                if (detailVo != null && detailVo.getApplySignInfo() != null) {

                    bean.pcnApplyPack = detailVo.getApplyPackageInfo();
                }
                bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                mSignApply.applyDt = detailVo.getApplySignInfo().getApplyDt();
                mSignApply.applyId = Integer.valueOf(detailVo.getApplySignInfo().getApplyId());
                mSignApply.applyUser = detailVo.getApplySignInfo().getApplyUser();
                mSignApply.beginDate = detailVo.getApplySignInfo().beginDate;
                // The end date is read from the outer record, while the begin date comes from the
                // sign info.
                mSignApply.endDate = detailVo.endDate;
                mSignApply.contactName = detailVo.getApplySignInfo().contactName;
                mSignApply.contactPhone = detailVo.getApplySignInfo().contactPhone;
                mSignApply.doctorId = detailVo.getApplySignInfo().getDoctorId();
                mSignApply.isCancel = detailVo.getApplySignInfo().getIsCancel();
                mSignApply.mpiId = detailVo.getApplySignInfo().getMpiId();
                mSignApply.orgId = detailVo.getApplySignInfo().getOrgId();
                mSignApply.payType = detailVo.getApplySignInfo().payType;
                mSignApply.signCycle = detailVo.getApplySignInfo().getSignCycle();
                mSignApply.status = detailVo.getApplySignInfo().getStatus();
                mSignApply.teamId = detailVo.getApplySignInfo().getTeamId();
                mSignApply.tel = detailVo.getApplySignInfo().getTel();
                mSignApply.totalFee = detailVo.getApplySignInfo().totalFee;
                bean.signApply = mSignApply;
                bean.totalFee = Double.valueOf(detailVo.getApplySignInfo().totalFee);
                // Package count as text; three packages give "3".
                bean.signPackNum = detailVo.getApplyPackageInfo().size() + "";
                // remainTime is set to zero; the countdown shown on this screen is tracked
                // separately in countdownTime.
                bean.remainTime = 0L;
                // doctorName was already assigned above; this later assignment wins, so the bean
                // carries the doctor and team names joined with no space between them.
                bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                Intent intent = new Intent(baseContext, SignPayActivity.class);
                intent.putExtra("vo", bean);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds every view once and sets the starting state: the release, cancel-message and
     * confirmation panels begin hidden so that setData can reveal only the ones a status needs,
     * and pull-to-refresh is disabled. It must run before setClick, which attaches listeners to
     * these references.
     */
    @Override
    public void findView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mToolbar1 = findViewById(R.id.toolbar1);
        mToolbar2 = findViewById(R.id.toolbar2);
        ivback = (ImageView) findViewById(R.id.ivback);
        ivback1 = (ImageView) findViewById(R.id.ivback1);
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_right_tittle = (TextView) findViewById(R.id.tv_right_tittle);
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_name_new = (TextView) findViewById(R.id.tv_name_new);
        tv_age_new = (TextView) findViewById(R.id.tv_age_new);
        tv_state_new = (TextView) findViewById(R.id.tv_state_new);
        llSocialnumber = (LinearLayout) findViewById(R.id.ll_socialnumber);
        llRelice = (LinearLayout) findViewById(R.id.llRelice);
        llNotPass = (LinearLayout) findViewById(R.id.llNotPass);
        llCancelMsg = (LinearLayout) findViewById(R.id.llCancelMsg);
        llRelice.setVisibility(View.GONE);
        llCancelMsg.setVisibility(View.GONE);
        llNotPass.setVisibility(View.GONE);
        tv_audio = (TextView) findViewById(R.id.tv_audio);
        tv_state = (TextView) findViewById(R.id.tv_state);

        tvCancelPerson = (TextView) findViewById(R.id.tvCancelPerson);
        tvReliceCancelTIme = (TextView) findViewById(R.id.tvReliceCancelTIme);
        tvConfirmMark = (TextView) findViewById(R.id.tvConfirmMark);
        tvConfirmPerson = (TextView) findViewById(R.id.tvConfirmPerson);

        tv_confirmtime = (TextView) findViewById(R.id.tv_confirmtime);
        tv_signtimeBottom = (TextView) findViewById(R.id.tv_signtimeBottom);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_cardType = (TextView) findViewById(R.id.tv_cardtype);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardnumber);
        tv_socailNumber = (TextView) findViewById(R.id.tv_socialnumber);
        tv_phoneNumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_signCycle = (TextView) findViewById(R.id.tv_signcycle);
        tv_signTime = (TextView) findViewById(R.id.tv_signtime);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        tv_release_time = (TextView) findViewById(R.id.tv_release_time);
        tv_release_user = (TextView) findViewById(R.id.tv_release_username);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rl_agreement = (RelativeLayout) findViewById(R.id.rl_aggrement);
        rl_signCycle = (RelativeLayout) findViewById(R.id.rl_signCycle);
        rl_signTime = (RelativeLayout) findViewById(R.id.rl_signtime);
        rl_confirmTime = (RelativeLayout) findViewById(R.id.rl_confirmtime);
        rl_confirmStyle = (RelativeLayout) findViewById(R.id.rl_confirmstyle);
        rl_remarks = (RelativeLayout) findViewById(R.id.rl_remarks);
        rl_release = (RelativeLayout) findViewById(R.id.rl_release_time);
        re_release_user = (RelativeLayout) findViewById(R.id.rl_release_username);
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        btChange = (Button) findViewById(R.id.bt_change);
        bt_pay = (Button) findViewById(R.id.bt_pay);
        rl_cancelTime = (RelativeLayout) findViewById(R.id.rl_canceltime);
        tvCancelTime = (TextView) findViewById(R.id.tv_canceltime);
        tvSubmitTime = (TextView) findViewById(R.id.tvSubmitTime);
        lineOrganization = findViewById(R.id.line_organization);
        lineSigncycle = findViewById(R.id.line_signcycle);
        lineSignTime = findViewById(R.id.line_signtime);
        lineCancelTime = findViewById(R.id.line_canceltime);
        lineConfirmTime = findViewById(R.id.line_confirmtime);
        lineConfirmStyle = findViewById(R.id.line_confirmstyle);
        rl_organization = (RelativeLayout) findViewById(R.id.rl_organization);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tvConfirmStyle = (TextView) findViewById(R.id.tv_confirmstyle);
        tvSigntime = (TextView) findViewById(R.id.signtime);
        tvCommunityHos = (TextView) findViewById(R.id.tv_community_hos);
        tvDistinctHos = (TextView) findViewById(R.id.tv_distinct_hos);
        tvCityHos = (TextView) findViewById(R.id.tv_city_hos);
        rlEmergencyContact = (RelativeLayout) findViewById(R.id.rl_emergency_contact);
        rlEmergencyContactPhone = (RelativeLayout) findViewById(R.id.rl_emergency_contact_phone);
        tvEmergencyContact = (TextView) findViewById(R.id.tv_emergency_contact);
        tvEmergencyContactPhone = (TextView) findViewById(R.id.tv_emergency_contact_phone);
        rlExpertDate = (RelativeLayout) findViewById(R.id.rl_expert_date);
        tvExpertDate = (TextView) findViewById(R.id.tv_expert_date);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        llayout = (LinearLayout) findViewById(R.id.llayout);
        layReason = (LinearLayout) findViewById(R.id.layReason);
        swipeRefreshLayout.setEnabled(false);
        tv_tjr = (TextView) findViewById(R.id.tv_tjr);
        // Switches between the expanded and collapsed toolbars from the app bar offset, which is 0
        // when fully expanded and grows negative while collapsing. At 0 the first toolbar shows;
        // at or past the total scroll range the second shows. In between, alpha = 255 - |offset|
        // acts only as a threshold: an offset of -100 gives 155 and keeps the first toolbar, while
        // -300 gives -45 and switches to the second.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    mToolbar1.setVisibility(View.VISIBLE);
                    mToolbar2.setVisibility(View.GONE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mToolbar1.setVisibility(View.GONE);
                    mToolbar2.setVisibility(View.VISIBLE);
                } else {
                    int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        Log.e("alpha", alpha + "");
                        mToolbar1.setVisibility(View.GONE);
                        mToolbar2.setVisibility(View.VISIBLE);
                    } else {
                        mToolbar1.setVisibility(View.VISIBLE);
                        mToolbar2.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setToolbar1Alpha(int alpha) {}

    public void setToolbar2Alpha(int alpha) {}

    /**
     * Renders the loaded record. It starts the payment countdown when the sign info carries a
     * non-empty countdown, overwrites the record's ID number and type with the intent values,
     * fills the header, then switches on the status string to decide which rows, panels, buttons
     * and title-bar actions appear. Rows a case does not touch keep the visibility the layout or
     * findView gave them. After the switch it fills the fields shared by every status and starts
     * the address lookup.
     */
    private void setData(final SignHistoryDetailVo detailVo) {
        if (detailVo.getApplySignInfo() != null) {
            // countdown holds seconds as text; setTimeDown multiplies it by 1000, so it must parse
            // as a long.
            if (!StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
                setTimeDown();
            }
        }

        final SignHistoryDetail detail = detailVo.getApplySignInfo();
        // The detail's ID fields are replaced by the values captured in onCreate, which is why
        // tv_cardType and tv_cardNumber later show the caller's data.
        detail.setIdCard(cardNumber);
        detail.setIdType(cardType);
        if (detail != null) {
            if (!StringUtil.isEmpty(detail.voiceId)) {
                tv_audio.setText("已录音");
            }
            tv_name_new.setText(detail.getPersonName());
            tv_age_new.setText(detail.getAge() + "岁");
            // A non-null avatar name is appended to the upload base path and loaded over the
            // network with avatar_none passed as the placeholder; a null name sets the placeholder
            // directly. The same logic fills rivHead further down.
            if (signApplyVo.getFamilymenberVo().getAvatar() != null) {
                BitmapUtil.showNetWorkImage(baseContext, iv_header, "https://app.health.example/hcn-web/upload/" + signApplyVo.getFamilymenberVo().getAvatar(), R.drawable.avatar_none);
            } else {
                iv_header.setImageResource(R.drawable.avatar_none);
            }

            if (detail.getStatus().equals("41")) {
                btChange.setText("修改续约");
            }
            // Both status labels come from SignHistoryDetail.getDoctorType for the raw status; a
            // few cases below overwrite them with fixed text.
            tv_state.setText(SignHistoryDetail.getDoctorType(detail.getStatus()));
            tv_state_new.setText(SignHistoryDetail.getDoctorType(detail.getStatus()));
            // The status is compared as a string and must be non-null, since it is dereferenced by
            // equals above and by the switch itself. Unlisted statuses fall to default and get
            // only the shared rows filled after the switch.
            switch (detail.getStatus()) {

                // Statuses 11 and 41 share one layout, with 41 changing only the title-bar
                // wording: it shows organisation, sign cycle and sign time, reveals the bottom
                // button bar with the change button, and puts a cancel action in the title bar
                // whose confirmation starts CancelSignTask.
                case "11":
                case "41":
                    tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                    rl_organization.setVisibility(View.VISIBLE);
                    lineOrganization.setVisibility(View.VISIBLE);
                    // With a non-empty organisation name only the single organisation row is used.
                    // With an empty one the three hospital-level rows appear instead, the
                    // community row receives that same empty name, and the organisation row and
                    // its divider are hidden. The same block repeats in the cases for 43, 13, 16,
                    // 15 and 33.
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    } else {
                        $(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                        tvCommunityHos.setText(detail.getOrgName());
                        tvDistinctHos.setText(detail.districtOrgName);
                        tvCityHos.setText(detail.cityOrgName);
                        $(R.id.rl_organization).setVisibility(View.GONE);
                        lineOrganization.setVisibility(View.GONE);
                    }
                    // The referrer text is set only when non-empty; otherwise the view keeps its
                    // layout text.
                    if (!StringUtil.isEmpty(detail.getTuijr())) {
                        tv_tjr.setText(detail.getTuijr());
                    }
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    llayout.setVisibility(View.VISIBLE);
                    btChange.setVisibility(View.VISIBLE);
                    btChange.setVisibility(View.VISIBLE);
                    btChange.setText("修改签约");
                    btChange.setBackgroundColor(mContext.getResources().getColor(R.color.bluebg));
                    tv_right_tittle.setText(detail.getStatus().equals("41") ? "取消续约" : "取消签约");
                    // The listener captures detail, so status 41 still gets the renewal wording;
                    // the confirmed action starts a fresh CancelSignTask, the same path bt_cancel
                    // uses.
                    tv_right_tittle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(null, detail.getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancekSignTask = new CancelSignTask();
                                    cancekSignTask.execute();
                                }
                            }, null);
                        }
                    });
                    break;
                // Status 43 shows the confirmation panel: the confirm-person line carries the
                // check time, and when a check way exists tv_confirmtime is overwritten with the
                // confirmation method text mapped by DictionariesUtil, replacing the check time
                // written just before. The remark falls back to the placeholder text when
                // resultDesc is empty.
                case "43":
                    rl_organization.setVisibility(View.VISIBLE);
                    lineOrganization.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    } else {
                        $(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                        tvCommunityHos.setText(detail.getOrgName());
                        tvDistinctHos.setText(detail.districtOrgName);
                        tvCityHos.setText(detail.cityOrgName);
                        $(R.id.rl_organization).setVisibility(View.GONE);
                        lineOrganization.setVisibility(View.GONE);
                    }
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    lineConfirmTime.setVisibility(View.VISIBLE);
                    tv_confirmtime.setText(detail.getCheckDt());
                    llNotPass.setVisibility(View.VISIBLE);
                    tvConfirmPerson.setText("确认时间  " + detail.getCheckDt());
                    if (!StringUtil.isEmpty(detail.getCheckWay())) {
                        tv_confirmtime.setText("确认方式  " + DictionariesUtil.getConfirmStyle2text(detail.getCheckWay()));
                    }
                    tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc()));
                    rl_remarks.setVisibility(View.VISIBLE);
                    tv_remarks.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
                    break;
                // Status 13 shows the same organisation block and confirmation panel as 43, but
                // without the remarks row, and adds no cancel action to the title bar.
                case "13":
                    tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                    rl_organization.setVisibility(View.VISIBLE);
                    lineOrganization.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    } else {
                        $(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                        tvCommunityHos.setText(detail.getOrgName());
                        tvDistinctHos.setText(detail.districtOrgName);
                        tvCityHos.setText(detail.cityOrgName);
                        $(R.id.rl_organization).setVisibility(View.GONE);
                        lineOrganization.setVisibility(View.GONE);
                    }
                    llNotPass.setVisibility(View.VISIBLE);
                    tvConfirmPerson.setText("确认时间  " + detail.getCheckDt());
                    if (!StringUtil.isEmpty(detail.getCheckWay())) {
                        tv_confirmtime.setText("确认方式  " + DictionariesUtil.getConfirmStyle2text(detail.getCheckWay()));
                    }
                    tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc()));
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    break;
                // Status 16 shows the confirm-style and remarks rows in addition to the
                // confirmation panel: the check time goes to tv_confirmtime, the mapped check way
                // to tvConfirmStyle, and the remark row shows resultDesc or the placeholder.
                case "16":
                    rl_organization.setVisibility(View.VISIBLE);
                    lineOrganization.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    } else {
                        $(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                        tvCommunityHos.setText(detail.getOrgName());
                        tvDistinctHos.setText(detail.districtOrgName);
                        tvCityHos.setText(detail.cityOrgName);
                        $(R.id.rl_organization).setVisibility(View.GONE);
                        lineOrganization.setVisibility(View.GONE);
                    }
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());

                    llNotPass.setVisibility(View.VISIBLE);
                    lineConfirmTime.setVisibility(View.VISIBLE);
                    tv_confirmtime.setText(detail.getCheckDt());
                    rl_confirmStyle.setVisibility(View.VISIBLE);
                    lineConfirmStyle.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(detail.getCheckWay())) {
                        tvConfirmStyle.setText(DictionariesUtil.getConfirmStyle2text(detail.getCheckWay()));
                    }
                    rl_remarks.setVisibility(View.VISIBLE);
                    tv_remarks.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
                    break;
                // Status 15 hides the sign time, confirm time, confirm style and remarks rows,
                // whose texts are still set but stay invisible, and shows the expert validity date
                // computed below instead.
                case "15":
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_organization.setVisibility(View.VISIBLE);
                    lineOrganization.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    } else {
                        $(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                        tvCommunityHos.setText(detail.getOrgName());
                        tvDistinctHos.setText(detail.districtOrgName);
                        tvCityHos.setText(detail.cityOrgName);
                        $(R.id.rl_organization).setVisibility(View.GONE);
                        lineOrganization.setVisibility(View.GONE);
                    }
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.GONE);
                    lineSignTime.setVisibility(View.GONE);
                    tv_signTime.setText(detail.getApplyDt());
                    rl_confirmTime.setVisibility(View.GONE);
                    lineConfirmTime.setVisibility(View.GONE);
                    tv_confirmtime.setText(detail.getCheckDt());
                    rl_confirmStyle.setVisibility(View.GONE);
                    lineConfirmStyle.setVisibility(View.GONE);
                    if (!StringUtil.isEmpty(detail.getCheckWay())) {
                        tvConfirmStyle.setText(DictionariesUtil.getConfirmStyle2text(detail.getCheckWay()));
                    }
                    rl_remarks.setVisibility(View.GONE);
                    tv_remarks.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
                    // 有效期截止到开始日期后一年
                    rlExpertDate.setVisibility(View.VISIBLE);
                    // beginDate must use the yyyy-MM-dd pattern. The parsed date moves forward one
                    // calendar year and is printed as year-month-day with the zero-based month
                    // plus one and no zero padding, so a begin date of Y-03-05 shows as (Y+1)-3-5.
                    // If parsing fails the stack trace is printed and end keeps the current date
                    // and time, so today's date is shown.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    try {
                        Date endDate = timeFormat.parse(detailVo.getApplySignInfo().beginDate);
                        end.setTime(endDate);
                        end.set(Calendar.YEAR, end.get(Calendar.YEAR) + 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tvExpertDate.setText(end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DATE));

                    break;

                // Statuses 14 and 44 show sign cycle, sign time, remarks and the confirmation
                // panel with the check time; the confirm-person line is filled but then hidden.
                // The organisation text is set only when present, and its row keeps the visibility
                // it already had.
                case "14":
                case "44":
                    tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }

                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());

                    rl_remarks.setVisibility(View.VISIBLE);
                    tv_remarks.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
                    llNotPass.setVisibility(View.VISIBLE);
                    tvConfirmPerson.setText("确认人    " + detail.lastmodifyUser);
                    tvConfirmPerson.setVisibility(View.GONE);
                    tv_confirmtime.setText("确认时间  " + detail.getCheckDt());
                    tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc()));
                    break;
                // Statuses 12 and 42 show the reason block and the cancel-time row filled from
                // getCancelDt, alongside sign cycle and sign time.
                case "12":
                case "42":
                    tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    layReason.setVisibility(View.VISIBLE);
                    rl_cancelTime.setVisibility(View.VISIBLE);
                    tvCancelTime.setText(detail.getCancelDt());
                    break;
                // Status 33 shows the release rows with cancel time and user, the release panel
                // with submit time and numbered reasons, and the confirmation panel built from the
                // last modifier and modification time; the confirm time, confirm style and remarks
                // rows are hidden.
                case "33":
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_organization.setVisibility(View.VISIBLE);
                    lineOrganization.setVisibility(View.VISIBLE);
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    } else {
                        $(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                        $(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                        tvCommunityHos.setText(detail.getOrgName());
                        tvDistinctHos.setText(detail.districtOrgName);
                        tvCityHos.setText(detail.cityOrgName);
                        $(R.id.rl_organization).setVisibility(View.GONE);
                        lineOrganization.setVisibility(View.GONE);
                    }
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    rl_confirmTime.setVisibility(View.GONE);
                    lineConfirmTime.setVisibility(View.GONE);
                    rl_confirmStyle.setVisibility(View.GONE);
                    lineConfirmStyle.setVisibility(View.GONE);
                    rl_remarks.setVisibility(View.GONE);
                    rl_release.setVisibility(View.VISIBLE);
                    re_release_user.setVisibility(View.VISIBLE);
                    tv_release_time.setText(detail.getCancelDt());
                    tv_release_user.setText(detail.cancelUser);
                    llRelice.setVisibility(View.VISIBLE);
                    tvSubmitTime.setText("提交时间    " + detail.cancelDt);
                    // reason is a comma-separated list turned into numbered lines: "a,b" becomes
                    // "1.a\n2.b\n". In i + 1 + "." the numbers are added before any text is
                    // joined, so index 0 prints 1. An empty reason leaves the builder empty and
                    // clears the text. The same loop appears in cases 31, 32 and 34.
                    StringBuilder stringBuilderIng1 = new StringBuilder();
                    if (!StringUtil.isEmpty(detail.reason)) {
                        for (int i = 0; i < detail.reason.split(",").length; i++) {
                            stringBuilderIng1.append(i + 1 + "." + detail.reason.split(",")[i] + "\n");
                        }
                    }
                    tv_signtimeBottom.setText(stringBuilderIng1.toString());
                    llNotPass.setVisibility(View.VISIBLE);
                    tvConfirmPerson.setText("确认人    " + detail.lastmodifyUser);
                    tv_confirmtime.setText("确认时间  " + detail.lastmodifyDt);
                    tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc()));
                    break;
                // Status 31 shows the sign time and the release panel with submit time and
                // numbered reasons, reveals the bottom button bar, and turns the change button
                // into a withdraw-release button.
                case "31":
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());

                    tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                    llRelice.setVisibility(View.VISIBLE);
                    tvSubmitTime.setText("提交时间    " + detail.cancelDt);
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    StringBuilder stringBuilderIng = new StringBuilder();
                    if (!StringUtil.isEmpty(detail.reason)) {
                        for (int i = 0; i < detail.reason.split(",").length; i++) {
                            stringBuilderIng.append(i + 1 + "." + detail.reason.split(",")[i] + "\n");
                        }
                    }
                    tv_signtimeBottom.setText(stringBuilderIng.toString());
                    llayout.setVisibility(View.VISIBLE);
                    btChange.setText("取消解约");
                    btChange.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
                    btChange.setVisibility(View.VISIBLE);
                    // Replaces the change listener installed by setClick; the record's sign id is
                    // passed to CancelReliceTask as text.
                    btChange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CancelReliceTask cancelReliceTask = new CancelReliceTask();
                            cancelReliceTask.execute("" + detailVo.getApplySignInfo().signId);
                        }
                    });
                    break;
                // Status 32 shows the cancel-message and release panels, hides the confirmation
                // panel, the remarks row and the reason block, and reports the last modifier and
                // modification time as who cancelled and when.
                case "32":
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    llCancelMsg.setVisibility(View.VISIBLE);
                    llNotPass.setVisibility(View.GONE);
                    llRelice.setVisibility(View.VISIBLE);
                    rl_remarks.setVisibility(View.GONE);
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    tvSubmitTime.setText("提交时间  " + detail.cancelDt);
                    layReason.setVisibility(View.GONE);
                    StringBuilder stringBuilderCanel = new StringBuilder();
                    if (!StringUtil.isEmpty(detail.reason)) {
                        for (int i = 0; i < detail.reason.split(",").length; i++) {
                            stringBuilderCanel.append(i + 1 + "." + detail.reason.split(",")[i] + "\n");
                        }
                    }
                    tv_signCycle.setText(detailVo.getSignDate());
                    tv_signtimeBottom.setText(stringBuilderCanel.toString());
                    tvCancelPerson.setText("取消人  " + detail.lastmodifyUser);
                    tvReliceCancelTIme.setText("取消时间  " + detail.lastmodifyDt);
                    break;
                // Status 34 uses the apply date as the submit time and the last modifier and
                // modification time for the confirmation panel.
                case "34":
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    llNotPass.setVisibility(View.VISIBLE);
                    llRelice.setVisibility(View.VISIBLE);
                    tvSubmitTime.setText("提交时间  " + detail.getApplyDt());
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!StringUtil.isEmpty(detail.reason)) {
                        for (int i = 0; i < detail.reason.split(",").length; i++) {
                            stringBuilder.append(i + 1 + "." + detail.reason.split(",")[i] + "\n");
                        }
                    }
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    tv_signtimeBottom.setText(stringBuilder.toString());
                    tvConfirmPerson.setText("确认人    " + detail.lastmodifyUser);
                    tv_confirmtime.setText("确认时间  " + detail.lastmodifyDt);
                    tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc()));
                    break;
                // Statuses 21 and 22 show the countdown bar and the pay button, hide the change
                // button, overwrite the second status label with fixed text and add a cancel
                // action to the title bar. The sign-time row is hidden here and shown again a few
                // lines later, so it ends up visible.
                case "21":
                case "22":
                    rl_signTime.setVisibility(View.GONE);
                    tvTimes.setVisibility(View.VISIBLE);
                    tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                    tv_state_new.setText("取消签约");
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    llayout.setVisibility(View.VISIBLE);
                    bt_pay.setVisibility(View.VISIBLE);
                    btChange.setVisibility(View.GONE);
                    btChange.setTextColor(getResources().getColor(R.color.bluebg));
                    // Within this case the status is 21 or 22, so the check yields the sign-cancel
                    // wording.
                    tv_right_tittle.setText(detail.getStatus().equals("41") ? "取消续约" : "取消签约");
                    tv_right_tittle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(null, detail.getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancekSignTask = new CancelSignTask();
                                    cancekSignTask.execute();
                                }
                            }, null);
                        }
                    });
                    break;
                // Statuses 23 to 28, 201 and 202 share this layout: sign cycle and sign time
                // shown, doctor drawables cleared and organisation text set when present; only 23
                // and 24 also set the status background.
                case "23":
                case "24":
                    rl_signTime.setVisibility(View.GONE);
                    tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    break;
                case "25":
                case "26":
                    rl_signTime.setVisibility(View.GONE);
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    break;
                case "27":
                case "28":
                    rl_signTime.setVisibility(View.GONE);
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    break;
                case "201":
                case "202":
                    rl_signTime.setVisibility(View.GONE);
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    break;
                // Same layout as the group above, except that both status labels are overwritten
                // with fixed text instead of the getDoctorType result.
                case "203":
                case "204":
                    rl_signTime.setVisibility(View.GONE);
                    tv_state.setText("退款失败");
                    tv_state_new.setText("退款失败");
                    tv_doctor.setCompoundDrawables(null, null, null, null);
                    rl_signCycle.setVisibility(View.VISIBLE);
                    lineSigncycle.setVisibility(View.VISIBLE);
                    tv_signCycle.setText(detailVo.getSignDate());
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());
                    if (!StringUtil.isEmpty(detail.getOrgName())) {
                        tv_organization.setText(detail.getOrgName());
                    }
                    break;

                default:
                    break;
            }
            // The sign cycle text is set again for every status, including cases that never make
            // its row visible.
            tv_signCycle.setText(detailVo.getSignDate());
            // Both emergency rows appear only when name and phone are both non-empty; if either is
            // missing both rows are hidden.
            if (detailVo != null && detailVo.getApplySignInfo() != null) {
                if (!StringUtil.isEmpty(detailVo.getApplySignInfo().contactName)
                        && !StringUtil.isEmpty(detailVo.getApplySignInfo().contactPhone)) {
                    rlEmergencyContact.setVisibility(View.VISIBLE);
                    rlEmergencyContactPhone.setVisibility(View.VISIBLE);
                    tvEmergencyContact.setText(detailVo.getApplySignInfo().contactName);
                    tvEmergencyContactPhone.setText(detailVo.getApplySignInfo().contactPhone);
                } else {
                    rlEmergencyContact.setVisibility(View.GONE);
                    rlEmergencyContactPhone.setVisibility(View.GONE);
                }
            } else {
                rlEmergencyContact.setVisibility(View.GONE);
                rlEmergencyContactPhone.setVisibility(View.GONE);
            }


            // An empty social security number hides its whole block; otherwise the number is
            // written here and again a few lines below.
            if (StringUtil.isEmpty(detail.getSocialSecurityNo())) {
                llSocialnumber.setVisibility(View.GONE);
            } else {
                tv_socailNumber.setText(detail.getSocialSecurityNo());
            }
            if (signApplyVo.getFamilymenberVo().getAvatar() != null) {
                BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://app.health.example/hcn-web/upload/" + signApplyVo.getFamilymenberVo().getAvatar(), R.drawable.avatar_none);
            } else {
                rivHead.setImageResource(R.drawable.avatar_none);
            }
            // Sex "1" picks the male icon and any other non-empty value the female one; an empty
            // value leaves the icon from the layout.
            if (!StringUtil.isEmpty(detail.getSex())) {
                ivSex.setImageResource(detail.getSex().equals("1") ? R.drawable.sign_male : R.drawable.sign_female);
            }
            tv_name.setText(detail.getPersonName());
            tv_age.setText(detail.getAge() + "岁");
            tv_cardType.setText(DictionariesUtil.getIdtype(detail.getIdType()));
            tv_cardNumber.setText(detail.getIdCard());
            tv_socailNumber.setText(detail.getSocialSecurityNo());
            tv_phoneNumber.setText(detail.getTel());
            // Starts the asynchronous address lookup; tv_address is filled later by getAddress on
            // the main thread, not during this call.
            getStreet();
            tv_doctor.setText(detail.getDoctorName() + " " + detail.getTeamName());
            // Joins package names with a full-width comma and nothing after the last one: names A,
            // B and C give "A，B，C", and an empty list gives an empty string.
            if (detailVo.getApplyPackageInfo() != null) {
                String servicename = "";
                for (int i = 0; i < detailVo.getApplyPackageInfo().size(); i++) {
                    ServicePackageBean service = detailVo.getApplyPackageInfo().get(i);
                    if (i != detailVo.getApplyPackageInfo().size() - 1) {
                        servicename += service.getSpPackName();
                        servicename += "，";
                    } else {
                        servicename += service.getSpPackName();
                    }
                }
                tv_service.setText(servicename);
            }
        }
    }

    /**
     * Milliseconds left in the payment countdown; set by setTimeDown and reduced by one second on
     * every tick of the runnable.
     */
    private long countdownTime;

    /**
     * 启动支付倒计时
     */
    private void setTimeDown() {
        // Reads detailVo, so it depends on the field being assigned before setData runs, which
        // GetSignHistoryDetailTask does. A countdown of "90" gives 90000 ms.
        countdownTime = Long.valueOf(detailVo.getApplySignInfo().countdown) * 1000;//毫秒

        // The first tick is posted one second out and each tick posts the next one, so the
        // starting value itself is never displayed.
        handler.postDelayed(runnable, 1000);//每隔1s执行
    }

    /**
     * Created with the activity on the main thread, so the countdown runnable runs there and may
     * update views.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 每个一秒执行一次的内容
            countdownTime -= 1000;
            // Formats the remaining milliseconds with a minute-and-second pattern; continuing the
            // 90-second example, the first tick reduces 90000 to 89000 and shows 01分29秒.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm分ss秒");
            String time = simpleDateFormat.format(countdownTime);
            tvTimes.setText("请尽快支付，在" + time + "后自动取消签约");
            // 重复当前 runnable
            handler.postDelayed(this, 1000);
            // The next tick has already been posted by the time this check runs, so
            // removeCallbacks is what cancels it once the text reaches zero, and the bar is hidden
            // at the same moment.
            if (time.equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Resolves province, city and district from RegionCache on the main thread, derives parentKey
     * from the district, then fetches that district's streets on a new thread. The loading dialog
     * opened here is closed by hander, because each path in the thread, including a caught
     * Exception, sends message 1 or 2 and handleMessage treats both the same.
     */
    private void getStreet() {
        showLoadingDialog();
        if (signApplyVo.getFamilymenberVo().getProvince() != null) {
            province = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getProvince());
        }
        if (signApplyVo.getFamilymenberVo().getCity() != null) {
            city = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getCity());
        }
        if (signApplyVo.getFamilymenberVo().getDistrict() != null) {
            district = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getDistrict());
            if (district != null) {
                if (district.regionCode != null && !district.regionCode.equals("")) {
                    parentKey = district.regionCode;
                } else {
                    parentKey = district.parent;
                }
            }
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // Blocking request on the worker thread; a null or empty response body counts
                    // as failure and sends message 2.
                    ResponseVo vo = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "");
                    String json = vo.responseJson;
                    if (json == null || json.equals("")) {
                        hander.sendEmptyMessage(2);
                    } else {
                        JSONObject object = new JSONObject(json);
                        // The response's items array is parsed into StreetVo objects; a missing
                        // items key makes getString throw, which the catch turns into message 2. A
                        // non-empty list sends 1, anything else sends 2.
                        streetVoList = JSON.parseArray(object.getString("items"), StreetVo.class);
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Main-thread handler for the street request; both outcomes close the loading dialog and
     * rebuild the address, since getAddress simply skips the street part when the list is null or
     * empty.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Concatenates province, city and district names, the text of the first street whose key
     * equals the family member's street, and the free-text address, with no separators; null
     * regions, an unmatched street and an empty address are each skipped.
     */
    public void getAddress() {
        String address = "";
        if (province != null) {
            address += province.province;
        }
        if (city != null) {
            address += city.city;
        }
        if (district != null) {
            address += district.district;
        }
        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo streetVo : streetVoList) {
                // Each parsed street needs a non-null key because it is the receiver of equals; a
                // null street on the family member matches nothing.
                if (streetVo.key.equals(signApplyVo.getFamilymenberVo().getStreet())) {
                    address += streetVo.text;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(signApplyVo.getFamilymenberVo().getAddress())) {
            address += signApplyVo.getFamilymenberVo().getAddress();
        }
        tv_address.setText(address);
    }

    /**
     * Any RESULT_OK closes this screen without checking requestCode; the only activity started for
     * a result here is the change flow with code 1, so a completed change also returns past this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * Loads the record for the family member's apply id through
     * residentSignService.getSignRecordDetail and hands it to setData on the main thread.
     */
    private class GetSignHistoryDetailTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The apply id is passed through Integer.valueOf, so it must be an int or numeric
            // text.
            list.add(Integer.valueOf(signApplyVo.getFamilymenberVo().getApplyId()));

            return HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getSignRecordDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> result) {
            super.onPostExecute(result);
            // statue 1 with non-null data counts as success. The record is accepted only when both
            // sign info and package list are present; otherwise detailVo stays null, the screen
            // stays unfilled and the handlers guarded on detailVo do nothing.
            if (result.statue == 1 && result.data != null) {
                if (result.data.getApplySignInfo() != null && result.data.getApplyPackageInfo() != null) {
                    detailVo = result.data;
                    setData(detailVo);
                } else {
                    Toast.makeText(baseContext, "签约信息为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }


        }
    }


    /**
     * Cancels the signing or, for status 41, the renewal, keyed by the family member's apply id.
     * The same detailVo status chooses both the service called in doInBackground and the toast
     * wording in onPostExecute.
     */
    private class CancelSignTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(Integer.valueOf(signApplyVo.getFamilymenberVo().getApplyId()));
            // detailVo is read on the background thread; it was assigned on the main thread before
            // any cancel action could start this task.
            return detailVo.getApplySignInfo().getStatus().equals("41") ?
                    HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.renewSignService", "cancelRenewSignInfo", list) :
                    HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.residentSignService", "cancelSign", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> result) {
            // The dialog opened in onPreExecute is closed before the outcome is checked, so it
            // closes on both success and failure.
            closeLoadingDialog();
            super.onPostExecute(result);
            if (result.statue == 1) {
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约成功" : "取消签约成功", Toast.LENGTH_SHORT).show();
                // On success a broadcast with this action goes to any receiver registered for it,
                // and this screen finishes; on failure it stays open so the user can try again.
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
                sendBroadcast(intent);
                finish();
            } else {
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约失败" : "取消签约失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Withdraws a pending release request identified by the sign id passed as its single
     * parameter, using pcnSignCancelService.cancelApply with the result parsed as an array of
     * NullModel. It is started only by the status 31 button and, unlike CancelSignTask, shows no
     * loading dialog.
     */
    private class CancelReliceTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "fds.pcnSignCancelService", "cancelApply", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                Toast.makeText(baseContext, "解约取消成功", Toast.LENGTH_SHORT).show();
                // Success posts a MedicineRemindEvent on the default EventBus before leaving
                // through back(), so subscribers are notified as this screen closes.
                EventBus.getDefault().post(new MedicineRemindEvent());
                back();
            } else {
                Toast.makeText(baseContext, "解约取消失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
