/*
 * Builds the "My" profile tab: it inflates the layout, looks up the header views and menu rows,
 * and fills the user's name and avatar from the shared AppApplication.userInfoVo. Setup must run
 * in order: onCreateView stores mainView, then onActivityCreated calls findView, registers the
 * broadcast receiver and calls setClick. Later updates come from onActivityResult, which refreshes
 * the name and avatar, and from the receiver, which handles a new avatar file or changed user
 * info. Each menu tap passes through onClick, where most targets first require hasCompleteInfo and
 * otherwise ask the host MainTabActivity to show its complete-your-info dialog.
 */
package com.dallavan.hcn.pub.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.HealthIndicatorsActivity;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.ConsultationTabAct;
import com.dallavan.hcn.pub.activity.my.FeedbackActivity;
import com.dallavan.hcn.pub.activity.my.MyTwoBarActivity;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.collectionmanage.CollectionManageActivityV2;
import com.dallavan.hcn.pub.activity.my.evaluate.EvaluateActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyListActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
import com.dallavan.hcn.pub.activity.my.servicerecord.ServiceListActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Serves as the click listener for the profile rows and avatar, and collapses its header by
 * swapping between two toolbars as the AppBarLayout scrolls.
 */
public class MyFragmentV3 extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the camera permission request; onRequestPermissionsResult matches it to
     * reopen the photo picker.
     */
    private static final int REQUEST_CODE_ASK_CAMERA_CODES = 7;

    private RoundImageView iv_avatar;
    private RoundImageView iv_avatar2;
    private TextView tv_auth;
    private TextView tv_name;
    private TextView tv_name2;
    private TextView tv_info;
    /**
     * Copy of AppApplication.userInfoVo, taken again each time onActivityResult runs or an info
     * broadcast arrives.
     */
    UserInfoVo userInfoVo;
    private ImageView ivCode;
    private ImageView ivSetting;
    private ImageView ivSetting2;
    private AppBarLayout mAppBarLayout;
    private View mToolbar1;
    private View mToolbar2;
    private RelativeLayout rl_topView;

    /**
     * Runs after any started activity returns, whatever the request or result code, so the header
     * always reflects the latest global user info.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userInfoVo = AppApplication.userInfoVo;
        if (null != userInfoVo) {
            // An empty personName writes the prompt text to tv_name only; tv_name2 in the
            // collapsed toolbar keeps its previous text.
            if (StringUtil.isEmpty(userInfoVo.personName)) {
                tv_name.setText("请先完善信息");
            } else {
                tv_name.setText(userInfoVo.personName);
                tv_name2.setText(userInfoVo.personName);
            }
        } else {
            tv_name.setText("请先完善信息");
        }
        // A non-empty avatar name is appended to the upload base address and loaded into both
        // avatar views, with avatar_none as the placeholder.
        if (AppApplication.userInfoVo != null
                && !AppApplication.userInfoVo.avatar.equals("")) {
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar,
                    "https://app.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar,
                    R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar2,
                    "https://app.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar,
                    R.drawable.avatar_none);
        } else {
            // With no avatar, only iv_avatar is given the literal string "null" and the
            // avatar_none placeholder; iv_avatar2 is left unchanged.
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, "null",
                    R.drawable.avatar_none);
        }
    }

    /**
     * Inflates with a null parent and keeps the root in mainView, which findView reads later, so
     * this must run before onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_my3, null);
        return mainView;
    }

    /**
     * No-op overrides of the BaseFragment hint hooks.
     */
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void handleUserData() {
        super.handleUserData();
    }

    /**
     * findView must come first, because setClick and the avatar loading below use the views it
     * assigns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.header.get.action");
        filter.addAction("com.dallavan.hcn.pub.header.update.action");
        filter.addAction("com.dallavan.hcn.pub.info.action");
        // Registered on the host activity, so it keeps receiving until onDestroy unregisters it.
        getActivity().registerReceiver(broadcastReceiver, filter);
        // Loads the stored avatar into both header images at startup; with no avatar, both keep
        // their layout defaults.
        if (AppApplication.userInfoVo != null && !AppApplication.userInfoVo.avatar.equals("")) {
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, "https://app.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar2, "https://app.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
        }
        setClick();
    }

    /**
     * Sets up the collapse animation and the direct listeners for the info text, settings icon and
     * code icon.
     */
    private void setClick(){
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and becomes more negative as
                // it collapses; at 0 the expanded toolbar icons are fully opaque and the small
                // avatar and name are hidden.
                if (verticalOffset == 0){
                    iv_avatar2.setVisibility(View.INVISIBLE);
                    tv_name2.setVisibility(View.INVISIBLE);
                    setToolbar1Alpha(255);
                }else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    iv_avatar2.setVisibility(View.VISIBLE);
                    tv_name2.setVisibility(View.VISIBLE);
                    setToolbar2Alpha(255);
                } else {
                    // Between the two ends the alpha falls by one per pixel scrolled: offset -100
                    // gives alpha 155, which fades the first toolbar. Once the offset passes 255,
                    // for example -260, alpha goes negative and the second toolbar takes over with
                    // the absolute offset.
                    int alpha = 255-Math.abs(verticalOffset);
                    if (alpha < 0){
                        Log.e("alpha",""+alpha);
                        iv_avatar2.setVisibility(View.VISIBLE);
                        tv_name2.setVisibility(View.VISIBLE);
                        setToolbar2Alpha(Math.abs(verticalOffset));
                    }else {
                        iv_avatar2.setVisibility(View.INVISIBLE);
                        tv_name2.setVisibility(View.INVISIBLE);
                        setToolbar1Alpha(alpha);
                    }
                }
            }
        });
        // setClick runs after findView, so this listener replaces the fragment-wide one that
        // findView put on tv_info, and taps on it open MyInfoActivity from here.
        tv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTwoBarActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets the alpha on the drawables of the code and settings icons. Both toolbar methods change
     * the same two drawables, so the latest call wins.
     */
    public void setToolbar1Alpha(int alpha){
        ivCode.getDrawable().setAlpha(alpha);
        ivSetting.getDrawable().setAlpha(alpha);
    }

    /**
     * Also fades the small avatar's drawable, so it needs iv_avatar2 to already have an image.
     */
    public void setToolbar2Alpha(int alpha){
        ivSetting.getDrawable().setAlpha(alpha);
        iv_avatar2.getDrawable().setAlpha(alpha);
        ivCode.getDrawable().setAlpha(alpha);
    }

    /**
     * Needs mainView from onCreateView; everything it assigns is used by setClick and the other
     * callbacks.
     */
    public void findView() {
        mAppBarLayout = mainView.findViewById(R.id.appBarLayout);
        mToolbar1 = mainView.findViewById(R.id.toolbar1);
        mToolbar2 = mainView.findViewById(R.id.toolbar2);
        ivSetting = mainView.findViewById(R.id.ivSetting);
        ivCode = mainView.findViewById(R.id.ivCode);
        tv_name2 = mainView.findViewById(R.id.tv_name2);

        SwipeRefreshLayout swipeRefreshLayout = mainView.findViewById(R.id.swipeRefreshLayout);
        // Disabling the SwipeRefreshLayout turns off its pull-to-refresh gesture while it still
        // wraps the content.
        swipeRefreshLayout.setEnabled(false);

        // Each row id listed here also has a case in onClick.
        $(R.id.rl_card_manage, this);//卡包
        $(R.id.rl_myFamily, this);//我的家庭
        $(R.id.rl_myOrders, this);//我的订单
        $(R.id.rl_myFile, this);//我的健康档案
        $(R.id.rl_myCollect, this);//我的收藏
        $(R.id.rl_tradeRecord, this);//交易记录
        $(R.id.rl_appointHistory, this);//挂号记录
        $(R.id.rl_testRecord, this);//体检记录
        $(R.id.rl_evaluationHistory, this);//评价记录
        $(R.id.rl_signhistory, this);//医生签约
        $(R.id.rl_consultation, this);
        $(R.id.rl_service_history, this);//服务记录
        $(R.id.rl_healthy_indicators, this);//七项健康指标
        $(R.id.rl_feedback, this);//意见反馈
        $(R.id.rl_set, this);//设置

        // iv_avatar is bound the same way as the rows, and its taps reach the camera-permission
        // case in onClick.
        iv_avatar = (RoundImageView) $(R.id.iv_avatar, this);
        iv_avatar2 = (RoundImageView) $(R.id.iv_avatar2, this);
        tv_auth = (TextView) $(R.id.tv_auth);
        tv_name = (TextView) $(R.id.tv_name);
        tv_info = (TextView) $(R.id.tv_info);
        // hasCompleteInfo runs during view setup, so when info is incomplete it also sets the
        // host's mAutoOpenUserInfo flag at this point.
        if (hasCompleteInfo()) {
            tv_name.setText(AppApplication.userInfoVo.personName);
            tv_name2.setText(AppApplication.userInfoVo.personName);
        } else{
            tv_name.setOnClickListener(this);
            tv_info.setOnClickListener(this);
        }
        tv_name.setOnClickListener(this);
        tv_info.setOnClickListener(this);

    }

    /**
     * Info counts as complete only when the global user exists and has a non-empty mpiId. The
     * check has a side effect: on failure it sets mAutoOpenUserInfo on a BaseActivity host, and it
     * never clears that flag.
     */
    public boolean hasCompleteInfo(){
        boolean isInfoOk = true;
        if (null == AppApplication.userInfoVo || StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            if (mActivity instanceof BaseActivity)
                ((BaseActivity) mActivity).mAutoOpenUserInfo = true;
            isInfoOk = false;
        }
        return isInfoOk;
    }
    /**
     * Each guarded branch that fails casts getActivity() to MainTabActivity, so those branches
     * need that activity as the host.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:// 个人信息
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                break;
            // If the camera permission is already granted, the photo choice dialog opens at once.
            // Otherwise the system prompt is requested and the choice continues in
            // onRequestPermissionsResult.
            case R.id.iv_avatar:
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertDialog(getActivity());
                } else {
                    String[] perms = new String[]{Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(getActivity(), perms, REQUEST_CODE_ASK_CAMERA_CODES);
                }
                break;
            case R.id.iv_qr_code:
                Intent intent1 = new Intent(getActivity(), MyTwoBarActivity.class);
                startActivity(intent1);
                break;
            // Same pattern as the rows below: open the target screen only when hasCompleteInfo
            // passes, otherwise show the host's complete-info dialog.
            case R.id.rl_signhistory:
                if(hasCompleteInfo()){
                    intent = new Intent(mContext, SignHistoryListActivity.class);
                    startActivity(intent);
                }else{
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }

                break;
            // The analytics event fires before the info check, so blocked taps are counted too.
            // Other rows, such as myFamily, log only after the check passes.
            case R.id.rl_consultation:
                MobclickAgent.onEvent(mContext, "kMyInteractionRecordJMKey");
                if (hasCompleteInfo()) {
                    intent = new Intent(mContext, ConsultationTabAct.class);
                    startActivity(intent);
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_healthy_indicators://七项健康指标
                MobclickAgent.onEvent(mContext, "kMyHealthIndicatorsJMKey");
                if (hasCompleteInfo()) {
                    IntentHelper.openClass(getActivity(), HealthIndicatorsActivity.class);
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_service_history://服务记录
                MobclickAgent.onEvent(mContext,"kMyServiceRecordJMKey");
                if(hasCompleteInfo()){
                    // Passes the user's mpiId to the service list; the guard ensures it is
                    // non-empty here.
                    IntentHelper.openClass(getActivity(), ServiceListActivity.class,AppApplication.userInfoVo.mpiId);
                }else{
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_feedback:
                intent = new Intent(mContext, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_set:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_card_manage:
                if(hasCompleteInfo()){
                    intent = new Intent(mContext, MyCardsActivity.class);
                    startActivity(intent);
                }else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_myFamily:
                if(hasCompleteInfo()){
                    MobclickAgent.onEvent(mContext, "famDetail");
                    intent = new Intent(mContext, MyFamilyActivity.class);
                    startActivity(intent);
                }else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_myFile://我的健康档案
                if(hasCompleteInfo()){
                    // Reuses the family list screen for health records, picked by the "flag" extra
                    // with value "jkda"; it is built from baseContext rather than mContext.
                    Intent intentJkda = new Intent(baseContext, MyFamilyListActivity.class);
                    intentJkda.putExtra("flag", "jkda");
                    startActivity(intentJkda);
                }else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_myCollect:
                if(hasCompleteInfo()){
                    MobclickAgent.onEvent(mContext, "myCollection");
                    intent = new Intent(mContext, CollectionManageActivityV2.class);
                    startActivity(intent);
                }else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_tradeRecord://交易记录
                if(hasCompleteInfo()){
                    MobclickAgent.onEvent(mContext, "payRecord");
                    intent = new Intent(mContext, TransactionRecordActivity.class);
                    startActivity(intent);
                }else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_appointHistory://挂号记录
                if(hasCompleteInfo()){
                    MobclickAgent.onEvent(mContext, "regEvaluation");
                    intent = new Intent(mContext, AppointHistroyActivityV2.class);
                    startActivity(intent);
                }else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_testRecord:
                if(hasCompleteInfo()){
                    // Opens the checkup record list keyed by the user's certificate number, read
                    // from userInfoVo.certificate.
                    MedicalAppointmentAct.openMedicalAppointmentRecord(mContext, AppApplication.userInfoVo.certificate.certificateNo);
                }else{
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_evaluationHistory:
                if(hasCompleteInfo()){
                    MobclickAgent.onEvent(mContext, "evaluationRecord");
                    IntentHelper.openClass(mContext, EvaluateActivity.class);
                }else{
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_myOrders://我的订单
                MobclickAgent.onEvent(mContext, "kMyOrderRecordJMKey");
                if(hasCompleteInfo()){
                    // Order history opens through the mall module's own entry point instead of an
                    // Intent built here.
                    AIJKMallconfig.openMallOrder(mContext);
                }else{
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;

        }
    }

    /**
     * Reacts to two of the registered actions: a new avatar image file, and changed user info.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender gives the new image's path in the "Key1" extra; only iv_avatar is
            // updated, and iv_avatar2 keeps the old image.
            if ("com.dallavan.hcn.pub.header.update.action".equals(intent.getAction())) {
                // 拍照或相册选择获取头像，并修改头像
                File file = new File(intent.getStringExtra("Key1"));
                // Picasso decodes the file scaled to 70dp square, converted to pixels for this
                // screen's density, before putting it into the view.
                Picasso.with(MyFragmentV3.this.getActivity())
                        .load(file)
                        .resize(DensityUtil.dip2px(MyFragmentV3.this.getActivity(), 70),
                                DensityUtil.dip2px(MyFragmentV3.this.getActivity(), 70))
                        .into(iv_avatar);
            } else if ("com.dallavan.hcn.pub.info.action".equals(intent.getAction())) {
                // Only tv_name is refreshed here; a null global user leaves the current text
                // unchanged.
                userInfoVo = AppApplication.userInfoVo;
                if (null != userInfoVo) {
                    tv_name.setText(userInfoVo.personName);
                }
            }
        }
    };

    /**
     * Pairs with onPause so analytics records time spent on this page under the same name,
     * "MyFragment".
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering means a second onDestroy call skips the
        // unregister step.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Handles the reply to the camera request made from the avatar tap; other request codes only
     * reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CAMERA_CODES:
                // an interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertDialog(getActivity());
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Always forwards to the superclass after handling, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
