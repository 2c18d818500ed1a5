/*
 * Shows the family-doctor signing details for the logged-in user's family members and lets the
 * user switch member, consult, book, view packages, renew or cancel. onCreate starts
 * GetFamilyInfoTask, whose result keeps only members with status "13" or "43". sortFamily then
 * moves the member named by the intent's mpiId to the front, draws the avatar row and starts four
 * queries for the member at index: sign info, consultation counts, the cancel/renew check and
 * renewal service packages. Tapping another avatar changes index and reruns the same four queries.
 * familymenberVos, index, querySignInfoVo and serviceList are shared by the tasks and the click
 * handlers, which return early while querySignInfoVo or its doctor info is absent.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.StringUtils;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseServiceActivity;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.AddConsultationAct2;
import com.dallavan.hcn.pub.activity.unsign.UnsignReasonActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.UnSignTimesBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationTimesBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的家医服务
 */
public class MyDoctorActivity extends BaseActivity {

    // 头像
    LinearLayout llHead;

    // 签约义务 总布局
    LinearLayout llAll;

    /**
     * Row for the agreement detail; its listener is set in setClick and needs loaded sign info
     * before it does anything.
     */
    RelativeLayout rlAgreement;

    // 智能咨询
    LinearLayout llConsulation;

    /**
     * Booking entry; it is made visible and given its listener only in setData, after sign info
     * for the current member has loaded.
     */
    LinearLayout llReserve;

    /**
     * Its only action is the "not yet available" tip from showTips.
     */
    LinearLayout llDemand;

    // 家医
    RelativeLayout rlDoctor;

    // 家医机构
    RelativeLayout rlOrganization;

    // 签约周期
    RelativeLayout rlSigncycle;

    // 服务包
    RelativeLayout rlService;

    // 家医
    TextView tvDoctor;

    // 家医机构
    TextView tvOrganization;

    // 签约周期
    TextView tvSigncycle;

    // 服务包
    TextView tvService;

    // 续约
    TextView tvContinue;

    // 已过期
    TextView tvOverDue;

    // 解约
    RelativeLayout rlUnSign;

    // 解约文字
    TextView tvUnsign;

    // 紧急联系人
    RelativeLayout rlEmergencyContact;

    // 紧急联系人电话
    RelativeLayout rlEmergencyContactPhone;

    // 紧急联系人文本
    TextView tvEmergencyContact;

    // 紧急联系人电话文本
    TextView tvEmergencyContactPhone;

    // 当前家人index
    int index = 0;

    // 家庭成员列表
    ArrayList<FamilymenberVo> familymenberVos;

    // 家庭成员信息查询
    GetFamilyInfoTask getFamilyInfoTask;

    // 查询签约信息
    QuerySignInfoVo querySignInfoVo;

    // 签约信息查询
    QuerySignInfoTask querySignInfoTask;

    // 传入的成员mpiId,该成员排在首位
    String mpiId;

    // 当前人的mpiId
    String currentMpiId;

    // 解约
    QueryCancelTask queryCancelTask;

    // 查询续约服务包
    GetServicePackageTask getServicePackageTask;

    // 服务包List
    List<ServicePackageBean> serviceList;

    // 查询咨询次数
    GetConsultationTimes getConsultationTimes;

    // 咨询bean
    private ConsultationTimesBean consultationTimesBean;

