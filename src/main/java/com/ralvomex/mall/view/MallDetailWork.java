/*
 * Dispatches task codes to load a product, build its buy dialog, show its share popup and handle
 * back presses for that popup. The initial load fetches the product by the id in intent extra
 * "Key1", fills the carousel, share icon and HTML body, and then posts the product back through
 * IWorkResult. Sharing fetches a share URL once, caches it, and shows a full-screen PopupWindow
 * over a fading mask. The QRshowing flag is shared by the popup's handlers and onBackPressed, and
 * BACK_PRESSED relies on pop having been created by an earlier SHOW_SHARE_POP. The buy dialog
 * keeps the chosen spec and quantity in fields and posts them back under SHOW_BUY_DIALOG.
 */
package com.ralvomex.mall.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.auth.core.WXBind;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActShopDetailBinding;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.model.ShopSpecificationModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.AppConfig;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.AnimUtil;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.AdvertLayout;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.tag.FlowLayout;
import com.ralvomex.xlibs.widget.tag.TagView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Drives the product detail screen: loads the product, shows the buy dialog and the share popup,
 * and handles back presses while that popup is open. Task codes arrive through Execute;
 * INIT_DATA is the initial load.
 */
public class MallDetailWork extends IWork<ActShopDetailBinding> {

    /**
     * True while the QR image is expanded in the share popup; a background tap is then ignored and
     * a back press retracts the QR view instead of dismissing.
     */
    private boolean QRshowing;
    /**
     * Built on the first QR tap and kept in this field, so later popups reuse the same URL even if
     * shareUrl changes.
     */
    String qrUrl = "";

    public MallDetailWork(MallBaseActivity mBaseActivity) {
        super(mBaseActivity);
    }


    /**
     * SHOW_BUY_DIALOG and SHOW_SHARE_POP both read a ShopModel from args[0].
     */
    public final static int SHOW_BUY_DIALOG = 458;
    public final static int SHOW_SHARE_POP = 459;
    public final static int BACK_PRESSED = 460;

    @Override
    public Object Execute(int taskType, IWorkResult iWorkResult, Object... args) {
        switch (taskType) {
            case INIT_DATA:
                initData(iWorkResult);
                break;
            case SHOW_BUY_DIALOG:
                showBuyDialog((ShopModel) args[0], iWorkResult);
                break;
            case SHOW_SHARE_POP:
                getShareUrl((ShopModel) args[0]);
                break;
            case BACK_PRESSED:
                onBackPressed();
                break;
        }
        return null;
    }

