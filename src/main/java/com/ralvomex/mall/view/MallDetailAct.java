/*
 * Shows the detail of one goods item and hands loading and popups to MallDetailWork, whose
 * INIT_DATA result arrives in OnPostResult to fill the prices and the buy button. Goods are loaded
 * in onCreate and again in every onResume once initUI has run, which includes the first resume.
 * Buy, QR and Back go to the work object as task calls. A confirmed purchase copies the quantity
 * and spec into the ShopModel and opens the order confirmation screen with that model as an extra.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActShopDetailBinding;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.model.ShopSpecificationModel;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.AdvertLayout;

/**
 * Goods detail screen. MallDetailWork loads the goods (task INIT_DATA) and shows the buy and QR
 * popups (tasks SHOW_BUY_DIALOG, SHOW_SHARE_POP and BACK_PRESSED).
 */
public class MallDetailAct<T extends ActShopDetailBinding> extends MallBaseModelAct<ActShopDetailBinding> implements View.OnClickListener, IWorkResult {
    protected ShopModel mShopModel;
    /**
     * Set true at the end of initUI, and onResume reloads only after that.
     */
    private boolean ViewCreated;
    protected MallDetailWork mIWork;

    @Override
    public int getLayoutId() {
        return R.layout.act_shop_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportLolinpop();
        if (ApiUtils.isLolinpop()) VISIBLE(getModel().mallSupportBar);
        mIWork = new MallDetailWork(this);
        initUI();
        // Task INIT_DATA loads the goods and calls OnPostResult with the ShopModel as args[0].
        mIWork.Execute(IWork.INIT_DATA, this);
    }


    @Override
    public void OnPostResult(int taskType, Object... args) {
        if (taskType == IWork.INIT_DATA) {
            mShopModel = (ShopModel) args[0];
            TextView view = $(R.id.buyNow);
            setText(R.id.good_price, mShopModel.getPriceRange());
            setText(R.id.mall_detail_origin_price, mShopModel.getMarketPriceRange());
            // A stock of zero or less disables the button and shows the unavailable text instead
            // of the buy text.
            boolean enable = mShopModel.getGoodsStorage() > 0;
            view.setEnabled(enable);
            view.setText(enable ? R.string.mall_buy_now : R.string.mall_unavailable);
        }
    }

    public void initUI() {
        $(R.id.buyNow, this);
        addClickEffect(R.id.shop_back, this);
        addClickEffect(R.id.good_qr_code, this);
        AdvertLayout advertLayout = $(R.id.advertLayout);
        // The banner is 3:4 of the screen width; for example, a width of 1080 px gives a height of
        // 810 px.
        advertLayout.getLayoutParams().height = (int) (getScreenWidth(mContext) * 0.75);
        advertLayout.setLoop(true);
        if (ApiUtils.isLolinpop()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) $(R.id.shop_back).getLayoutParams();
            // The top margin is 15 dp plus the status bar height, so the back button sits below
            // the status bar.
            layoutParams.topMargin = ViewUtil.dip2px(mContext, 15f) + ViewUtil.getStateBarHeight(mContext);
        }

        TextView price = $(R.id.mall_detail_origin_price);
        price.getPaint().setAntiAlias(true);
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ViewCreated = true;
    }

    @Override
    protected void onDestroy() {
        // The banner loop is stopped before the base class tears the activity down.
        getModel().advertLayout.stop();
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buyNow) {
            // An optional host listener is called first, and the buy dialog opens whether or not
            // one is set.
            if (AIJKMallconfig.getInstance().getOnBuyBtnClickListener() != null)
                AIJKMallconfig.getInstance().getOnBuyBtnClickListener().onBuybtnClick(this);
            mIWork.Execute(MallDetailWork.SHOW_BUY_DIALOG, new IWorkResult() {
                @Override
                public void OnPostResult(int taskType, Object... args) {
                    // The dialog result holds the quantity (Integer) at args[0] and the chosen
                    // spec at args[1].
                    int count = (Integer) args[0];
                    ShopSpecificationModel specModel = (ShopSpecificationModel) args[1];
                    mShopModel.goodsNum = count;
                    mShopModel.specModel = specModel;
                    IntentHelper.openClass(mContext, new MallIntent() {
                        @Override
                        public String createUri(Context mCtx) {
                            return mCtx.getResources().getString(R.string.action_mall_order_confirm);
                        }

                        @Override
                        public Intent createIntent() {
                            // The order confirmation screen is resolved from the
                            // action_mall_order_confirm string and receives the updated ShopModel
                            // under Key1.
                            return new Intent().putExtra("Key1", mShopModel);
                        }

                    });
                }
            }, mShopModel);
        } else if (id == R.id.shop_back) {
            finish();
        } else if (id == R.id.good_qr_code) {
            // No callback is passed because the QR popup returns nothing.
            mIWork.Execute(MallDetailWork.SHOW_SHARE_POP, null, mShopModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ViewCreated)
            mIWork.Execute(IWork.INIT_DATA, this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the work popup is showing, Back closes it through BACK_PRESSED instead of leaving
        // the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIWork != null && mIWork.pop != null && mIWork.pop.isShowing()) {
            mIWork.Execute(MallDetailWork.BACK_PRESSED, null);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
