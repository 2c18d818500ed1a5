/*
 * Product detail screen built on MallDetailAct, adding a preview of the first review, the sales
 * count, sharing, a hotline call and a login check on the buy button. When the base class reports
 * INIT_DATA, OnPostResult fills the review and sales views from mShopModel. A buy tap while logged
 * out goes to the registered register listener. A later ACTION_LOGIN broadcast replays the buy
 * click. After one successful request the hotline number is kept in mHotline.
 */
package com.ralvomex.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActShopDetailBinding;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.XDialog;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

import java.util.List;

import okhttp3.Call;

/**
 * 商品详情
 */
public class XMallDetailAct extends MallDetailAct<ActShopDetailBinding> {
    /**
     * Broadcast action that makes the buy button fire its click after its animation.
     */
    public static final String ACTION_LOGIN = "action_mall_login";
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        $(R.id.mall_eva_all, this);
        addClickEffect(R.id.share, this);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it lives
        // exactly as long as this activity.
        registerReceiver(mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ((MaterialTextView) $(R.id.buyNow)).performClickAfterAnimation();
            }
        }, new IntentFilter(ACTION_LOGIN));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    @Override
    public void OnPostResult(int taskType, Object... args) {
        // The base handling runs first, and the switch then adds the review and sales views for
        // INIT_DATA only.
        super.OnPostResult(taskType, args);
        switch (taskType) {
            case IWork.INIT_DATA:
                initEvaluat();
                if (mShopModel != null) {
                    VISIBLE($(R.id.sale_num));
                    setText(R.id.sale_num, mShopModel.getGoodsSaleNum());
                }
                break;
            default:

                break;
        }
    }

    private void initEvaluat() {
        List<EvaluatModel> evaluatModelList = mShopModel.evaluationList;
        // With no reviews, the empty message shows and both the "all reviews" link and the preview
        // are hidden. Otherwise only the review at index 0 is shown.
        if (Utils.isEmpty(evaluatModelList)) {
            VISIBLE($(R.id.mall_eva_nodata));
            GONE($(R.id.mall_eva_all));
            GONE($(R.id.mall_eva_layout));
        } else {
            GONE($(R.id.mall_eva_nodata));
            EvaluatModel model = evaluatModelList.get(0);
            NetImageView eva_avatar = ((NetImageView) $(R.id.eva_avatar));
            eva_avatar.loadWithCircle(model.getBuyerAvatar(), R.drawable.list_yonghu);
            setText(R.id.eva_name, model.getBuyerName());
            setText(R.id.eva_content, model.getEvaluationInfo());
            setText(R.id.eva_time, model.getEvaluationTime());
            RatingBar bar = (RatingBar) $(R.id.ratingBar1);
            bar.setRating(model.getEvaluationLevel());
        }
    }

    @Override
    public void onClick(View v) {
        /**
         * 判断是否已经登录
         */
        if (v.getId() == R.id.buyNow && !AIJKMallconfig.isLogin(mContext)) {
            AIJKMallconfig.getInstance().getOnRegisterListener().onPrepareRegister(this);
        } else if (v.getId() == R.id.good_qr_code) {
            // With no cached number, the number is requested over HTTP and a progress dialog shows
            // until the reply. On success call stores it, so later taps skip the request. An empty
            // reply caches nothing, so the next tap asks again.
            if (TextUtils.isEmpty(mHotline)) {
                showProgressDialog("");
                new HttpMall(mContext, new OnRequestCallback() {
                    @Override
                    public void onFailure(Call call, int tag, String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                        dismissProgressDialog();
                        if (!TextUtils.isEmpty(mResult.getData()))
                            XMallDetailAct.this.call(mResult.getData());
                    }
                }).HttpMallHotLine(1);
            } else
                call(mHotline);
        } else if (v.getId() == R.id.mall_eva_all) {//评论
            new MallIntent() {
                @Override
                public String createUri(Context mCtx) {
                    return mCtx.getString(R.string.action_mall_evaluat);
                }
            };
            // Opens MallEvaluatAct with the product's common id.
            IntentHelper.openClass(mContext, MallEvaluatAct.class, mShopModel.getGoodsCommonid());
        } else if (v.getId() == R.id.share) {
            // Sharing is handed to the work object as SHOW_SHARE_POP, together with the current
            // model.
            mIWork.Execute(MallDetailWork.SHOW_SHARE_POP, null, mShopModel);
        } else {
            super.onClick(v);
        }
    }

    private String mHotline;

    /**
     * Caches the number, then shows a confirm dialog. Only confirm starts the phone call through
     * Utils.onIntentCall.
     */
    private void call(final String tel) {
        mHotline = tel;
        XDialog.showSelectDialog(mContext, "拨打:" + tel, new DialogClickListenerCompat() {
            @Override
            public void confirm() {
                Utils.onIntentCall(mContext, tel, false);
            }
        });
    }
}
