/*
 * Shows the detail screen for one family doctor, lets the user pick which of the doctor's teams to
 * use, and confirms that doctor and team for signing. onCreate reads the launch extras, binds
 * views, wires listeners and starts GetDoctorDetailInfoTask. When a detail result arrives, it is
 * kept in doctorDetailVo, and setData chooses currentTeam and fills the header and the summary
 * text. Two more tasks then load the team members and the service packages for currentTeam into
 * their collapsible sections. Switching team re-runs a detail request for the new team; select
 * either moves on to choosing a resident (QR flow) or broadcasts the choice and closes the earlier
 * selection screens.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamMenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.ZoomLocalImageHolderView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家医详情
 */
public class DoctorDetailActivity extends BaseActivity {
    /**
     * Source codes passed in the "Key2" extra. When whereFrom equals either one, the team row
     * ignores clicks and setData removes the team row's drawables, so the team can't be switched.
     */
    public static final int SIGN_HISTORY_DETAIL = 0X01;//记录签约
    public static final int MY_DOCTOR = 0X02;//我的家医
    private View viewDialog;
    /**
     * One expanded flag per collapsible section. Each arrow click flips its flag, then shows
     * either the section's content or its "none" placeholder. Summary and speciality start
     * expanded; certificate, team and service start collapsed.
     */
    boolean isShowSummary = true;
    boolean isShowCertificate = false;
    boolean isShowTeam = false;
    boolean isShowService = false;
    boolean isSpecial = true;
    RelativeLayout rlPhonenumber;
    TextView tvPhonenumber;
    ImageView ivQrcode;
    RoundImageView rivHead;
    RelativeLayout rlChooseteam;
    TextView tvName;
    TextView tvType;
    TextView tvOrganization;
    TextView tvSignnumber;
    TextView tvCurrentteam;
    TextView tvSummary;
    TextView tvService;
    TextView tvCaptain, tvTeam;
    LinearLayout llSummary;
    LinearLayout llCertificate;
    LinearLayout llTeam;
    LinearLayout llService;
    ImageView ivShowSummary;
    ImageView ivShowCertificate;
    ImageView ivShowTeam;
    ImageView ivShowService;
    private LinearLayout ll_service_none;
    private LinearLayout ll_team_none;
    private LinearLayout ll_showcertificate_none;
    private LinearLayout ll_showsummary_none;
    LinearLayout ll_special_none;
    LinearLayout ll_special;
    ImageView iv_special;
    TextView tv_special;
    /**
     * Result of the last successful detail request; it stays null until then. The certificate, QR
     * and team-switch handlers check it first, and setData and both list tasks expect it to be
     * set.
     */
    DoctorDetailVo doctorDetailVo;
    GetTeamInfoTask getTeamInfoTask;

    String docId;
    GetDoctorDetailInfoTask getDoctorDetailInfoTask;
    GetScanDoctorDetailInfoTask getScanDoctorDetailInfoTask;
    GetServiceInfoTask2 getServiceInfoTask;

    private Dialog builder;
    private ConvenientBanner convenientBanner;
    private List<String> picStringList;

