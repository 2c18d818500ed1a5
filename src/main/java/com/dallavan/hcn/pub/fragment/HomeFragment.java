/*
 * Builds the home screen: a banner carousel, a paged grid of module shortcuts, a health card panel
 * with barcode, a list of broadcast items, and a first-run guide that highlights four views in
 * turn. onAttach registers a receiver, and onActivityCreated then calls findView, initBanner and
 * initPager in that order. When the network is up, it also starts background work for the carousel
 * banners, the broadcast list and the launch-screen ad. The card flow shares fields across tasks:
 * the apply button fills requestVo, JudgeStateTask and then SaveCardNoTask send it, and a
 * successful save broadcasts the new card number back to this fragment's own receiver, which
 * updates healthcardNo and the card panel.
 */
package com.dallavan.hcn.pub.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.AppointSearchActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.report.auth.SocialCardAuthActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.activity.my.card.CDApplyActivity;
import com.dallavan.hcn.pub.activity.my.card.CardCodeDialog;
import com.dallavan.hcn.pub.activity.my.card.real.CardListActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.adapter.AffairAdapter;
import com.dallavan.hcn.pub.adapter.HomePagerAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.model.IndexVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.card.CardApplyReturnVo;
import com.dallavan.hcn.pub.model.my.card.CardBaseRequestVo;
import com.dallavan.hcn.pub.model.my.card.SaveHcnReturnVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.view.LocalImageHolderView;
import com.dallavan.hcn.pub.view.MaxListView;
import com.dallavan.hcn.pub.view.NetworkImageHolderView;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;
import com.dallavan.hcn.pub.view.guide.component.CardComponent;
import com.dallavan.hcn.pub.view.guide.component.FamilyComponent;
import com.dallavan.hcn.pub.view.guide.component.PayComponent;
import com.dallavan.hcn.pub.view.guide.component.RecordComponent;
import com.dallavan.hcn.pub.view.scroll.ObservableScrollView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    Bitmap bitmap;
    List<Integer> localBannerImages = new ArrayList<>();
    public Map<String, Integer> map = new HashMap<>();
    /**
     * Kept in a field so onDestroy can cancel it; the receiver replaces it with a fresh task on
     * each report-read broadcast.
     */
    private GetDataTask getDataTask;
    private Button btn_card_apply;
    private RelativeLayout rl_card_apply, rl_remind;
    private RelativeLayout rl_card_result;
    private TextView tv_cardnumber;
    private ImageView iv_card_qrcode;
    /**
     * Set once in onActivityCreated when the network is available; onDestroy does not cancel it.
     */
    private GetBannerListTask getBannerListTask;
    private JudgeStateTask judgeStateTask;//判断当前用户的健康通状态
    private RelativeLayout rl_auth, rl_family;//个人信息
    private LinearLayout ll_scan;//扫一扫
    private LinearLayout ll_top;//顶部搜索栏
    private ImageView iv_auth;

    private MaxListView lv_affair;//播报的信息集合
    public AffairAdapter affairAdapter;//播报的adapter
    private ObservableScrollView scrollView;

    ConvenientBanner convenientBanner;
    private TextView tv_search;
    /**
     * Set by getItemView when the "payment" item is built and used as the target of the pay guide
     * step; it stays null when no such module exists, so that guide step is skipped.
     */
    private View payView;
    LinearLineWrapLayout appLayout;


    private GetAppInfoByDeviceTask getAppInfoByDeviceTask;

    IndexVo indexVo;
    /**
     * Built by the apply button from the user's certificate and read on background threads by both
     * JudgeStateTask and SaveCardNoTask, so both requests carry the same fields.
     */
    private CardBaseRequestVo requestVo;
    private SaveCardNoTask saveCardNoTask;
    String storeHeader;
    View msgHeaderView;
    View msgMyInfoView;
    View msgRecordView;
    View viewDialog;
    Dialog builder;// 对话框
    LayoutInflater mLayoutInflater;
    private ViewPager pager_grid;// 应用模块
    private View view1, view2;
    /**
     * Pages for pager_grid; initModule adds at most one page, a wrap layout holding every module
     * item.
     */
    private List<View> viewList;

    /**
     * 底部小圆点图片
     */
    private ImageView[] imageViews;

    /**
     * 注销广播
     */
    @Override
    public void onDestroyView() {
        // The receiver is unregistered here and the field nulled, so a second call does not try to
        // unregister it again.
        super.onDestroyView();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * 广播的接收
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Card-info broadcasts show the new card and refresh device data, report-read broadcasts
        // reload the broadcast list, and the four login broadcasts only show a toast. The other
        // registered actions match no branch and do nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.card.applycard.cardInfo".equals(intent.getAction())) {
                // The card number arrives under "result", the key SaveCardNoTask uses; storing it
                // in healthcardNo makes the later barcode dialog and card list use the new number.
                String cardNo = intent.getStringExtra("result");
                healthcardNo = cardNo;
                tv_cardnumber.setText(CommonUtil.getIdcardStr(healthcardNo));
                rl_card_result.setVisibility(View.VISIBLE);
                rl_card_apply.setVisibility(View.GONE);
                // Same 1000x100 barcode size that findView uses for the panel, so the panel looks
                // alike whichever path set it.
                iv_card_qrcode.setImageBitmap(GenerateBarcodes.creatBarcode(getActivity(),
                        cardNo, 1000, 100, false));
                // Reloads user, properties and card list from the server so the local cache
                // includes the new card.
                getAppInfoByDeviceTask = new GetAppInfoByDeviceTask();
                getAppInfoByDeviceTask.execute();
            } else if (intent.getAction().equals("com.dallavan.mhealthp.app.report.read")) {
                // A new instance is needed each time because an AsyncTask can be executed only
                // once.
                getDataTask = new GetDataTask();
                getDataTask.execute();
            } else if (intent.getAction().equals("aijk_login_success")) {
                Toast.makeText(baseContext, "登录成功", Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("aijk_login_failed")) {
                Toast.makeText(baseContext, "登录失败", Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("aijk_params_incomplete")) {
                Toast.makeText(baseContext, "信息不全", Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("aijk_login_cancel")) {
                Toast.makeText(baseContext, "已取消登录", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Registers with AppApplication.BROADCAST_PERMISSION, so only senders holding that permission
     * reach the receiver; the null scheduler means onReceive runs on the main thread.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.home.activity_myinfo");
        intentFilter.addAction("com.dallavan.mhealthp.home.record");
        intentFilter.addAction("com.dallavan.mhealthp.home.update");
        intentFilter.addAction("com.dallavan.mhealthp.app.report.read");
        intentFilter.addAction("action_banner_home");
        intentFilter.addAction("com.dallavan.mhealthp.my.card.applycard.cardInfo");
        intentFilter.addAction("aijk_login_success");
        intentFilter.addAction("aijk_params_incomplete");
        intentFilter.addAction("aijk_login_failed");
        intentFilter.addAction("aijk_login_cancel");
        // Registration happens on attach, but unregistration happens in onDestroyView, so the two
        // calls are not symmetric across the lifecycle.
        getActivity().registerReceiver(broadcastReceiver, intentFilter, AppApplication.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("使用了HomeGragment---------------------------------------->>>>>>>>>>>>>>");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView (from BaseFragment) is the root that findView, initPager and initModule search;
        // attachToRoot is false because the fragment manager adds the view itself.
        mainView = inflater.inflate(R.layout.home, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // findView must run before initBanner because it assigns convenientBanner, which
        // initBanner and onResume use. mLayoutInflater must be set before initPager, because
        // initPager reaches createAppView, which inflates with it.
        super.onActivityCreated(savedInstanceState);
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        initBanner();
        initPager();
        // Without a network, no request is made: the carousel keeps the cached or bundled images
        // and the broadcast list is not loaded.
        if (CommonUtil.isNetworkAvailableWithNoToast(baseContext)) {
            getBannerListTask = new GetBannerListTask();
            getBannerListTask.execute();
            getDataTask = new GetDataTask();
            getDataTask.execute();
            getLoadingBananer();//加载启动页面的广告
        }
    }

    /****************************************************
     * 模块部分
     *********************************************************/
    private int currentPosition = 0;

    /**
     * Creates the module page through initModule, then wires the dots: child i of ll_points
     * becomes the dot for page i, and tapping it jumps to that page without animation.
     */
    private void initPager() {
        pager_grid = (ViewPager) mainView.findViewById(R.id.pager_grid);
        viewList = new ArrayList<>();
        initModule();
        pager_grid.setAdapter(new HomePagerAdapter(viewList));
        pager_grid.setOnPageChangeListener(new myOnPageChangeListener());

        LinearLayout ll_points = (LinearLayout) mainView.findViewById(R.id.ll_points);
        if (viewList != null && viewList.size() > 0) {
            imageViews = new ImageView[viewList.size()];
            for (int i = 0; i < viewList.size(); i++) {
                ImageView view = (ImageView) ll_points.getChildAt(i);
                // The tag carries the page index that the click listener reads back.
                view.setTag(Integer.valueOf(i));
                imageViews[i] = view;
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pager_grid.setCurrentItem((Integer) view.getTag(), false);
                    }
                });
            }
            // Marks the dot for currentPosition (0 on first build); onPageSelected keeps the dots
            // in sync afterwards.
            imageViews[currentPosition].setEnabled(false);
        }
    }

    /**
     * 个人模块的集合
     */
    private List<View> moduleView = new ArrayList<>();

    /**
     * Each of the three tiles first requires complete user info and otherwise shows the completion
     * dialog. The info tile also checks authentication: authenticated users open
     * MyRecordsActivity, others open SocialCardAuthActivity with moduleId "myEHR".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_auth://点击个人信息
                if (AppApplication.hasCompleteInfo()) {
                    if (AppApplication.hasAuthed()) {
                        Intent intent = new Intent(baseContext, MyRecordsActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, SocialCardAuthActivity.class);
                        intent.putExtra("moduleId", "myEHR");
                        startActivity(intent);
                    }
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_family://点击亲情账号
                // Returns before the break, but the outcome is the same: only the dialog is shown.
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                } else {
                    Intent intent = new Intent(baseContext, MyFamilyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_scan://点击扫一扫
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                } else {
                    ((MainTabActivity) getActivity()).scanLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses banners cached under "0102", the key GetBannerListTask stores, and falls back to two
     * bundled drawables when the cache is null or empty. A later network result calls
     * initNetworkBanner again and replaces the pages.
     */
    private void initBanner() {
        List<BannerVo> homeBanner = LocalDataUtil.getInstance().getBannerList("0102");
        if (homeBanner != null && homeBanner.size() > 0) {
            initNetworkBanner(homeBanner);
        } else {
            initLocalBanner();
        }
    }

    //本地轮播图
    private void initLocalBanner() {
        // A new list is created on each call, so the bundled images are never added twice.
        localBannerImages = new ArrayList<Integer>();
        localBannerImages.add(R.drawable.banner1);
        localBannerImages.add(R.drawable.banner2);
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, localBannerImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    //网络轮播图
    private void initNetworkBanner(List<BannerVo> netBannerlist) {
        // A single banner gets no page indicator; two or more get the same centred indicator as
        // the local banners.
        if (netBannerlist.size() == 1) {
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, netBannerlist);
        } else {
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, netBannerlist)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void startHint() {
        // isLoaded comes from BaseFragment and is only ever switched on here.
        if (!isLoaded) {
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so the two calls bracket the time the
        // page is shown.
        MobclickAgent.onPageStart("HomeFragment");
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
        //停止翻页
        convenientBanner.stopTurning();
    }

    /**
     * True only when userInfoVo exists and its mpiId is non-empty; most taps on this screen are
     * gated on it.
     */
    public boolean hasCompleteInfo() {
        return !(AppApplication.userInfoVo == null || StringUtil.isEmpty(AppApplication.userInfoVo.mpiId));
    }

    /**
     * 添加模块界面布局
     */
    private View createAppView(final IndexVo indexVo, int icon, final Intent intent, int laywidth) {
        // Inflated with no parent, so the width (a third of the screen, from getItemView) is set
        // explicitly; the height wraps the content.
        LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.home_app, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(laywidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView indexText = (TextView) view.findViewById(R.id.indexText);
        indexText.setText(indexVo.name);
        TextView tv_auth = (TextView) view.findViewById(R.id.tv_auth);
        ImageView index = (ImageView) view.findViewById(R.id.index);
        index.setImageResource(icon);
        //假如是诊疗报告，则根据是否认证来判断是否需要显示tv_auth
        if (indexVo.id.equals("reportQuery")) {
            if (AppApplication.propertiesVo == null || AppApplication.propertiesVo.authentication == null || !AppApplication.propertiesVo.authentication) {
                tv_auth.setVisibility(View.VISIBLE);
            } else {
                tv_auth.setVisibility(View.GONE);
            }
        } else {
            tv_auth.setVisibility(View.GONE);
        }
        // On each click, a null intent shows a "开发中..." toast and incomplete info shows the
        // dialog. Otherwise the item id is logged and the activity is started. The same Intent
        // object is reused on every click, so the "type" extra is simply overwritten with the
        // current AppApplication.isArea.
        addClickEffect(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent != null) {
                    //首先判断是否已登录
                    if (!hasCompleteInfo()) {
                        ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    } else {
                        MobclickAgent.onEvent(baseContext, indexVo.id);
                        intent.putExtra("type", AppApplication.isArea);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    /***********************************************************
     * 引导
     *******************************************************************/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guide runs until showCardGuideView stores "1" under "guide". If the user leaves
        // before the chain ends, the value is never stored and the guide shows again next time.
        if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("guide")) || !"1".equals(TPreferences.getInstance().getStringData("guide"))) {
            // Waits for the first global layout so the target views have positions; the listener
            // removes itself first, so the guide starts only once per view creation.
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16; older versions need the
                    // older removeGlobalOnLayoutListener name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showFamilyGuideView();
                }
            });
        }
    }

    /**
     * First step of the chain family → record → pay → card. Each step's onDismiss starts the next
     * one, and a null target skips straight to the next step, so the chain always reaches
     * showCardGuideView.
     */
    public void showFamilyGuideView() {
        if (rl_family != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(rl_family)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    showRecordGuideView();
                }
            });
            builder.addComponent(new FamilyComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            guide.show(getActivity());
        } else {
            showRecordGuideView();
        }
    }

    /**
     * Second step; it highlights the personal info tile rl_auth and then hands over to the pay
     * step.
     */
    public void showRecordGuideView() {
        if (rl_auth != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(rl_auth)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    showPayGuideView();
                }
            });
            builder.addComponent(new RecordComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            guide.show(getActivity());
        } else {
            showPayGuideView();
        }

    }

    /**
     * Third step; it highlights the payment item with style 1 where the other steps use style 0,
     * and is skipped when no payment item was built.
     */
    public void showPayGuideView() {
        if (payView != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(payView)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(1)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    showCardGuideView();
                }
            });
            builder.addComponent(new PayComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            guide.show(getActivity());
        } else {
            showCardGuideView();
        }

    }

    /**
     * Last step; it highlights whichever card panel is in use: the apply panel when visible,
     * otherwise the result panel. Storing "1" on dismiss, or right away when there is no card
     * panel, stops the guide from appearing again.
     */
    public void showCardGuideView() {
        if (rl_card_apply != null) {
            GuideBuilder builder = new GuideBuilder();
            if (rl_card_apply.getVisibility() == View.VISIBLE) {
                builder.setTargetView(rl_card_apply)
                        .setAlpha(150)
                        .setHighTargetGraphStyle(0)
                        .setOverlayTarget(false)
                        .setOutsideTouchable(false);
            } else {
                builder.setTargetView(rl_card_result)
                        .setAlpha(150)
                        .setHighTargetGraphStyle(0)
                        .setOverlayTarget(false)
                        .setOutsideTouchable(false);
            }

            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    TPreferences.getInstance().setStringData("guide", "1");
                }
            });
            builder.addComponent(new CardComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            guide.show(getActivity());
        } else {
            TPreferences.getInstance().setStringData("guide", "1");
        }
    }

    /*******************以下是card功能********************************/

    /************************
     * 查找控件
     ******************************/
    public void findView() {
        // All lookups read mainView, so this must run after onCreateView; the listeners set here
        // read fields such as healthcardNo at click time, not at setup time.
        rl_card_apply = (RelativeLayout) mainView.findViewById(R.id.rl_card_apply);
        rl_card_result = (RelativeLayout) mainView.findViewById(R.id.rl_card_result);
        rl_remind = (RelativeLayout) mainView.findViewById(R.id.rl_remind);
        btn_card_apply = (Button) mainView.findViewById(R.id.btn_card_apply);
        tv_cardnumber = (TextView) mainView.findViewById(R.id.tv_cardnumber);
        iv_card_qrcode = (ImageView) mainView.findViewById(R.id.iv_card_qrcode);
        iv_auth = (ImageView) mainView.findViewById(R.id.iv_auth);
        rl_auth = (RelativeLayout) mainView.findViewById(R.id.rl_auth);
        rl_family = (RelativeLayout) mainView.findViewById(R.id.rl_family);
        ll_scan = (LinearLayout) mainView.findViewById(R.id.ll_scan);
        rl_auth.setOnClickListener(this);
        rl_family.setOnClickListener(this);
        ll_scan.setOnClickListener(this);
        // Same rule as the report badge: shown unless propertiesVo.authentication is true.
        if (AppApplication.propertiesVo == null || AppApplication.propertiesVo.authentication == null || !AppApplication.propertiesVo.authentication) {
            iv_auth.setVisibility(View.VISIBLE);
        } else {
            iv_auth.setVisibility(View.GONE);
        }
        if (AppApplication.cardVoList != null && AppApplication.cardVoList.size() != 0) {//当cardList里面数据不等0的时候,遍历数组
            for (int i = 0; i < AppApplication.cardVoList.size(); i++) {
                CardVo cardVo = AppApplication.cardVoList.get(i);
                if (cardVo != null) {
                    // Only cards of type "03" supply the number; if several match, the last one in
                    // the list wins, and with none healthcardNo keeps its previous value (""
                    // initially).
                    if ("03".equals(cardVo.cardType)) {
                        healthcardNo = cardVo.cardNo;
                    }
                }
            }
        }
        // An empty number shows the apply panel; otherwise the result panel shows the formatted
        // number and a 1000x100 barcode.
        if (StringUtil.isEmpty(healthcardNo)) {
            rl_card_apply.setVisibility(View.VISIBLE);
            rl_card_result.setVisibility(View.GONE);
        } else {
            rl_card_apply.setVisibility(View.GONE);
            rl_card_result.setVisibility(View.VISIBLE);
            tv_cardnumber.setText(CommonUtil.getIdcardStr(healthcardNo));
            iv_card_qrcode.setImageBitmap(GenerateBarcodes.creatBarcode(getActivity(), healthcardNo, 1000, 100, false));
        }

        iv_card_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseContext, "cardQrcode");
                // Built from healthcardNo at click time, with a taller 1000x200 barcode and a 2D
                // code, so a number delivered later by the receiver is what the dialog shows.
                CardCodeDialog dialog = new CardCodeDialog(getActivity(), healthcardNo, GenerateBarcodes.creatBarcode(getActivity(), healthcardNo, 1000, 200, false), GenerateBarcodes.Create2DCode(healthcardNo), null);
                dialog.show();
            }
        });

        btn_card_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                } else {
                    // A fresh request is built on every tap; only non-empty certificate fields are
                    // copied, so missing ones keep CardBaseRequestVo's defaults.
                    requestVo = new CardBaseRequestVo();
                    if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.source)) {
                        requestVo.nationality = AppApplication.userInfoVo.certificate.source;
                    }
                    if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.certificateType)) {
                        requestVo.docuType = AppApplication.userInfoVo.certificate.certificateType;
                    }
                    if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.certificateNo)) {
                        requestVo.docuId = AppApplication.userInfoVo.certificate.certificateNo;
                    }
                    judgeStateTask = new JudgeStateTask();
                    judgeStateTask.execute();
                }
            }
        });

        rl_card_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CardListActivity.class);
                // The card list activity receives the current number under "cardnum".
                intent.putExtra("cardnum", healthcardNo);
                startActivity(intent);
            }
        });
        appLayout = (LinearLineWrapLayout) mainView.findViewById(R.id.appLayout);
        convenientBanner = (ConvenientBanner) mainView.findViewById(R.id.convenientBanner);
        lv_affair = (MaxListView) mainView.findViewById(R.id.lv_affair);
        //设置高度
        ViewGroup.LayoutParams lp = convenientBanner.getLayoutParams();
        lp.width = AppApplication.getWidthPixels();
        lp.height = lp.width / 2;
        convenientBanner.setLayoutParams(lp);
        tv_search = (TextView) mainView.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasCompleteInfo()) {//当没有获取信息的时候，提示完善身份证，姓名，头像
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                } else {
                    Intent intent = new Intent(baseContext, AppointSearchActivity.class);
                    startActivity(intent);
                }
            }
        });
        ll_top = (LinearLayout) mainView.findViewById(R.id.ll_top);
        scrollView = (ObservableScrollView) mainView.findViewById(R.id.scrollView);

        // Every row opens ReportActivity; position and id are not used.
        lv_affair.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, ReportActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 查看模块的初始化
     */

    public void initModule() {
        // Falls back to the locally stored module list when the application-wide one is null; if
        // both are null, no page is added and the pager has no pages.
        if (AppApplication.moduleVoList == null) {
            AppApplication.moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
        }
        if (AppApplication.moduleVoList != null) {
            List<ModuleVo> list = AppApplication.moduleVoList;
            LocalDataUtil.getInstance().getModuleVoList();
            for (int i = 0; i < list.size(); i++) {
                ModuleVo moduleVo = list.get(i);
                List<IndexVo> indexVoList = moduleVo.items;
                if (indexVoList != null) {
                    for (int j = 0; j < indexVoList.size(); j++) {
                        // Items without properties are skipped, since parentId is read from them.
                        if (indexVoList.get(j).properties == null) {
                            continue;
                        }
                        // Only items whose parent is "patientMain" become tiles, in list order.
                        // moduleView is a field, so a second call would append to the tiles from
                        // the first.
                        if ("patientMain".equals(indexVoList.get(j).properties.parentId)) {
                            moduleView.add(getItemView(indexVoList.get(j)));
                        }
                    }
                }
            }
            //填充的是layout_home_grid
            LinearLineWrapLayout wrapLayout = (LinearLineWrapLayout) ((LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_grid, null)).findViewById(R.id.appLayout);
            //填充子View
            for (int i = 0; i < moduleView.size(); i++) {
                wrapLayout.addView(moduleView.get(i));
            }
            // All tiles go into one wrap layout, so the pager gets exactly one page here, which
            // initPager then pairs with one dot.
            viewList.add(wrapLayout);
        }
    }

    /**
     * 添加模块界面布局
     */

    public View getItemView(IndexVo indexVo) {
        // Each known id gets a fixed icon and target activity; any other id returns a blank View
        // with no listener. Each tile is a third of the screen width, e.g. 1080 / 3 = 360 px.
        View itemView = new View(baseContext);
        int laywidth = AppApplication.getWidthPixels() / 3;
        if (indexVo.id.equals("doctorFindEasy")) {  //点击找医生
            itemView = createAppView(indexVo, R.drawable.icon_home1, new Intent(baseContext, FindDoctorActivity.class), laywidth);
        } else if (indexVo.id.equals("regPrepare")) {
            Intent appointIntent = new Intent(baseContext, AppointByHosActivity.class);
            itemView = createAppView(indexVo, R.drawable.icon_home2, appointIntent, laywidth);
        } else if (indexVo.id.equals("signIn")) {
            itemView = createAppView(indexVo, R.drawable.icon_home3, new Intent(baseContext, SignTakeNumberActivity.class), laywidth);
        } else if (indexVo.id.equals("queueCall")) {
            itemView = createAppView(indexVo, R.drawable.icon_home4, new Intent(baseContext, QueueOfHosActivity.class), laywidth);
        } else if (indexVo.id.equals("payment")) {
            itemView = createAppView(indexVo, R.drawable.icon_home5, new Intent(baseContext, PMPayTypeActivity.class), laywidth);
            // Kept so showPayGuideView can highlight this tile.
            payView = itemView;
        } else if (indexVo.id.equals("reportQuery")) {
            // The authentication check happens when the tile is built, not when it is tapped, so
            // an unauthenticated user keeps the auth screen as the target until the page is
            // rebuilt.
            if (AppApplication.hasAuthed()) {
                itemView = createAppView(indexVo, R.drawable.icon_home6, new Intent(baseContext, ReportActivity.class), laywidth);
            } else {
                Intent intent = new Intent(baseContext, SocialCardAuthActivity.class);
                intent.putExtra("moduleId", "reportQuery");
                itemView = createAppView(indexVo, R.drawable.icon_home6, intent, laywidth);
            }
        }
        return itemView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing in the shown code assigns this field, so the check usually finds it null.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Cancels the broadcast-list, card-status, device-info and card-save tasks through
        // AsyncTaskUtil.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(judgeStateTask);
        AsyncTaskUtil.cancelTask(getAppInfoByDeviceTask);
        AsyncTaskUtil.cancelTask(saveCardNoTask);
    }

    /**
     * 访问网络，获取首页播报数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
            // Calls getAffairGroup on "hcn.affair" with no arguments and parses the reply as a
            // list of MessageVo.
            return HttpApi.parserArray(MessageVo.class, "*.jsonRequest", "hcn.affair", "getAffairGroup", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
            super.onPostExecute(result);
            // statue 1 means success. An empty or missing list leaves the list and rl_remind as
            // they were, while a non-empty one reveals the reminder block and replaces the adapter
            // on every reload.
            if (result.statue == 1) {
                //设置首页大喇叭的数据刷新
                if (result.list != null && result.list.size() > 0) {
                    rl_remind.setVisibility(View.VISIBLE);
                    affairAdapter = new AffairAdapter(baseContext, result.list);
                    lv_affair.setAdapter(affairAdapter);
                }
            }
        }

    }

    /**
     * 获取设备对应的用户信息并保存到本地
     */
    class GetAppInfoByDeviceTask extends AsyncTask<String, Object, ResultModel<DeviceVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DeviceVo> doInBackground(String... params) {
            // Calls getAppInfoByDevice with no arguments; the server identifies the caller, and
            // the reply bundles user, properties and cards.
            return HttpApi.parserData(DeviceVo.class, "*.jsonRequest", "hcn.device", "getAppInfoByDevice", null);
        }

        @Override
        protected void onPostExecute(ResultModel<DeviceVo> result) {
            // User and properties are stored on every successful reply. Cards are stored only when
            // the list is non-empty, so an empty list keeps the cached cards.
            if (result != null && result.statue == 1) {
                UserInfoVo vo = result.data.user;
                PropertiesVo propertiesVo = result.data.properties;
                LocalDataUtil.getInstance().setUserInfo(vo);
                LocalDataUtil.getInstance().setProperties(propertiesVo);
                //获取到cardsList后重新保存进来
                if (result.data.cards != null && result.data.cards.size() > 0) {
                    LocalDataUtil.getInstance().setCardVoList(result.data.cards);
                }
            }
        }
    }

    /**
     * Starts empty and is set by findView from the cached cards, by the card-info broadcast, and
     * reset to "" when saving the card fails.
     */
    private String healthcardNo = "";

    /**
     * 首页健康通开通的判断
     */
    private class JudgeStateTask extends AsyncTask<Void, Void, ResultModel<CardApplyReturnVo>> {

        @Override
        protected void onPreExecute() {
            // The loading dialog opens before the request and onPostExecute closes it whatever the
            // result, including a null one.
            super.onPreExecute();
            ((MainTabActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<CardApplyReturnVo> doInBackground(Void... params) {
            // The request object is sent as the only element of the argument list.
            ArrayList<Object> data = new ArrayList<>();
            data.add(requestVo);
            return HttpApi.parserData(CardApplyReturnVo.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "getHealthCardStatus", data);

        }

        @Override
        protected void onPostExecute(ResultModel<CardApplyReturnVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Missing data is handled like status "0": the user is sent to apply.
                    if (result.data != null && !result.data.equals("")) {
                        switch (result.data.status) {
                            case "0": // 未开通，跳转申请
                                MobclickAgent.onEvent(baseContext, "healthCardApply");
                                Intent intent = new Intent(getActivity(), CDApplyActivity.class);
                                getActivity().startActivity(intent);
                                break;
                            case "4": // 已拉黑
                                Toast.makeText(baseContext, "您已被拉黑", Toast.LENGTH_SHORT).show();
                                break;
                            case "5": // 已销户
                                Toast.makeText(baseContext, "您已被销户", Toast.LENGTH_SHORT).show();
                                break;
                            // Any other status means a card already exists, so its number is saved
                            // through SaveCardNoTask. The "已开通" toast appears right away, before
                            // that save finishes.
                            default: // 其他状态，保存卡号
                                saveCardNoTask = new SaveCardNoTask();
                                saveCardNoTask.execute();
                                Toast.makeText(baseContext, "您已开通健康通", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        MobclickAgent.onEvent(baseContext, "healthCardApply");
                        Intent intent = new Intent(getActivity(), CDApplyActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
            ((MainTabActivity) getActivity()).closeLoadingDialog();
        }
    }

    /**
     * 保存健康通卡号
     */
    private class SaveCardNoTask extends AsyncTask<Void, Void, ResultModel<SaveHcnReturnVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainTabActivity) getActivity()).showLoadingDialog();
        }


        @Override
        protected ResultModel<SaveHcnReturnVo> doInBackground(Void... params) {
            // Sends the same requestVo that JudgeStateTask used, so the server looks up the same
            // certificate.
            List<Object> data = new ArrayList<>();
            data.add(requestVo);
            return HttpApi.parserData(SaveHcnReturnVo.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "saveCardIdToHcn", data);
        }


        @Override
        protected void onPostExecute(ResultModel<SaveHcnReturnVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // On status "1" the new card id is broadcast under "result" and the action is
                    // limited to this app's package. This fragment's receiver handles it, updating
                    // the panel and refreshing device data. Any other status clears healthcardNo.
                    if ("1".equals(result.data.status)) {
                        Intent intent = new Intent("com.dallavan.mhealthp.my.card.applycard.cardInfo");
                        intent.putExtra("result", result.data.healthCardId);
                        intent.setPackage(getActivity().getPackageName());
                        getActivity().sendBroadcast(intent);
                        Toast.makeText(baseContext, "健康通保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        healthcardNo = "";
                        Toast.makeText(baseContext, "健康通保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            ((MainTabActivity) getActivity()).closeLoadingDialog();
        }
    }

    /**
     * 首页轮播图
     */
    class GetBannerListTask extends AsyncTask<Void, Object, ResultModel<List<BannerVo>>> {

        @Override
        protected void onPostExecute(ResultModel<List<BannerVo>> result) {
            super.onPostExecute(result);
            // On success with a non-empty list, the banners are cached under "0102" and the
            // carousel is rebuilt. The cache is what initBanner reads on the next start.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    LocalDataUtil.getInstance().setBannerList("0102", result.list);
                    initNetworkBanner(result.list);
                }
            }
        }

        @Override
        protected ResultModel<List<BannerVo>> doInBackground(Void... params) {
            List<Object> data = new ArrayList<>();
            // The arguments are an app identifier and the banner position key; the launch-screen
            // request uses "0101" instead.
            data.add("hcn.zhongshan.patient_android");
            data.add("0102");
            return HttpApi.parserArray(BannerVo.class, "*.jsonRequest", "hcn.productBannerService", "queryProductBannerList", data);
        }
    }

    /**
     * 请求启动页广告，图片有变化或本地不存在时重新下载
     */
    public void getLoadingBananer() {
        // Runs on a plain thread because the request blocks. Only the first banner is compared
        // with the cached one, and a download starts when its fileId differs or its saved file is
        // missing. The new list is cached whether or not a download was needed.
        new Thread() {
            @Override
            public void run() {
                final List<Object> data = new ArrayList<>();
                data.add("hcn.zhongshan.patient_android");
                data.add("0101");
                ResultModel<List<BannerVo>> netBanner = HttpApi.parserArray(BannerVo.class, "*.jsonRequest", "hcn.productBannerService", "queryProductBannerList", data);
                if (netBanner.statue == 1) {
                    if (netBanner.list != null && netBanner.list.size() > 0) {
                        List<BannerVo> localList = LocalDataUtil.getInstance().getBannerList("0101");
                        if (localList != null && localList.size() > 0) {
                            BannerVo localBannerVo = localList.get(0);
                            BannerVo netBannerVo = netBanner.list.get(0);
                            String filePath = BitmapUtil.getBannerImagePath(String.valueOf(localBannerVo.fileId));
                            File file = new File(filePath);
                            if (netBannerVo.fileId != localBannerVo.fileId
                                    || file == null || (!file.exists())) {
                                //下载bitmap
                                downLoadLoadingBanner(netBanner.list);
                            }
                        } else {
                            //下载bitmap
                            downLoadLoadingBanner(netBanner.list);
                        }
                        LocalDataUtil.getInstance().setBannerList("0101", netBanner.list);
                    }
                }
            }
        }.start();
    }

    // Picasso holds a Target weakly; this field keeps it until the bitmap is saved.
    private Target target;

    /**
     * 从网络下载图片
     */
    public void downLoadLoadingBanner(final List<BannerVo> list) {
        // When the bitmap loads, it is saved under the first banner's fileId, the same name
        // getLoadingBananer checks. A failed load saves nothing, so the missing file triggers a
        // new download on a later start.
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                //保存图片
                BitmapUtil.saveBannerBitmap(bitmap, Integer.toString(list.get(0).fileId));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        //非主线程操作UI，先抛入主线程
        LogUtil.i("https://app.hcn-portal.example/hcn-web/upload/" + list.get(0).fileId);
        // Called from the background thread, which cannot call into(); the load is posted to the
        // UI thread instead. If the fragment is already detached, nothing is loaded.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads with the application context, so the request does not depend on the
                // fragment's activity staying alive.
                Picasso.with(AppApplication.getAppContext())
                        .load("https://app.hcn-portal.example/hcn-web/upload/" + list.get(0).fileId)
                        .into(target);
            }
        });
    }

    /**
     * Keeps the dots and currentPosition in step with the pager; the scroll callbacks are not
     * used.
     */
    class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Enables every dot except the selected one; e.g. with three pages, selecting 1 enables
         * dots 0 and 2, disables dot 1 and sets currentPosition to 1.
         */
        @Override
        public void onPageSelected(int position) {
            // 循环设置当前页的标记图
            for (int i = 0; i < imageViews.length; i++) {
                if (i == position) {
                    currentPosition = position;
                    imageViews[position].setEnabled(false);
                } else {
                    imageViews[i].setEnabled(true);
                }
            }
        }
    }
}