    /**
     * With the QR view open, hides the image and close button and slides the bottom bar back over
     * 300 ms. QRshowing is cleared only when that animation ends, so a back press during it
     * retracts again rather than dismissing.
     */
    private void onBackPressed() {
        if (QRshowing) {
            final NetImageView imageView = (NetImageView) pop.getContentView().findViewById(R.id.im_barcode);
            final ImageView close = (ImageView) pop.getContentView().findViewById(R.id.close);
            final RelativeLayout bottomBar = (RelativeLayout) pop.getContentView().findViewById(R.id.bottomBar);
            imageView.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            AnimUtil.resetTranslationWithAnim(bottomBar, 300, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    QRshowing = false;
                }
            }).start();

        } else {
            pop.dismiss();
        }
    }

    /**
     * Cached after the first non-empty fetch, so later share requests skip the network.
     */
    String shareUrl = "";

    /**
     * Uses the cached URL when present; otherwise shows a progress dialog, requests the URL and
     * opens the popup only if a non-empty one comes back.
     */
    private void getShareUrl(final ShopModel shopModel) {
        if (!TextUtils.isEmpty(shareUrl)) {
            showSharePop(shopModel, shareUrl);
        } else {
            getActivity().showProgressDialog("");
            HttpMall mHttpMall = new HttpMall(mContext, new OnRequestCallback() {
                @Override
                public void onFailure(Call call, int tag, String msg) {
                    getActivity().dismissProgressDialog();
                    // Falls back to a fixed message when the server gives none.
                    if (TextUtils.isEmpty(msg)) msg = "分享链接获取失败";
                    getActivity().showToast(msg);
                }

                @Override
                public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                    getActivity().dismissProgressDialog();
                    // Stored even when empty, which leaves the cache empty so the next share tap
                    // requests again.
                    shareUrl = mResult.getData();
                    if (!TextUtils.isEmpty(shareUrl)) {
                        showSharePop(shopModel, shareUrl);
                    } else {
                        if (TextUtils.isEmpty(msg)) msg = "分享链接获取失败";
                        getActivity().showToast(msg);
                    }
                }
            });
            // The goods common id is sent as a string.
            mHttpMall.HttpGetQRcodeUrl(1, "" + shopModel.getGoodsCommonid());


        }


    }

    /**
     * Holds the most recent share popup; each showSharePop call replaces it with a new instance.
     */
    public PopupWindow pop;


    /**
     * Does nothing when shopModel is null. Otherwise a new popup is inflated and wired on every
     * call; none of its views are reused.
     */
    private void showSharePop(final ShopModel shopModel, final String shareUrl) {
        if (shopModel != null) {

            View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_produc_details_qrcode_pop, null);
            final NetImageView imageView = (NetImageView) contentView.findViewById(R.id.im_barcode);
            final ImageView close = (ImageView) contentView.findViewById(R.id.close);
            final RelativeLayout bottomBar = (RelativeLayout) contentView.findViewById(R.id.bottomBar);

            pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Overrides the focusable true passed to the constructor just above.
            pop.setFocusable(false);
            pop.setOutsideTouchable(false);
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.setAnimationStyle(R.style.popAnim);
            // Fades out the mask that is faded in at the end of this method, whichever way the
            // popup closes.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AnimUtil.hide(getModel().mallMask).start();

                }
            });
            // The QR button is offered only on the service platform.
            if (!AppConfig.getInstance().isServicePlat()) {
                contentView.findViewById(R.id.webview_share_qrcode).setVisibility(View.GONE);
            }
            // A tap on the popup background dismisses it only while the QR view is closed.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!QRshowing) pop.dismiss();
                }
            });

            getActivity().addClickEffect(close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.setVisibility(View.GONE);
                    close.setVisibility(View.GONE);
                    // Unlike a back press, the close button clears the flag at once, before the
                    // bar finishes moving.
                    QRshowing = false;
                    AnimUtil.resetTranslationWithAnim(bottomBar, 300, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            QRshowing = false;
                        }
                    }).start();
                }
            });

            getActivity().addClickEffect(contentView.findViewById(R.id.webview_share_qrcode)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Animates the bottom bar along Y between 0 and its own height over 300 ms
                    // while the QR image and close button appear.
                    AnimUtil.toY(bottomBar, 0, bottomBar.getHeight(), 300).start();
                    imageView.setVisibility(View.VISIBLE);
                    close.setVisibility(View.VISIBLE);

                    // shareUrl is appended as-is after "qrcode?content=" on the configured server
                    // URL.
                    if (TextUtils.isEmpty(qrUrl))
                        qrUrl = AIJKMallconfig.getInstance().getServerUrl() + "qrcode?content=" + shareUrl;

                    QRshowing = true;
                    imageView.load(qrUrl, R.drawable.pic);

                }
            });
            // Read once per popup build and shared by both share buttons.
            final String wxkey = AIJKMallconfig.getInstance().getWXKey();

            getActivity().addClickEffect(contentView.findViewById(R.id.webview_share_to_wx_circle)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every "||" becomes "&" before sharing, e.g. "a=1||b=2" turns into "a=1&b=2".
                    String myshareUrl = shareUrl;
                    if (myshareUrl.contains("||")) {
                        myshareUrl = myshareUrl.replace("||", "&");
                    }
                    // Assumes the share icon, loaded in initUI, holds a BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) getModel().shareIcon.getDrawable()).getBitmap();
                    // Title and description both use the goods name; the boolean true here versus
                    // false in the other share handler is the only difference between them.
                    WXBind.getInstance().init(mContext, wxkey).shareUrl(bitmap, R.drawable.ic_launcher, shopModel.getGoodsName(), shopModel.getGoodsName(), true, mContext, myshareUrl);
                    pop.dismiss();
                }
            });

            getActivity().addClickEffect(contentView.findViewById(R.id.webview_share_to_wx_friend)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String myshareUrl = shareUrl;
                    if (myshareUrl.contains("||")) {
                        myshareUrl = myshareUrl.replace("||", "&");
                    }
                    Bitmap bitmap = ((BitmapDrawable) getModel().shareIcon.getDrawable()).getBitmap();
                    WXBind.getInstance().init(mContext, wxkey).shareUrl(bitmap, R.drawable.ic_launcher, shopModel.getGoodsName(), shopModel.getGoodsName(), false, mContext, myshareUrl);
                    pop.dismiss();
                }
            });

            // The mask becomes visible and fades in over 350 ms; 10 ms after that animation
            // starts, the popup is shown centred over R.id.layout.
            getModel().mallMask.setVisibility(View.VISIBLE);
            AnimUtil.show(getModel().mallMask, 350, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    getModel().mallMask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop.showAtLocation((View) getActivity().$(R.id.layout), Gravity.CENTER, 0, 0);
                        }
                    }, 10);
                }
            }).start();
        }
    }

    /**
     * Shows the loading view, then requests the product; a failure or a null model switches to the
     * empty view with the server message.
     */
    private void initData(final IWorkResult workResult) {

        getActivity().showLoadView();
        HttpMall mHttpMall = new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                getActivity().showEmptyView(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {

                ShopModel bean = (ShopModel) mResult.getResultData();
                if (bean != null) {
                    getActivity().hideLoadView();
                    // The model is bound before initUI runs, and the result is posted only after
                    // the UI is built.
                    getModel().setShop(bean);
                    initUI(bean);
                    // Reports back with task code INIT_DATA, the same code used to trigger the
                    // load.
                    workResult.OnPostResult(INIT_DATA, bean);
                } else {
                    getActivity().showEmptyView(msg);
                }


            }
        });
        // Product id comes from extra "Key1", defaulting to 0; the second argument is 0 on the
        // service platform and 1 otherwise.
        mHttpMall.HttpMallDetial(getActivity().getIntent().getLongExtra("Key1", 0), AppConfig.getInstance().isServicePlat() ? 0 : 1);
    }


    private void initUI(ShopModel bean) {

        //滚动广告
        AdvertLayout mAd = getModel().advertLayout;
        // Sets up the image carousel from goodsImageList, reading each item's "goodsImage" field,
        // and selects page index 1 before start.
        mAd.setFlagPoint(AdvertLayout.FlagPoint.CENTER);
        mAd.setFlagShowWithData();
        mAd.setAdvertData(bean.goodsImageList, "goodsImage");
        mAd.getViewPager().setCurrentItem(1);
        mAd.start();

        //webview
        WebView mWebview = getModel().webview;
        // JavaScript is enabled for the product body HTML loaded below.
        mWebview.getSettings().setJavaScriptEnabled(true);

        //分享图标
        NetImageView share_icon = getModel().shareIcon;
        share_icon.load(bean.getGoodsImage());

        String head = "<body width=\"100%\">";
        String body = bean.getMobileBody();
        String tail = "</body>";
        // The mobile body is wrapped in a full-width body element and loaded as UTF-8 HTML.
        body = head + body + tail;
        mWebview.loadData(body, "text/html;charset=UTF-8", "UTF-8");

    }

    /**
     * Buy-dialog state shared by its handlers: the chosen spec (null until a tag is checked,
     * cleared on dismiss) and the quantity.
     */
    private ShopSpecificationModel specSelected;
    /**
     * Every spec tag created by showBuyDialog is appended here; the checked-change handler walks
     * it to uncheck other specs and reset text colours.
     */
    private List<TagView> tagViews = new ArrayList<>();
    private int amount;

    /**
     * Builds a bottom dialog as wide as the screen. All wiring and show() sit inside the
     * null-window check, so without a window the dialog is never shown.
     */
    private void showBuyDialog(final ShopModel bean, final IWorkResult iWorkResult) {

        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_produc_details_dialog, null);
        dialog.setContentView(view);
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = getActivity().getScreenWidth(getActivity());
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setWindowAnimations(R.style.dialogAnim);
            mWindow.setAttributes(lp);
            //商品名称
            TextView shop_name = (TextView) view.findViewById(R.id.shop_name);
            shop_name.setText(bean.getGoodsName());
            //商品价格
            final TextView shop_price = (TextView) view.findViewById(R.id.shop_price);
            shop_price.setText(bean.getGoodsPrice());
            //商品库存
            final TextView shop_count = (TextView) view.findViewById(R.id.shop_count);
            shop_count.setText("剩余库存:" + bean.getGoodsStorage());
            // Replaces the goods price set above with the price range until a spec is chosen.
            shop_price.setText(bean.getPriceRange());
            //商品数量
            final TextView amountView = (TextView) view.findViewById(R.id.amount);
            // Each opening starts the quantity at 1.
            amount = 1;

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the spec on dismiss makes add and buy demand a fresh choice the
                    // next time.
                    specSelected = null;

                }
            });


            getActivity().addClickEffect(view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            final ImageView minus = (ImageView) view.findViewById(R.id.minus);
            final ImageView add = (ImageView) view.findViewById(R.id.add);
            // Never goes below 1. E.g. 3 taps down to 2 with minus still selected; 2 goes to 1 and
            // deselects minus; add is reselected after each decrement.
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (amount == 1) ;
                    else {
                        amount--;
                        amountView.setText(amount + "");
                        if (amount == 1) {
                            v.setSelected(false);
                        }
                        add.setSelected(true);
                    }

                }
            });
            add.setSelected(true);
            // Needs a spec with stock and caps at that spec's storage. E.g. storage 3: 2 goes to 3
            // and add is deselected; further taps change nothing.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specSelected == null) {
                        getActivity().showToast("请选择规格");
                        return;
                    }
                    if (specSelected.getGoodsStorage() == 0) {
                        getActivity().showToast("商品库存不足");
                        return;
                    }
                    if (amount == specSelected.getGoodsStorage()) ;
                    else {
                        amount++;
                        amountView.setText(amount + "");
                        minus.setSelected(true);
                        v.setSelected(!(amount == specSelected.getGoodsStorage()));

                    }

                }
            });


            // Same spec and stock checks as add; then dismisses and posts the quantity and spec
            // under SHOW_BUY_DIALOG.
            view.findViewById(R.id.buyNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specSelected == null) {
                        getActivity().showToast("请选择规格");
                        return;
                    }
                    if (specSelected.getGoodsStorage() == 0) {
                        getActivity().showToast("商品库存不足");
                        return;
                    }
                    dialog.dismiss();
                    iWorkResult.OnPostResult(SHOW_BUY_DIALOG, amount, specSelected);


                }
            });

            FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.tags);

            // One checkable tag per spec in goodsList, carrying its spec model as the view tag.
            for (final ShopSpecificationModel specModel : bean.goodsList) {

                final TagView tag = new TagView(mContext);
                tag.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black));
                tag.setBackgroundResource(R.drawable.mall_shape_gray_yellow_btn);
                tag.setText(specModel.goodsSpecName);
                int margin = ViewUtil.dip2px(mContext, 5);
                // Added to the layout before its margins are set, because the margin params cast
                // below only exists once the tag has a parent.
                flowLayout.addView(tag);
                tag.setTag(specModel);
                tagViews.add(tag);
                ((ViewGroup.MarginLayoutParams) tag.getLayoutParams()).setMargins(margin, margin, margin, margin);

                tag.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(TagView view, boolean isChecked) {
                        //初始化数量
                        amount = 1;
                        // Any check change resets the quantity to 1.
                        amountView.setText(amount + "");


                        // Checking selects this spec and shows its price and stock. Other checked
                        // tags with a different goodsId are unchecked, which fires their listener
                        // with false; that branch leaves the new selection alone because goodsIds
                        // differ.
                        if (isChecked) {
                            specSelected = (ShopSpecificationModel) view.getTag();
                            shop_price.setText(specSelected.getGoodsPrice());
                            shop_count.setText("剩余库存:" + specSelected.getGoodsStorage());
                            view.setTextColor(ContextCompat.getColor(mContext, R.color.mall_white));

                            for (TagView tag : tagViews) {
                                ShopSpecificationModel tagSpec = (ShopSpecificationModel) tag.getTag();
                                if (view != tag && specSelected.goodsId != tagSpec.goodsId && tag.isChecked()) {
                                    view.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black));
                                    tag.setChecked(false);
                                }
                            }

                        } else {
                            // Unchecking the currently selected spec clears it and restores the
                            // product-level price range and storage.
                            ShopSpecificationModel model = (ShopSpecificationModel) view.getTag();
                            if (specSelected != null && specSelected.goodsId == model.goodsId) {
                                view.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black));
                                specSelected = null;
                                shop_price.setText(bean.getPriceRange());
                                shop_count.setText("剩余库存:" + bean.getGoodsStorage());
                            }

                        }

                        // Final colours win over those set above: this tag is white when checked,
                        // black otherwise, and every other tag black.
                        view.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.mall_white : R.color.mall_black));

                        for (TagView tagView : tagViews) {
                            if (tagView != view) {
                                tagView.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black));
                            }
                        }

                    }
                });


            }
            dialog.show();
        }
    }


}
