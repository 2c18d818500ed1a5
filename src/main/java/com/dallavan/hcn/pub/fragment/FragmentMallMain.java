/*
 * Mall tab screen with a two-column product grid, a banner carousel and a pull-to-refresh wrapper.
 * startFirstLoad shows the loading view and calls initData, which requests the product list and
 * then calls initBanner. initBanner sets up the banner once and requests its images.
 * Pull-to-refresh runs initData again. Both request callbacks stop the refresh spinner, so it
 * stops when the first reply arrives. Taps on products, banners and the two buttons open other
 * screens, the appointment only when the stored user info has an mpiId.
 */
package com.dallavan.hcn.pub.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvomex.AIJKMallMainAct;
import com.ralvomex.mall.model.BakImgModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.adapter.MallAdapter;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.AdvertLayout;
import com.ralvomex.ylibs.utils.ApiUtils;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.ImageTextActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import okhttp3.Call;

public class FragmentMallMain extends BaseFragment implements View.OnClickListener, OnListItemPartClickListener {
    private HttpMall mHttpMall;
    public String noData = "抱歉，暂无商品可售卖";
    private RecyclerView mRecyclerView;

    private BaseAdapter<ShopModel> mAdapter;
    AdvertLayout mAd;
    ViewPager vp;

    SwipeRefreshLayout refresh_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_mall_main, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        // Only the product's goods common id is used; the clicked view and the state value are
        // ignored.
        final long id = ((ShopModel) obj).getGoodsCommonid();
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_detail);
            }

            @Override
            public Intent createIntent() {
                // The detail screen gets the id under key "Key1"; banner category 3 passes the
                // mall id under the same key.
                return new Intent().putExtra("Key1", id);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
    }

    protected void initUI() {
        // Pads the top view by the status bar height on KitKat and later; this class's setImmerse
        // does nothing.
        if (ApiUtils.isKitKat())
            $(R.id.topView).setPadding(0, ViewUtil.getStateBarHeight(mContext), 0, 0);

        mRecyclerView = (RecyclerView) $(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // 5 dp spacing between cells; the 2 matches the grid's span count.
        mRecyclerView.addItemDecoration(new RecyclerSpaceDivider(ViewUtil.dip2px(mContext, 5), 2, true));
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = initAdapter();
        mAdapter.setItemClick(this);
        mRecyclerView.setAdapter(mAdapter);

        // addClickEffect returns the same view, so the fade and the click listener are set in one
        // chain; both buttons go to onClick.
        addClickEffect($(R.id.mall_more)).setOnClickListener(this);
        addClickEffect($(R.id.medical_appointment_now)).setOnClickListener(this);

        refresh_layout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.mall_theme_color));
        int dp50 = DensityUtil.dip2px(mContext, 50);
        // Example: at density 3, dp50 is 150 px, so the spinner starts at 150 px and can travel to
        // 300 px.
        refresh_layout.setProgressViewOffset(true, dp50, dp50 * 2);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A new client is built on each refresh; tag HttpMall.HttpMall marks the product-list
        // request.
        mHttpMall = new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                switch (tag) {
                    case HttpMall.HttpMall:
                        showEmptyView(msg);
                        refresh_layout.setRefreshing(false);
                        break;
                }
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                switch (tag) {
                    case HttpMall.HttpMall:
                        // The adapter's contents are replaced, not appended, so a refresh never
                        // duplicates products.
                        ArrayList<ShopModel> models = (ArrayList<ShopModel>) mResult.getResultList();
                        if (!Utils.isEmpty(models)) {
                            mAdapter.clear();
                            mAdapter.addItems(models);
                            hideLoadView();
                        } else {
                            // An empty or null list also clears old products so stale items don't
                            // remain under the empty view.
                            mAdapter.clear();
                            showEmptyView("抱歉，暂无推荐商品");
                        }
                        // Reached on success; the failure path stops the spinner as well.
                        refresh_layout.setRefreshing(false);
                        break;
                }
            }
        });

        // Only the product-list request is sent here; the banner request follows in initBanner on
        // every refresh.
        mHttpMall.HttpMall(1, 0, 0, 0, "", "", 0, 1, 4);

        initBanner();
    }

    private void initBanner() {
        // The banner views and listeners are set up only on the first call; later refreshes only
        // re-request the images.
        if (mAd == null) {
            mAd = (AdvertLayout) $(R.id.advertLayout);
            mAd.setLoop(true);
            mAd.setOnAdvertClick(new AdvertLayout.OnAdvertClick() {
                @Override
                public void onClick(View v, Object object, int position) {
                    final BakImgModel model = (BakImgModel) object;
                    // Category 1 opens an image-text page by id, 2 opens the URL in another app, 3
                    // opens a mall product; any other value does nothing.
                    switch (model.category) {
                        case 1:
                            Intent itent = new Intent(mContext, ImageTextActivity.class);
                            itent.putExtra("id", model.id);
                            startActivity(itent);
                            break;
                        case 2:
                            //外部应用打开链接
                            if (!TextUtils.isEmpty(model.url) && !model.url.startsWith("http://")
                                    && !model.url.startsWith("https://")) {
                                model.url = "http://" + model.url;
                            }
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setData(Uri.parse(model.url));
                            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // If no installed app handles the intent, the exception is caught and
                            // a toast shown instead.
                            try {
                                startActivity(webIntent);
                            } catch (Exception e) {
                                showToast("未找到合适的应用程序来打开此协议");
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            MallIntent mallIntent = new MallIntent() {
                                @Override
                                public String createUri(Context mCtx) {
                                    return mCtx.getResources().getString(R.string.action_mall_detail);
                                }

                                @Override
                                public Intent createIntent() {
                                    return new Intent().putExtra("Key1", model.getMallId());
                                }
                            };
                            IntentHelper.openClass(mContext, mallIntent);
                            break;
                        default:
                            break;
                    }
                }
            });

           vp = mAd.getViewPager();
            // With clipping off on the pager and its parent and a negative 30 dp page margin, the
            // neighbouring pages show at the sides of the current one.
            vp.setClipChildren(false);
            ((AdvertLayout) vp.getParent()).setClipChildren(false);
            vp.setPageMargin(ViewUtil.dip2px(mContext, -30));
            vp.setPageTransformer(true, new ZoomOutPageTransformer());
            // Example: on a 1080 px wide screen at density 3, 37 dp is 111 px, so the pager is
            // 1080 - 222 = 858 px wide and 429 px tall.
            int width = ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(mContext, 37) * 2;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vp.getLayoutParams();
            lp.width = width;
            lp.height = (int) (width * 0.5);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            // The carousel is 56% of screen width: 604 px on a 1080 px screen, taller than the 429
            // px pager centred inside it.
            mAd.getLayoutParams().height = (int) (ViewUtil.getScreenWidth(mContext) * 0.56);
            mAd.setDefImgResId(R.drawable.mall_banner_bg);
            mAd.hideFlags();
            mAd.setClipRounded(true);
            mAd.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches on the banner area outside the pager, such as on the peeking pages,
                    // are forwarded to the pager so they still swipe it.
                    return vp.dispatchTouchEvent(event);
                }
            });
        }

        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                refresh_layout.setRefreshing(false);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                // An empty or null list leaves the current banner untouched; only the spinner is
                // stopped.
                ArrayList<BakImgModel> list = (ArrayList<BakImgModel>) mResult.getResultList();
                if (!Utils.isEmpty(list)) {
                    mAd.reset();
                    // Keeps list.size() + 2 pages alive on each side, so banner pages are not torn
                    // down and rebuilt while swiping.
                    vp.setOffscreenPageLimit(list.size() + 2);
                    mAd.setAdvertData(list, "imgUrl");
                    vp.setCurrentItem(1, true);
                    mAd.start();
                }
                refresh_layout.setRefreshing(false);
            }
        }).HttpGetBakImg();


    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    protected BaseAdapter<ShopModel> initAdapter() {
        return new MallAdapter(mContext);
    }

    @Override
    public View showEmptyView(String mErrorToast, int errorIcon) {
        // Any icon a caller passes is replaced by the mall error image.
        return super.showEmptyView(mErrorToast, R.drawable.mall_error);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mall_more) {
            IntentHelper.openClass(mContext, AIJKMallMainAct.class);
        } else if (id == R.id.medical_appointment_now) {
            // Without an mpiId the host is asked to show its complete-info dialog; the cast
            // requires the host to be a MainTabActivity.
            if (!hasCompleteInfo()) {
                ((MainTabActivity) this.getActivity()).showPerfectInfoDialog();
            } else {
                UserInfoVo bean = AppApplication.userInfoVo;
                MedicalAppointmentAct.openMedicalAppointment(mContext
                        , bean.certificate.certificateNo
                        , bean.certificate.certificateType
                        , bean.personName
                        , bean.certificate.certificateNo
                        , bean.phoneNo
                        , bean.sex);
            }
        }
    }

    public boolean hasCompleteInfo() {
        // Complete means the stored user info exists and has a non-empty mpiId.
        return null != AppApplication.userInfoVo && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId);
    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        // The loading view appears only before the first fetch; refreshes rely on the spinner.
        showLoadView();
        initData();
    }

    @Override
    protected void setImmerse() {
    }

    private class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.66f;
        private static final float MAX_SCALE = 1.2F;

        public void transformPage(View view, float position) {
            // 非相邻页面，position是+-2，相邻页面是+-1，并且会随着滑动变化
            if (position < -1 || position > 1) {
                ViewHelper.setScaleX(view, MIN_SCALE);
            } else {
                // 越靠近中间缩放越接近1，最小为MIN_SCALE
                float temp = Math.max(MIN_SCALE, 1 - Math.abs(position));
                ViewHelper.setScaleX(view, temp);
                ViewHelper.setScaleY(view, temp);
            }
        }
    }

}