    // 页面销毁时停止task
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getConsultationTimes);
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(queryCancelTask);
        AsyncTaskUtil.cancelTask(getServicePackageTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_mydoctor);
        // sortFamily compares each member's mpiId to this value. If the extra is missing, no
        // member matches and the order from the server is kept.
        mpiId = getIntent().getStringExtra("mpiId");
        findView();

        findView();
        // setClick must follow findView because it attaches listeners to the views findView looks
        // up; run earlier, those fields would still be null.
        setClick();
        // 查询家庭信息
        getFamilyInfoTask = new GetFamilyInfoTask();
        // Everything else on the page starts from this result: the filtered member list goes to
        // sortFamily, which starts the per-member queries.
        getFamilyInfoTask.execute();
    }

    // 添加事件
    private void setClick() {
        actionBar.setTitle("家医服务");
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
        // The action bar's right image adds a family member through ChooseResidentActivity; the
        // icon comes from the first argument, and this Action's getDrawable returns 0.
        actionBar.setRefreshImageView(R.drawable.add_n, new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // 添加家庭成员
                Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        rlAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until QuerySignInfoTask has stored a result with doctor info.
                // Because that task only runs once familymenberVos exists, the guard also keeps
                // familymenberVos.get(index) below from being reached too early.
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Key1", familymenberVos.get(index).getMpiId());
                bundle.putString("Key2", querySignInfoVo.getDocInfo().getTeamId());
                // Key1 carries the member's mpiId and Key2 the team id. Key3, with the sign id, is
                // added only for status "13"; since only "13" and "43" members are kept, a "43"
                // member opens the page without a sign id.
                if (familymenberVos.get(index).getStatus() != null && familymenberVos.get(index).getStatus().equals("13")) {
                    // 如果是已经签约的状态
                    bundle.putString("Key3", querySignInfoVo.getDocInfo().getSignId() + "");
                }
                IntentHelper.openClass(mContext, AgreementDetailActivity.class, bundle);
            }
        });

        llConsulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查询完事跳转到咨询页面
                getConsultationTimes = new GetConsultationTimes();
                // Passing true makes GetConsultationTimes open the consultation page, or the
                // used-up dialog, when the counts arrive. sortFamily and avatar taps pass false,
                // which only refreshes the entry's visibility.
                getConsultationTimes.execute(true);
            }
        });

        llDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTips();
            }
        });

        rlUnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Key1", querySignInfoVo.getDocInfo().getSignId() + "");
                // The sign id goes as Key1 under request code 125; onActivityResult closes this
                // page when that request comes back with RESULT_OK.
                com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(mContext, UnsignReasonActivity.class, 125, bundle);
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button goes to signing with another team and the right one renews with
                // the current doctor. Both close the dialog; renew closes it before starting.
                showDialog("", "", "是否继续与该家医签约？", "#F99B2A", "其他团队", "#333333", "还签他", "#43B979",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 其他团队
                                signOtherTeam();
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 续约
                                dialog.dismiss();
                                openReNewSign();
                            }
                        });
            }
        });
    }

    /**
     * 其他团队
     */
    private void signOtherTeam() {
        // The old sign id and emergency contact come from the loaded sign info. Without it the tap
        // does nothing.
        if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
            return;
        }
        Intent intent = new Intent(baseContext, SignDetailActivity.class);
        SignApplyVo signApplyVo = new SignApplyVo();
        SignInfo signInfo = new SignInfo();
        signApplyVo.setSignApply(signInfo);
        signApplyVo.setPcnApplyPack(new ArrayList<ServicePackageBean>());
        // The sign cycle is fixed at "1", as in openReNewSign, and the tenant id is the same
        // constant the query tasks send first. The package list starts empty, so the next page
        // chooses the packages.
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTenantId("hcn.wuzhong");
        signApplyVo.setFamilymenberVo(familymenberVos.get(index));
        signApplyVo.getSignApply().setMpiId(familymenberVos.get(index).getMpiId());
        signApplyVo.getSignApply().setPhoneNo(familymenberVos.get(index).getPhoneNo());
        // The member's single phone number fills both the phone and the tel field of the
        // application.
        signApplyVo.getSignApply().setTel(familymenberVos.get(index).getPhoneNo());
        intent.putExtra("signApplyVo", signApplyVo);
        // Key1 tells SignDetailActivity which flow started it: FROM_RENEW_OTHER here,
        // FROM_RENEW_STILL in openReNewSign. In both flows Key2 to Key4 carry the previous sign id
        // and the emergency contact name and phone.
        intent.putExtra("Key1", SignDetailActivity.FROM_RENEW_OTHER);
        intent.putExtra("Key2", querySignInfoVo.getDocInfo().getSignId());
        intent.putExtra("Key3", querySignInfoVo.getDocInfo().contactName);
        intent.putExtra("Key4", querySignInfoVo.getDocInfo().contactPhone);
        baseContext.startActivity(intent);
    }

    /**
     * 打开续约
     */
    private void openReNewSign() {
        if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
            return;
        }
        Intent intent = new Intent(baseContext, SignDetailActivity.class);
        SignApplyVo signApplyVo = new SignApplyVo();
        SignInfo signInfo = new SignInfo();
        signApplyVo.setSignApply(signInfo);
        signApplyVo.setFamilymenberVo(familymenberVos.get(index));
        // There are three cases on serviceList. Null means the packages for this member are not
        // loaded yet, since sortFamily and avatar taps reset it; the query then runs with true,
        // and GetServicePackageTask calls this method again once the list is set. An empty list
        // means there are no packages to renew, so the dialog offers another team. Otherwise the
        // renewal page opens.
        if (serviceList == null) {
            // 查询服务包
            showLoadingDialog();
            getServicePackageTask = new GetServicePackageTask();
            getServicePackageTask.execute(true);
        } else if (serviceList.size() <= 0) {
            showNoPackageDialog();
        } else {
            // The application copies the team, organisation, doctor, protocol and team name from
            // the current doctor info, so the renewal stays with the same team and the loaded
            // packages.
            signApplyVo.setPcnApplyPack(serviceList);
            signApplyVo.getSignApply().setSignCycle("1");
            signApplyVo.getSignApply().setTeamId(querySignInfoVo.getDocInfo().getTeamId());
            signApplyVo.getSignApply().setOrgId(querySignInfoVo.getDocInfo().getOrgId());
            signApplyVo.getSignApply().setDoctorName(querySignInfoVo.getDocInfo().getName());
            signApplyVo.getSignApply().setMpiId(familymenberVos.get(index).getMpiId());
            signApplyVo.getSignApply().setOrgName(querySignInfoVo.getDocInfo().getOrgName());
            signApplyVo.getSignApply().setDoctorId(querySignInfoVo.getDocInfo().getDoctorId());
            signApplyVo.getSignApply().setProtocolId(querySignInfoVo.getDocInfo().getProtocolId());
            signApplyVo.getSignApply().setTeamname(querySignInfoVo.getDocInfo().getTeamName());
            intent.putExtra("signApplyVo", signApplyVo);
            intent.putExtra("Key1", SignDetailActivity.FROM_RENEW_STILL);
            intent.putExtra("Key2", querySignInfoVo.getDocInfo().getSignId());
            intent.putExtra("Key3", querySignInfoVo.getDocInfo().contactName);
            intent.putExtra("Key4", querySignInfoVo.getDocInfo().contactPhone);
            startActivity(intent);
        }

    }

    /**
     * 显示敬请期待
     */
    private void showTips() {
        showDialog(baseContext, null, "该功能暂未开通,敬请期待", "确定", null, null, null, false, getResources().getColor(R.color.signcolor_statue1), getResources().getColor(R.color.signcolor_statue2));
    }

    /**
     * 重新排序
     */
    public void sortFamily() {
        // Finds the first member whose mpiId equals the intent extra. The break stops at the first
        // match, so only one entry is moved.
        FamilymenberVo tempBean = null;
        for (FamilymenberVo item : familymenberVos) {
            if (item.getMpiId().equals(mpiId)) {
                tempBean = item;
                break;
            }
        }
        if (tempBean != null) {
            familymenberVos.remove(tempBean);
        }
        if (tempBean != null) {
            // Example: [A, B, C] with the extra equal to C's mpiId becomes [C, A, B]. index is not
            // touched and is still 0 on this first load, so C is shown; with no match the list
            // keeps its order.
            familymenberVos.add(0, tempBean);
        }
        // initHead must see the reordered list so the first avatar is the highlighted one. The
        // four queries below then load data for familymenberVos.get(index).
        initHead();
        // 查询签约信息
        querySignInfoTask = new QuerySignInfoTask();
        querySignInfoTask.execute();
        // 查询咨询次数
        getConsultationTimes = new GetConsultationTimes();
        getConsultationTimes.execute(false);
        // 查询解约
        queryCancelTask = new QueryCancelTask();
        queryCancelTask.execute();
        // 查询续约服务包
        serviceList = null;
        getServicePackageTask = new GetServicePackageTask();
        getServicePackageTask.execute(false);
    }

    @Override
    public void findView() {
        // findActionBar runs first. The remaining lookups fill the fields that the click handlers
        // and the task results use, so this must complete before setClick and before any task
        // result arrives.
        findActionBar();
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llConsulation = (LinearLayout) findViewById(R.id.ll_consulation);
        llAll = (LinearLayout) findViewById(R.id.line_3);
        llReserve = (LinearLayout) findViewById(R.id.ll_reserve);
        llDemand = (LinearLayout) findViewById(R.id.ll_demand);
        rlDoctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rlOrganization = (RelativeLayout) findViewById(R.id.rl_organization);
        rlSigncycle = (RelativeLayout) findViewById(R.id.rl_signCycle);
        rlAgreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        rlService = (RelativeLayout) findViewById(R.id.rl_service);
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvSigncycle = (TextView) findViewById(R.id.tv_signcycle);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvContinue = (TextView) findViewById(R.id.tv_continue);

        // 是否解约
        rlUnSign = (RelativeLayout) findViewById(R.id.rl_unsign);
        tvUnsign = (TextView) findViewById(R.id.tv_unsign);

        // 紧急联系人
        rlEmergencyContact = (RelativeLayout) findViewById(R.id.rl_emergency_contact);
        rlEmergencyContactPhone = (RelativeLayout) findViewById(R.id.rl_emergency_contact_phone);
        tvEmergencyContact = (TextView) findViewById(R.id.tv_emergency_contact);
        tvEmergencyContactPhone = (TextView) findViewById(R.id.tv_emergency_contact_phone);

        // 已过期
        tvOverDue = (TextView) findViewById(R.id.tv_overdue);
    }


    /**
     * 初始化头像
     */
    private void initHead() {
        // The whole row is rebuilt on each call. Removing the old views first keeps repeated
        // calls, one per avatar tap, from stacking rows.
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View view;
            TextView tvName;
            // Selection is by position: the member at index gets the large layout and a green
            // name, and every other member gets the small layout and a gray name.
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
            // 本人显示为"我"
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())) {
                tvName.setText("我");
            } else {
                tvName.setText(familymenberVos.get(i).getPersonName());
            }
            // 设置头像
            BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://app.example/hcn-web/upload/" + familymenberVos.get(i).getAvatar(),
                    R.drawable.avatar_none);
            // The tag stores the position so the shared listener knows which member was tapped.
            // Tapping the member already shown does nothing.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tempIndex = (Integer) view.getTag();
                    if (index != tempIndex) {
                        // This is the same refresh as sortFamily: the row is redrawn to move the
                        // highlight, then all four queries run for the new member.
                        index = tempIndex;
                        initHead();
                        // 查询签约信息
                        querySignInfoTask = new QuerySignInfoTask();
                        querySignInfoTask.execute();
                        // 查询咨询次数
                        getConsultationTimes = new GetConsultationTimes();
                        getConsultationTimes.execute(false);
                        // 查询解约
                        queryCancelTask = new QueryCancelTask();
                        queryCancelTask.execute();

                        // 查询续约服务包
                        serviceList = null;
                        getServicePackageTask = new GetServicePackageTask();
                        getServicePackageTask.execute(false);
                    }
                }
            });
            llHead.addView(view);
        }
    }

    public void setStatue() {
    }

    /**
     * 设置数据
     */
    private void setData() {
        // setData is only called when querySignInfoVo and its doctor info are both non-null, and
        // every getDocInfo() call below relies on that.
        setStatue();
        // 设置团队信息(家医)
        tvDoctor.setText(querySignInfoVo.getDocInfo().getName() + " " + querySignInfoVo.getDocInfo().getTeamName());
        // 设置家医机构信息
        tvOrganization.setText(querySignInfoVo.getDocInfo().getOrgName());
        // 设置签约周期信息
        tvSigncycle.setText(querySignInfoVo.getDocInfo().getBeginDate() + "\u2014\u2014\u2014" + querySignInfoVo.getDocInfo()
                .getEndDate());
        // 判断是否过期
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = timeFormat.parse(querySignInfoVo.getDocInfo().getEndDate());
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTime(date);
            if (tempCalendar.before(calendar)) {
                tvOverDue.setVisibility(View.VISIBLE);
            } else {
                tvOverDue.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // These listeners are set here rather than in setClick and are replaced on each load. Each
        // one still re-checks querySignInfoVo, because a later failed load sets it to null while
        // the listeners stay attached.
        rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
                    return;
                }
                Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                // The sign id is sent under the "doctorid" key, together with showchoose false,
                // the member's mpiId and the SIGNED origin.
                intent.putExtra("doctorid", querySignInfoVo.getDocInfo().getSignId() + "");
                intent.putExtra("showchoose", false);
                intent.putExtra("Key1", familymenberVos.get(index).getMpiId());
                intent.putExtra("whereyoufrom", ChooseServiceActivity.SIGNED);
                startActivity(intent);
            }
        });
        // The tap sends a TeamModel that holds only the org id, team id and team name, under
        // "key1".
        VISIBLE(llReserve);
        llReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
                    return;
                }
                TeamModel t = new TeamModel();

                t.setOrgId(querySignInfoVo.getDocInfo().getOrgId());
                t.setTeamId(querySignInfoVo.getDocInfo().getTeamId());
                t.setTeamName(querySignInfoVo.getDocInfo().getTeamName());
                Bundle b = new Bundle();
                b.putSerializable("key1", t);
                IntentHelper.openClass(mContext, ServiceAppointActivity.class,
                        b);
            }
        });
        rlDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
                    return;
                }
                // DoctorDetailActivity gets a DoctorModel and a TeamModel with only their ids set,
                // plus isread true and the MY_DOCTOR origin.
                Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                DoctorModel doctor = new DoctorModel();
                doctor.setDocId(querySignInfoVo.getDocInfo().getDoctorId());
                TeamModel teamModel = new TeamModel();
                teamModel.setTeamId(querySignInfoVo.getDocInfo().getTeamId());
                intent.putExtra("team", teamModel);
                intent.putExtra("doctor", doctor);
                intent.putExtra("isread", true);
                intent.putExtra("Key2", DoctorDetailActivity.MY_DOCTOR);
                startActivity(intent);
            }
        });

        // 紧急联系人
        if (!StringUtils.isEmpty(querySignInfoVo.getDocInfo().contactName) && !StringUtils.isEmpty(querySignInfoVo.getDocInfo().contactPhone)) {
            rlEmergencyContact.setVisibility(View.VISIBLE);
            rlEmergencyContactPhone.setVisibility(View.VISIBLE);
            // 设置紧急联系人与电话
            tvEmergencyContact.setText(querySignInfoVo.getDocInfo().contactName);
            tvEmergencyContactPhone.setText(querySignInfoVo.getDocInfo().contactPhone);
        } else {
            // 移除
            rlEmergencyContact.setVisibility(View.GONE);
            rlEmergencyContactPhone.setVisibility(View.GONE);
        }
    }


    /**
     * 是否可以解约
     *
     * @param bean 解约类
     */
    private void setCancelData(UnSignTimesBean bean) {
        // The cancel row shows only when the check returns CAN_CANCEL and the member's status is
        // not "43". Its text is the server's cancelSignTimes string. getStatus() is non-null here
        // because GetFamilyInfoTask keeps only members with status "13" or "43".
        if (bean.isCancel == UnSignTimesBean.CAN_CANCEL && !familymenberVos.get(index).getStatus().equals("43")) {
            rlUnSign.setVisibility(View.VISIBLE);
            tvUnsign.setText(bean.cancelSignTimes);
        } else {
            rlUnSign.setVisibility(View.GONE);
        }
    }

    /**
     * 是否可以续约
     *
     * @param bean 解约类
     */
    private void setReNewData(UnSignTimesBean bean) {
        // The renew link shows, with a fixed prompt, only when the check returns CAN_RENEW.
        // Tapping it opens the two-choice dialog set up in setClick.
        if (bean.renew == UnSignTimesBean.CAN_RENEW) {
            tvContinue.setVisibility(View.VISIBLE);
            tvContinue.setText("服务马上到期，请点击续约");
        } else {
            tvContinue.setVisibility(View.GONE);
        }
    }


    private void setNullData() {
        // Used when no doctor info is available. It clears only these three texts, and the click
        // handlers elsewhere return early while querySignInfoVo or its doctor info is null.
        tvDoctor.setText("");
        tvOrganization.setText("");
        tvSigncycle.setText("");
    }

    /**
     * 显示次数
     */
    private void showDialogConsultation(int countLimit) {
        // GetConsultationTimes passes the bean's limit field here. For example, a limit of 5 shows
        // 5 as the number of consultations used up.
        showDialog(baseContext, null, "您已用完所有咨询次数（" + countLimit + "次），暂不能使用咨询服务", "确定",
                null, null, null, false,
                getResources().getColor(R.color.signcolor_statue1),
                getResources().getColor(R.color.signcolor_statue2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 125 is the request code used when UnsignReasonActivity is opened from the cancel row. An
        // OK result from it closes this page, and any other result keeps it open.
        if (requestCode == 125 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * 设置服务包
     *
     * @param list
     */
    private void setServicePackageTxt(List<ServicePackageBean> list) {
        // Joins package names with commas and no trailing comma, for example names A, B and C
        // become "A,B,C". An empty list clears the text.
        String servicePackageStr = "";
        for (int i = 0; i < list.size(); i++) {
            ServicePackageBean model = list.get(i);
            if (i != list.size() - 1) {
                servicePackageStr += model.getSpPackName() + ",";
            } else {
                servicePackageStr += model.getSpPackName();
            }
        }
        tvService.setText(servicePackageStr);
    }


    // 家庭成员信息查询
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {

            // The request sends the tenant constant and the logged-in user's id, and the server
            // returns the user's family members.
            ArrayList<Object> arrayList = new ArrayList<Object>();
            arrayList.add("hcn.wuzhong");
            arrayList.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class,
                    "*.jsonRequest", "fds.residentSignService",
                    "queryFamily", arrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            // statue 1 with a non-null list counts as success. An empty list shows the no-family
            // message; a failed status or a null list shows the query-failed message.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVos = new ArrayList<FamilymenberVo>();
                    for (FamilymenberVo item : result.list) {
                        // Members with a null status or a status other than "13" or "43" are
                        // dropped. If none remain, sortFamily is not called, so no avatars are
                        // drawn, no per-member query runs and no message is shown.
                        if (item.getStatus() != null && (item.getStatus().equals("13") || item.getStatus().equals("43"))) {
                            familymenberVos.add(item);
                        }
                    }
                    if (familymenberVos.size() > 0) {
                        sortFamily();
                    }
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 查询签约信息
    private class QuerySignInfoTask extends AsyncTask<Void, Void, ResultModel<QuerySignInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<QuerySignInfoVo> doInBackground(Void... params) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            arrayList.add("hcn.wuzhong");
            // currentMpiId is set here for the member at index, and QueryCancelTask reads the same
            // field for its own request.
            currentMpiId = familymenberVos.get(index).getMpiId();
            arrayList.add(currentMpiId);
            arrayList.add("0");
            return HttpApi2.parserData(QuerySignInfoVo.class,
                    "*.jsonRequest", "fds.residentSignService",
                    "querySignInfo", arrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<QuerySignInfoVo> result) {
            super.onPostExecute(result);
            // With doctor info the page is filled. Without it, querySignInfoVo is kept but the
            // text rows are cleared. On failure querySignInfoVo is set to null, so the click
            // handlers stop acting on the previous member's data.
            if (result.statue == 1 && result.data != null) {
                querySignInfoVo = result.data;
                if (querySignInfoVo.getDocInfo() != null) {
                    setData();
                } else {
                    Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
                    setNullData();
                }
            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
                querySignInfoVo = null;
                setNullData();
            }
        }
    }

    // 查询能否解约、续约
    private class QueryCancelTask extends AsyncTask<Void, Void, ResultModel<UnSignTimesBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All three views are hidden before the check, so a member switch never shows the
            // previous member's state. They reappear only from this result or from setData's date
            // check.
            rlUnSign.setVisibility(View.GONE);
            tvOverDue.setVisibility(View.GONE);
            tvContinue.setVisibility(View.GONE);
        }

        @Override
        protected ResultModel<UnSignTimesBean> doInBackground(Void... params) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            // 查询参数
            Map<String, String> variables = new HashMap<String, String>();

            // The member comes from currentMpiId, the shared field that QuerySignInfoTask sets,
            // not from index directly.
            variables.put("mpiId", currentMpiId);
            arrayList.add(variables);
            return HttpApi2.parserData(UnSignTimesBean.class,
                    "*.jsonRequest", "pcn.pcnSignCancelService",
                    "check", arrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<UnSignTimesBean> result) {
            super.onPostExecute(result);
            // On a failed check nothing is called, so the cancel and renew views stay hidden.
            if (result.statue == 1 && result.data != null) {
                UnSignTimesBean unSignTimesBean = result.data;
                if (unSignTimesBean != null) {
                    setCancelData(unSignTimesBean);
                    // 是否续约
                    setReNewData(unSignTimesBean);
                }
            }
        }
    }

    // 查询续约服务包
    private class GetServicePackageTask extends AsyncTask<Boolean, Void, ResultModel<List<ServicePackageBean>>> {
        /**
         * True only when the task is started from openReNewSign with execute(true). It decides
         * whether the loading dialog is closed and whether the result leads to a dialog or to the
         * renewal page.
         */
        private boolean ifStartIntent = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<ServicePackageBean>> doInBackground(Boolean... params) {
            // Read in the background and kept in the field, so onPostExecute can act on it later.
            ifStartIntent = params[0];
            ArrayList<Object> arrayList = new ArrayList<Object>();
            arrayList.add(familymenberVos.get(index).getMpiId());
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignResidentPackService", "getSignResidentPack", arrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServicePackageBean>> result) {
            super.onPostExecute(result);
            // 服务
            serviceList = new ArrayList<>();
            if (ifStartIntent) {
                closeLoadingDialog();
            }
            if (result.statue == 1 && result.list != null) {
                serviceList = result.list;
                if (serviceList.size() <= 0) {
                    if (ifStartIntent) {
                        showNoPackageDialog();
                    }
                } else {
                    // ifStartIntent is true only when the query was started from openReNewSign.
                    // That method is called again here, and because serviceList is now non-null it
                    // takes the branch that opens the renewal page. Background refreshes pass
                    // false and only fill the list and 服务包.
                    if (ifStartIntent) {
                        openReNewSign();
                    }
                }
            }
            // The package row is refreshed on every completion, including with an empty list after
            // a failure.
            setServicePackageTxt(serviceList);
        }
    }

    /**
     * 显示无服务包
     */
    private void showNoPackageDialog() {
        // Offers "其他团队", which runs signOtherTeam and then dismisses the dialog, or cancel, which
        // only dismisses it.
        showDialog("", "", "当前家医团队暂不提供公卫服务，请选择其他家医团队签约。",
                "#F99B2A", "其他团队",
                "#333333", "取消",
                "#333333",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOtherTeam();
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    // 查询咨询次数 jump为true时查询完毕如果服务可使用 跳转到咨询页面
    private class GetConsultationTimes extends AsyncTask<Boolean, Void, ResultModel<ConsultationTimesBean>> {
        /**
         * Set from the execute argument in doInBackground. Only true, from the consultation
         * entry's tap, leads to the used-up dialog or the consultation page.
         */
        boolean jump = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog shows on every run, including the refreshes from sortFamily and
            // avatar taps, and onPostExecute closes it whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationTimesBean> doInBackground(Boolean... params) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            // 查询参数
            Map<String, String> variables = new HashMap<String, String>();
            // The member is read from index at the time the background work runs.
            variables.put("mpiId", familymenberVos.get(index).getMpiId());
            arrayList.add(variables);
            jump = params[0];
            return HttpApi2.parserData(ConsultationTimesBean.class,
                    "*.jsonRequest", "pcn.imChatService",
                    "getServiceCountInfo", arrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationTimesBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                consultationTimesBean = result.data;
                // The consultation entry hides only when countLimit is 1 and limit is 0; every
                // other combination shows it.
                if (consultationTimesBean.countLimit == 1 && consultationTimesBean.limit == 0) {
                    llConsulation.setVisibility(View.GONE);
                } else {
                    llConsulation.setVisibility(View.VISIBLE);
                }
                if (jump) {
                    // With jump, the used-up dialog shows when countLimit is 1 and left is 0 or
                    // less; otherwise the consultation page opens. For example, countLimit 1,
                    // limit 3 and left 0 show the dialog with 3, while countLimit 0 opens the page
                    // whatever left is.
                    if (consultationTimesBean != null && consultationTimesBean.left <= 0 && consultationTimesBean.countLimit == 1) {
                        showDialogConsultation(consultationTimesBean.limit);
                    } else {
                        // 跳转
                        FamilymenberVo familymenberVo = familymenberVos.get(index);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("family", familymenberVo);
                        // querySignInfoVo is passed as it stands, so it is null if the sign info
                        // query failed. used, left and countLimit go as strings.
                        bundle.putSerializable("querySignInfoVo", querySignInfoVo);
                        bundle.putString("used", consultationTimesBean.used + "");
                        bundle.putString("left", consultationTimesBean.left + "");
                        bundle.putString("countLimit", consultationTimesBean.countLimit + "");
                        IntentHelper.openClass(MyDoctorActivity.this, AddConsultationAct2.class, bundle);
                    }
                }
            } else {
                // On failure the consultation page does not open even when jump is true, and the
                // entry keeps its earlier visibility.
                Toast.makeText(baseContext, "查询次数失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