    /**
     * Raw scanned QR content, or null or empty when the screen was not opened from a scan. When it
     * has content, the select button is shown, the team list only offers teams led by the scanned
     * doctor, and select opens the resident chooser. getDoctorIdWithQrCode reads the doctor id out
     * of it.
     */
    String qrcode;
    /**
     * Team handed in by the caller. It is the first choice for the detail request's team id and
     * for matching the initial currentTeam. A team switch sets it to null, so later requests use
     * the chosen team instead.
     */
    TeamModel team;
    DoctorModel doctor;
    /**
     * Team whose phone, name and organisation are shown. It is also the team used by select and by
     * the member and service queries. setData sets it only while it is null; after that only the
     * team switch dialog replaces it.
     */
    DoctorDetailVo.TeamInfoBean currentTeam;
    private Button btn_select;
    private ImageView iv_head;
    private ImageView iv_back;
    /**
     * When true, setData does not add the "选择" action-bar button, so the screen is view-only from
     * the action bar.
     */
    boolean isread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_doctordetail);
        // All extras are optional. A missing string extra leaves null, "isread" falls back to
        // false, and "Key2" falls back to 0, which matches neither source constant, so team
        // switching stays allowed.
        qrcode = getIntent().getStringExtra("qrcode");
        team = (TeamModel) getIntent().getSerializableExtra("team");
        doctor = (DoctorModel) getIntent().getSerializableExtra("doctor");
        docId = getIntent().getStringExtra("Key1");
        isread = getIntent().getBooleanExtra("isread", false);
        whereFrom = getIntent().getIntExtra("Key2", 0);
        findView();
        setClick();
        // The bottom select button belongs only to the QR flow. Other flows get the action-bar
        // "选择" button from setData instead.
        if (TextUtils.isEmpty(qrcode)) {
            btn_select.setVisibility(View.GONE);
        } else {
            btn_select.setVisibility(View.VISIBLE);
        }
        // The first detail load always uses the normal request. The scan request is used only
        // after a team switch while a QR code is present.
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    private int whereFrom;//来源

    /**
     * Sets the action-bar title and back action, and attaches a listener to each clickable view.
     * The handlers share the expanded flags, doctorDetailVo, picStringList and currentTeam with
     * the tasks and with setData.
     */
    @SuppressWarnings("deprecation")
    private void setClick() {
        actionBar.setTitle("家医详情");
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

        ivQrcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrcode();
            }
        });

        rlPhonenumber.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showDialog(null, "确定拨打该电话吗?", "确定", "取消", new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Dials currentTeam's number. The phone row is visible only after setData
                        // or a team switch has found a non-empty phone for currentTeam.
                        Uri data = Uri.parse("tel:" + currentTeam.getPhoneNo());
                        intent.setData(data);
                        startActivity(intent);
                    }
                }, null);
            }
        });
        ivShowSummary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowSummary = !isShowSummary;
                if (isShowSummary) {
                    ivShowSummary.setImageResource(R.drawable.arrow_up);
                    // The summary container counts as empty when it has at most one child, so the
                    // placeholder shows instead. Collapsing hides both views.
                    if (llSummary.getChildCount() <= 1) {
                        ll_showsummary_none.setVisibility(View.VISIBLE);
                        llSummary.setVisibility(View.GONE);
                    } else {
                        ll_showsummary_none.setVisibility(View.GONE);
                        llSummary.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivShowSummary.setImageResource(R.drawable.arrow_down1);
                    llSummary.setVisibility(View.GONE);
                    ll_showsummary_none.setVisibility(View.GONE);
                }
            }
        });
        iv_special.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSpecial = !isSpecial;
                if (isSpecial) {
                    iv_special.setImageResource(R.drawable.arrow_up);
                    // Uses the same at-most-one-child empty rule as the summary section for the
                    // speciality container.
                    if (ll_special.getChildCount() <= 1) {
                        ll_special_none.setVisibility(View.VISIBLE);
                        ll_special.setVisibility(View.GONE);
                    } else {
                        ll_special_none.setVisibility(View.GONE);
                        ll_special.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_special.setImageResource(R.drawable.arrow_down1);
                    ll_special.setVisibility(View.GONE);
                    ll_special_none.setVisibility(View.GONE);
                }
            }
        });
        ivShowCertificate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowCertificate = !isShowCertificate;
                if (isShowCertificate) {
                    ivShowCertificate.setImageResource(R.drawable.arrow_up);
                    // The placeholder shows when there is no doctor info or when both certificate
                    // paths are empty. If the head path exists, it loads into iv_head, and the
                    // back path loads into iv_back or iv_back is hidden. If only the back path
                    // exists, it loads into iv_head and iv_back is hidden. This matches
                    // picStringList, where the single back image then sits at index 0.
                    if (doctorDetailVo == null || doctorDetailVo.getDocInfo() == null) {
                        ll_showcertificate_none.setVisibility(View.VISIBLE);
                        llCertificate.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateHead())
                                && TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateBack())) {
                            ll_showcertificate_none.setVisibility(View.VISIBLE);
                            llCertificate.setVisibility(View.GONE);
                        } else {
                            ll_showcertificate_none.setVisibility(View.GONE);
                            llCertificate.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateHead())) {
                                BitmapUtil.showNetWorkImage(DoctorDetailActivity.this, iv_head, "https://app.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getCertificateHead(), 0);
                                if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateBack())) {
                                    BitmapUtil.showNetWorkImage(DoctorDetailActivity.this, iv_back, "https://app.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getCertificateBack(), 0);
                                } else {
                                    iv_back.setVisibility(View.GONE);
                                }
                            } else {
                                if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateBack())) {
                                    BitmapUtil.showNetWorkImage(DoctorDetailActivity.this, iv_head, "https://app.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getCertificateBack(), 0);
                                    iv_back.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    llCertificate.setVisibility(View.GONE);
                    ll_showcertificate_none.setVisibility(View.GONE);
                    ivShowCertificate.setImageResource(R.drawable.arrow_down1);
                }
            }
        });
        iv_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head view previews from index 0. iv_back uses index 1, and it is only left
                // visible when both paths exist, which gives picStringList two entries.
                if (picStringList != null && picStringList.size() > 0) {
                    previewPic(picStringList, 0);
                }
            }
        });
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picStringList != null && picStringList.size() > 0) {
                    previewPic(picStringList, 1);
                }
            }
        });

        ivShowTeam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isShowTeam = !isShowTeam;
                if (isShowTeam) {
                    ivShowTeam.setImageResource(R.drawable.arrow_up);
                    // The team and service sections count as empty only with zero children. They
                    // are filled by setTeammenber and setServiceList after their tasks finish.
                    if (llTeam.getChildCount() == 0) {
                        ll_team_none.setVisibility(View.VISIBLE);
                        llTeam.setVisibility(View.GONE);
                    } else {
                        ll_team_none.setVisibility(View.GONE);
                        llTeam.setVisibility(View.VISIBLE);
                    }
                } else {
                    llTeam.setVisibility(View.GONE);
                    ll_team_none.setVisibility(View.GONE);
                    ivShowTeam.setImageResource(R.drawable.arrow_down1);
                }
            }
        });
        ivShowService.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isShowService = !isShowService;
                if (isShowService) {
                    ivShowService.setImageResource(R.drawable.arrow_up);
                    if (llService.getChildCount() == 0) {
                        ll_service_none.setVisibility(View.VISIBLE);
                        llService.setVisibility(View.GONE);
                    } else {
                        ll_service_none.setVisibility(View.GONE);
                        llService.setVisibility(View.VISIBLE);
                    }
                } else {
                    llService.setVisibility(View.GONE);
                    ll_service_none.setVisibility(View.GONE);
                    ivShowService.setImageResource(R.drawable.arrow_down1);
                }
            }
        });
        rlChooseteam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the sign record or from "my doctor", so the current team must stay
                // fixed.
                if (whereFrom == SIGN_HISTORY_DETAIL || whereFrom == MY_DOCTOR)
                    // 点击团队防止在签约记录跳转后切换医生团队和我的家医中切换医生团队。
                    return;
                // Clicking before any detail result has arrived retries the load instead of
                // opening the dialog.
                if (doctorDetailVo == null) {
                    getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
                    getDoctorDetailInfoTask.execute();
                } else {
                    if (doctorDetailVo.getTeamInfo() == null || doctorDetailVo.getTeamInfo().size() <= 0) {
                        return;
                    }
                    // Builds parallel lists of names and beans, so the index of a picked name
                    // finds its bean.
                    ArrayList<String> teamnames = new ArrayList<>();
                    // 与 teamnames 下标一一对应
                    final ArrayList<DoctorDetailVo.TeamInfoBean> teamBeans = new ArrayList<>();
                    // In the QR flow, only teams whose leader id equals the scanned doctorId are
                    // offered. If none match, the dialog opens with an empty list.
                    if (!StringUtil.isEmpty(qrcode)) {
                        for (DoctorDetailVo.TeamInfoBean teamInfoBean : doctorDetailVo.getTeamInfo()) {
                            if (getDoctorIdWithQrCode().equals(teamInfoBean.getTeamLeaderId())) {
                                teamnames.add(teamInfoBean.getTeamName());
                                teamBeans.add(teamInfoBean);
                            }
                        }
                    } else {
                        for (DoctorDetailVo.TeamInfoBean teamInfoBean : doctorDetailVo.getTeamInfo()) {
                            teamnames.add(teamInfoBean.getTeamName());
                            teamBeans.add(teamInfoBean);
                        }
                    }
                    showListDialog("切换团队", teamnames, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked row's tag is read as its position, which is used as an
                            // index into teamBeans.
                            int index = (Integer) v.getTag();
                            currentTeam = teamBeans.get(index);
                            // Clearing the caller's team makes GetDoctorDetailInfoTask send
                            // currentTeam's id. It also keeps setData from matching the caller's
                            // team again.
                            team = null;//置空
                            if (StringUtil.isEmpty(currentTeam.getPhoneNo())) {
                                rlPhonenumber.setVisibility(View.GONE);
                            } else {
                                rlPhonenumber.setVisibility(View.VISIBLE);
                                tvPhonenumber.setText(currentTeam.getPhoneNo());
                            }
                            tvCurrentteam.setText(currentTeam.getTeamName());
                            // With a QR code present, the reload goes through the scan request,
                            // which sends currentTeam's id. Otherwise the normal detail request
                            // runs.
                            if (qrcode != null) {
                                getScanDoctorDetailInfoTask = new GetScanDoctorDetailInfoTask();
                                getScanDoctorDetailInfoTask.execute();
                                return;
                            }
                            getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
                            getDoctorDetailInfoTask.execute();
                        }
                    });
                }
            }
        });
        btn_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });
    }

    /**
     * Confirms currentTeam as the signing choice, and does nothing until a team has been chosen.
     * It always broadcasts the team's organisation first, then branches on whether the screen came
     * from a QR scan.
     */
    private void select() {
        if (currentTeam == null) {
            return;
        }
        OrganizationVo orgVo = new OrganizationVo();
        orgVo.setOrgId(currentTeam.getOrgId());
        orgVo.setOrgName(currentTeam.getOrgName());
        Intent broadcast = new Intent();
        broadcast.setAction("com.dallavan.mhealthp.sign.chooseorg");
        broadcast.putExtra("org", orgVo);
        sendBroadcast(broadcast);
        // QR flow: the team leader is passed on as the doctor to ChooseResidentActivity, together
        // with the team and organisation, and this screen closes.
        if (qrcode != null) {
            Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
            intent.putExtra("source", "intent.qrcode.sign");
            intent.putExtra("doctorid", currentTeam.getTeamLeaderId());
            intent.putExtra("orgid", currentTeam.getOrgId());
            intent.putExtra("orgname", currentTeam.getOrgName());
            intent.putExtra("doctorname", currentTeam.getTeamLeaderName());
            intent.putExtra("teamid", currentTeam.getTeamId());
            intent.putExtra("teamname", currentTeam.getTeamName());
            startActivity(intent);
            finish();
        } else {
            // Normal flow: the detail's doctor and currentTeam are broadcast, with the team id
            // turned into a String. The screen then goes back and finishes every open hospital or
            // doctor selection screen, so the user returns past the whole selection chain.
            Intent intent = new Intent("com.dallavan.mhealthp.sign.choosedoctor");
            intent.putExtra("doctorname", doctorDetailVo.getDocInfo().getName());
            intent.putExtra("teamname", currentTeam.getTeamName());
            intent.putExtra("doctorid", doctorDetailVo.getDocInfo().getDoctorId());
            intent.putExtra("teamid", currentTeam.getTeamId() + "");
            intent.putExtra("orgid", currentTeam.getOrgId());
            intent.putExtra("orgname", currentTeam.getOrgName());
            sendBroadcast(intent);
            back();
            List<Activity> actilist = getAllActivity();
            for (Activity a : actilist) {
                if (activityIsKindOfClazz(a, ChooseSignHosActivity.class)
                        || activityIsKindOfClazz(a, ChooseSignDocActivity.class)
                        || activityIsKindOfClazz(a, ChooseSignCommonDocActivity.class)) {
                    a.finish();
                }
            }
        }
    }

    /**
     * Shows a dialog with the doctor's avatar, name, type, organisation and a QR code. It does
     * nothing unless the detail, doctor info and at least one team are present, because the
     * organisation comes from the first team.
     */
    private void showQrcode() {
        if (doctorDetailVo == null || doctorDetailVo.getDocInfo() == null
                || doctorDetailVo.getTeamInfo() == null || doctorDetailVo.getTeamInfo().isEmpty()) {
            return;
        }
        dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_showqrcode, null);
        // The dialog is 85% of the screen width; for a 1080 px wide screen, 1080 * 85 / 100 = 918
        // px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(viewDialog, layoutParams);
        TextView tvName = (TextView) viewDialog.findViewById(R.id.tv_name);
        TextView tvType = (TextView) viewDialog.findViewById(R.id.tv_type);
        TextView tvOrganization = (TextView) viewDialog.findViewById(R.id.tv_organization);
        RoundImageView rivHead = (RoundImageView) viewDialog.findViewById(R.id.riv_head);
        BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://app.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getAvatarFileId(),
                R.drawable.avatar_none_doctor);
        ImageView ivQrcode = (ImageView) viewDialog.findViewById(R.id.iv_qrcode);
        // Encodes the first team's organisation id, the doctor id and a fixed qrVersion of "1.0"
        // into the download-page link that the QR code carries.
        String content = "https://app.example/hcn-web/appDownload.html" + "?type=doctorQRCode&orgId=" + doctorDetailVo.getTeamInfo().get(0).getOrgId() + "&doctorId="
                + doctorDetailVo.getDocInfo().getDoctorId() + "&qrVersion=" + "1.0";
        try {
            // The content is URL-decoded as UTF-8 before encoding, into a square 80% of the screen
            // width, for example 864 px on a 1080 px screen. If this fails, the trace is printed
            // and the dialog still opens without a code.
            ivQrcode.setImageBitmap(GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(content, "UTF-8"), AppApplication.getWidthPixels() * 80 / 100,
                    AppApplication.getWidthPixels() * 80 / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvName.setText(doctorDetailVo.getDocInfo().getName());
        tvType.setText(DictionariesUtil.getDoctorType(doctorDetailVo.getDocInfo().getDocType()));
        tvOrganization.setText(doctorDetailVo.getTeamInfo().get(0).getOrgName());
        // Each text line whose value came out empty is hidden, so no blank row is left in the
        // dialog.
        if (TextUtils.isEmpty(tvName.getText().toString())) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tvType.getText().toString())) {
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tvOrganization.getText().toString())) {
            tvOrganization.setVisibility(View.GONE);
        } else {
            tvOrganization.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    @Override
    public void findView() {
        findActionBar();
        tvPhonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        rlPhonenumber = (RelativeLayout) findViewById(R.id.rl_phonenumber);
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        rlChooseteam = (RelativeLayout) findViewById(R.id.rl_chooseTeam);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvSignnumber = (TextView) findViewById(R.id.tv_signNumber);
        tvCurrentteam = (TextView) findViewById(R.id.tv_currentTeam);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvTeam = (TextView) findViewById(R.id.tv_team);
        tvService = (TextView) findViewById(R.id.tv_service);
        llSummary = (LinearLayout) findViewById(R.id.ll_summary);
        llCertificate = (LinearLayout) findViewById(R.id.ll_certificate);
        llTeam = (LinearLayout) findViewById(R.id.ll_team);
        llService = (LinearLayout) findViewById(R.id.ll_service);
        ivShowSummary = (ImageView) findViewById(R.id.iv_showSummary);
        ivShowCertificate = (ImageView) findViewById(R.id.iv_showCertificate);
        ivShowTeam = (ImageView) findViewById(R.id.iv_showTeam);
        ivShowService = (ImageView) findViewById(R.id.iv_showService);
        ll_special_none = (LinearLayout) findViewById(R.id.ll_service_none);
        ll_special = (LinearLayout) findViewById(R.id.ll_special);
        iv_special = (ImageView) findViewById(R.id.iv_special);
        tv_special = (TextView) findViewById(R.id.tv_special);
        tvCaptain = (TextView) findViewById(R.id.tv_captain);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tvCaptain = (TextView) findViewById(R.id.tv_captain);
        ll_service_none = (LinearLayout) findViewById(R.id.ll_service_none);
        ll_team_none = (LinearLayout) findViewById(R.id.ll_team_none);
        ll_showcertificate_none = (LinearLayout) findViewById(R.id.ll_showcertificate_none);
        ll_showsummary_none = (LinearLayout) findViewById(R.id.ll_showsummary_none);
        btn_select = (Button) findViewById(R.id.btn_select);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * Fills the screen from doctorDetailVo, which must be non-null. It first decides currentTeam,
     * then the phone, team and captain labels, the select action, the profile text and the
     * certificate list.
     */
    public void setData() {
        if (whereFrom == SIGN_HISTORY_DETAIL || whereFrom == MY_DOCTOR) {
            // 点击团队防止在签约记录跳转后切换医生团队和我的家医中切换医生团队。
            tvCurrentteam.setCompoundDrawables(null, null, null, null);
        }
        if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() > 0) {
            // currentTeam is picked only once. With a caller team, it is the entry whose id equals
            // that team's id as text, and it stays null if none match. Otherwise it is the first
            // team led by the scanned doctor, or failing that the first team in the list.
            if (currentTeam == null) {
                if (team != null) {
                    for (DoctorDetailVo.TeamInfoBean teamInfoBean : doctorDetailVo.getTeamInfo()) {
                        if (teamInfoBean.getTeamId().equals(team.getTeamId() + "")) {
                            currentTeam = teamInfoBean;
                            break;
                        }
                    }
                } else {
                    if (!StringUtil.isEmpty(qrcode)) {
                        String doctorid = getDoctorIdWithQrCode();
                        for (DoctorDetailVo.TeamInfoBean teamInfoBean : doctorDetailVo.getTeamInfo()) {
                            if (teamInfoBean.getTeamLeaderId().equals(doctorid)) {
                                currentTeam = teamInfoBean;
                                break;
                            }
                        }
                    }
                    if (currentTeam == null) {
                        currentTeam = doctorDetailVo.getTeamInfo().get(0);
                    }
                }
            }
            if (currentTeam != null) {
                if (StringUtil.isEmpty(currentTeam.getPhoneNo())) {
                    rlPhonenumber.setVisibility(View.GONE);
                } else {
                    rlPhonenumber.setVisibility(View.VISIBLE);
                    tvPhonenumber.setText(currentTeam.getPhoneNo());
                }
                tvCurrentteam.setText(currentTeam.getTeamName());
            }
        }
        // The action-bar select button appears only outside the QR flow and when the screen is not
        // read-only.
        if (TextUtils.isEmpty(qrcode) && !isread) {
            actionBar.setRefreshTextView("选择", new BsoftActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    select();
                }
            });
        }
        // The captain label shows only when currentTeam's leader is this doctor.
        if (currentTeam != null && currentTeam.getTeamLeaderId() != null
                && currentTeam.getTeamLeaderId().equals(doctorDetailVo.getDocInfo().getDoctorId())) {
            tvCaptain.setVisibility(View.VISIBLE);
        } else {
            tvCaptain.setVisibility(View.GONE);
        }
        // A doctor with no teams can't sign residents. The dialog's only button closes this
        // screen.
        if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() != 0) {
            if (currentTeam != null) {
                tvOrganization.setText(currentTeam.getOrgName());
                tvTeam.setText(currentTeam.getTeamName());
            }
        } else {
            showDialog(null, "该医生暂无权限签约居民", "确定", null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            }, null);
        }
        // Empty introduce or speciality values fall back to fixed placeholder text.
        tvSummary.setText(StringUtil.isEmpty(doctorDetailVo.getDocInfo().getIntroduce()) ? "暂无简介" : doctorDetailVo.getDocInfo().getIntroduce());
        tv_special.setText(StringUtil.isEmpty(doctorDetailVo.getDocInfo().getSpeciality()) ? "暂无" : doctorDetailVo.getDocInfo().getSpeciality());
        if (doctorDetailVo.getDocInfo().getAvatarFileId() != null) {
            BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://app.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getAvatarFileId(),
                    R.drawable.avatar_none_doctor);
        }
        tvName.setText(doctorDetailVo.getDocInfo().getName());
        tvType.setText(DictionariesUtil.getDoctorType(doctorDetailVo.getDocInfo().getDocType()));
        // Concatenating with an empty string turns the sign count into a String, so it is set as
        // text.
        tvSignnumber.setText("" + doctorDetailVo.getSignNum());
        // Rebuilt on every setData, head image first and then back image, so its indices match the
        // iv_head and iv_back preview positions.
        picStringList = new ArrayList<>();
        if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateHead()))
            picStringList.add(doctorDetailVo.getDocInfo().getCertificateHead());
        if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateBack()))
            picStringList.add(doctorDetailVo.getDocInfo().getCertificateBack());
    }

    // 服务包信息
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("spId", currentTeam.getTeamId());
            map.put("spType", 2);
            list.add(map);
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest",
                    "pcn.pcnSpPackService", "spPackList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
            super.onPostExecute(result);
            // A statue of 1 with a list counts as success, and the package count is added to the
            // section title when there is at least one package. Any other result shows the
            // result's own message.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    tvService.setText("服务包" + "(" + result.list.size() + ")");
                    setServiceList(result.list);
                } else {
                    tvService.setText("服务包");
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    // 医生团队信息
    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The team id falls back to "0" when no team has been chosen; the doctor id is always
            // sent as the second value.
            if (currentTeam == null) {
                list.add("0");
            } else {
                list.add(currentTeam.getTeamId());
            }
            list.add(doctorDetailVo.getDocInfo().getDoctorId());
            return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService",
                    "querySignDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            // On success the member rows are built, but both the list and the placeholder are
            // hidden. The section stays closed until its arrow is clicked, and that click's
            // child-count check then sees the rows.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    tvTeam.setText("团队成员" + "(" + result.list.size() + ")");
                    setTeammenber(result.list);
                    ll_team_none.setVisibility(View.GONE);
                    llTeam.setVisibility(View.GONE);
                } else {
                    tvTeam.setText("团队成员");
                    ll_team_none.setVisibility(View.VISIBLE);
                    llTeam.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(baseContext, "查询团队信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 医生详情（扫码）
    private class GetScanDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            // The parameters are a fixed first value, currentTeam's id or "0", then the doctor id
            // taken from docId, else from the caller's doctor, else from the QR code. Unlike the
            // normal request, it ignores the caller's team.
            List<Object> list = new ArrayList<>();
            list.add("hcn.example");
            if (currentTeam != null) {
                list.add(currentTeam.getTeamId());
            } else {
                list.add("0");
            }
            if (!StringUtil.isEmpty(docId)) {
                list.add(docId);
            } else if (doctor != null) {
                list.add(doctor.getDocId());
            } else {
                list.add(getDoctorIdWithQrCode());
            }
            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService",
                    "getScanCodeDoctorDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                // Stores the new detail, rebinds views and refills the screen, then reloads
                // members and services for the team.
                doctorDetailVo = result.data;
                findView();
                setData();
                getTeamInfoTask = new GetTeamInfoTask();
                getTeamInfoTask.execute();
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    // 医生详情
    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            // Same parameter layout as the scan request, but the team id prefers the caller's
            // team, then currentTeam, then "0".
            List<Object> list = new ArrayList<>();
            list.add("hcn.example");
            if (team != null) {
                list.add(team.getTeamId());
            } else if (currentTeam != null) {
                list.add(currentTeam.getTeamId());
            } else {
                list.add("0");
            }
            if (!StringUtil.isEmpty(docId)) {
                list.add(docId);
            } else if (doctor != null) {
                list.add(doctor.getDocId());
            } else {
                list.add(getDoctorIdWithQrCode());
            }
            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService",
                    "getDoctorDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;
                findView();
                // A detail without doctor info closes the screen with a message. Otherwise the
                // screen is filled and members are loaded; services load only if setData found a
                // team, because that query needs currentTeam.
                if (result.data.getDocInfo() == null) {
                    finish();
                    Toast.makeText(baseContext, "获取医生出错了，请联系客服吧", Toast.LENGTH_SHORT).show();
                } else {
                    setData();
                    getTeamInfoTask = new GetTeamInfoTask();
                    getTeamInfoTask.execute();
                    if (currentTeam != null) {
                        getServiceInfoTask = new GetServiceInfoTask2();
                        getServiceInfoTask.execute();
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Replaces the member list with one inflated row per member, showing avatar, name, type and
     * introduction.
     */
    private void setTeammenber(ArrayList<TeamMenberVo> data) {
        if (llTeam != null && llTeam.getChildCount() >= 0) {
            llTeam.removeAllViews();
        }
        for (TeamMenberVo datum : data) {
            View view = View.inflate(baseContext, R.layout.aaa_item_doctordetail_team, null);
            RoundImageView rivHead = (RoundImageView) view.findViewById(R.id.riv_head);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://app.example/hcn-web/upload/" + datum.getAvatarFileId(), R.drawable.avatar_none_doctor);
            tvName.setText(datum.getName());
            tvType.setText(DictionariesUtil.getDoctorType(datum.getDocType()));
            tvDesc.setText(datum.getIntroduce());
            llTeam.addView(view);
        }
    }

    private void setServiceList(ArrayList<ServicePackageBean> data) {
        // Cleared first, so repeated loads after a team switch don't stack old packages. Each row
        // opens ServiceDetailActivity with its package.
        llService.removeAllViews();
        for (final ServicePackageBean service : data) {
            View view = View.inflate(baseContext, R.layout.aaa_item_doctordetail_service, null);
            rivHead = (RoundImageView) view.findViewById(R.id.riv_head);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(service.getSpPackName());
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, ServiceDetailActivity.class);
                    intent.putExtra("service", service);
                    startActivity(intent);
                }
            });
            llService.addView(view);
        }
    }

    /**
     * Shows a full-screen dialog with a swipeable, zoomable banner of the certificate images,
     * starting at currentIndex. The close icon and touches outside dismiss it, and dismissing
     * removes the banner's views.
     */
    private void previewPic(List<String> stringListr, Integer currentIndex) {
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_previewpic, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        List<Integer> localBannerImages = new ArrayList<>();
        localBannerImages.add(R.drawable.id);
        localBannerImages.add(R.drawable.id);
        localBannerImages.add(R.drawable.id);
        convenientBanner = (ConvenientBanner) viewDialog.findViewById(R.id.cb_convenientBanner);
        ViewGroup.LayoutParams lpc = convenientBanner.getLayoutParams();
        // The banner is made square at screen width, for example 1080 × 1080 px.
        lpc.width = getResources().getDisplayMetrics().widthPixels;
        lpc.height = lpc.width;
        convenientBanner.setLayoutParams(lpc);
        viewDialog.findViewById(R.id.iv_shutup).setOnClickListener(new
                                                                           OnClickListener() {
                                                                               @Override
                                                                               public void onClick(View v) {
                                                                                   builder.dismiss();
                                                                               }
                                                                           }

        );
        initNetworkBanner(stringListr, currentIndex);
        builder.setCanceledOnTouchOutside(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                convenientBanner.removeAllViews();
            }
        });
    }

    // 加载证件图片轮播
    private void initNetworkBanner(List<String> stringList, Integer currentIndex) {
        // A single image gets no page indicator; two or more get centred indicator dots. Either
        // way the banner then jumps to currentIndex.
        if (stringList.size() == 1) {
            convenientBanner.setPages(
                    new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                        @Override
                        public ZoomLocalImageHolderView createHolder() {


                            return new ZoomLocalImageHolderView();
                        }
                    }, stringList);
        } else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                        @Override
                        public ZoomLocalImageHolderView createHolder() {


                            return new ZoomLocalImageHolderView();
                        }
                    }, stringList)
                    //设置指示器的方向
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);


        }
        convenientBanner.setcurrentitem(currentIndex);
    }

    /**
     * Reads the value of the "doctorId" key from the raw QR content. It is used to filter teams,
     * to pick the initial team, and as the last fallback for the doctor id in both detail
     * requests.
     */
    private String getDoctorIdWithQrCode() {
        return StringUtils.getValueByKey(qrcode, "doctorId");
    }
}
