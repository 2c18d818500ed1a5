/*
 * Data-binds the shop detail screen to a ShopModel and an EvaluatModel. The constructor maps the
 * 24 views of the layout into fields. The setters and field-change callbacks set bits in
 * mDirtyFlags. executeBindings then reads the bits and pushes shop texts into five TextViews and
 * the evaluation model into the included ActEvaluatListBinding. The static inflate and bind
 * helpers create the binding, and bind first checks the root view's layout tag.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.AdvertLayout;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.StateBarView;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

/**
 * Dirty bits: 1 means the shop was replaced or changed, 2 means the included evaluation layout
 * changed, 4 means the evaluation model was replaced, and 8 means everything must be rebound.
 */
public class ActShopDetailBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final AdvertLayout advertLayout;
    public final MaterialTextView buyNow;
    public final TextView goodPrice;
    public final ImageView goodQrCode;
    private EvaluatModel mEva;
    private long mDirtyFlags = -1;
    private ShopModel mShop;
    public final FrameLayout layout;
    public final TextView mallDetailOriginPrice;
    public final MaterialTextView mallEvaAll;
    public final ActEvaluatListBinding mallEvaLayout;
    public final TextView mallEvaNodata;
    public final View mallMask;
    public final StateBarView mallStateBar;
    public final LinearLayout mallSupportBar;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final LinearLayout mboundView6;
    public final TextView saleNum;
    public final ImageView share;
    public final NetImageView shareIcon;
    public final ImageView shopBack;
    public final TextView shopUseAddressTitle;
    public final TextView shopUseTitle;
    public final TextView tabIntro;
    public final WebView webview;

    public ActShopDetailBinding(DataBindingComponent component, View view) {
        // The 2 is the number of observable local field ids: 0 is the shop and 1 is the included
        // evaluation binding, matching the cases in onFieldChange.
        super(component, view, 2);
        // Slots 1 to 6 are tagged bound views, slot 7 is the included binding, and slots 8 to 23
        // come from the id table in the static block.
        Object[] start = ViewDataBinding.mapBindings(component, view, 24, sIncludes, sViewsWithIds);
        this.advertLayout = (AdvertLayout) start[8];
        this.buyNow = (MaterialTextView) start[18];
        this.goodPrice = (TextView) start[10];
        this.goodQrCode = (ImageView) start[17];
        this.layout = (FrameLayout) start[0];
        // Clearing the tag removes the layout tag that mapBindings used to find this view, so it
        // is not mistaken for another binding root later.
        this.layout.setTag(null);
        this.mallDetailOriginPrice = (TextView) start[11];
        this.mallEvaAll = (MaterialTextView) start[14];
        this.mallEvaLayout = (ActEvaluatListBinding) start[7];
        this.mallEvaNodata = (TextView) start[13];
        this.mallMask = (View) start[20];
        this.mallStateBar = (StateBarView) start[22];
        this.mallSupportBar = (LinearLayout) start[21];
        this.mboundView1 = (TextView) start[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) start[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) start[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (LinearLayout) start[6];
        this.mboundView6.setTag(null);
        this.saleNum = (TextView) start[12];
        this.share = (ImageView) start[9];
        this.shareIcon = (NetImageView) start[23];
        this.shopBack = (ImageView) start[19];
        this.shopUseAddressTitle = (TextView) start[4];
        this.shopUseAddressTitle.setTag(null);
        this.shopUseTitle = (TextView) start[5];
        this.shopUseTitle.setTag(null);
        this.tabIntro = (TextView) start[15];
        this.webview = (WebView) start[16];
        setRootTag(view);
        // This replaces the initial -1 in mDirtyFlags with the full-rebind bit 8, so the first
        // executeBindings fills every bound view.
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        // The include sits inside the LinearLayout at slot 6, and its binding object lands in slot
        // 7, which becomes mallEvaLayout.
        sIncludes.setIncludes(6, new String[]{"act_evaluat_list"}, new int[]{7}, new int[]{R.layout.act_evaluat_list});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a fixed slot in the array returned by mapBindings, so a slot changed
        // here must also change in the constructor's casts.
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.advertLayout, 8);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.share, 9);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.good_price, 10);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.mall_detail_origin_price, 11);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.sale_num, 12);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.mall_eva_nodata, 13);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.mall_eva_all, 14);
        sViewsWithIds.put(R.id.tabIntro, 15);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.webview, 16);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.good_qr_code, 17);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.buyNow, 18);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.shop_back, 19);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.mall_mask, 20);
        sViewsWithIds.put(R.id.mall_support_bar, 21);
        sViewsWithIds.put(R.id.mall_state_bar, 22);
        sViewsWithIds.put(R.id.share_icon, 23);
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, and bit 8 alone satisfies both executeBindings masks,
            // 9 and 12.
            this.mDirtyFlags = 8;
        }
        // The included binding is invalidated too, because its views are rebound through
        // executeBindingsOn at the end of executeBindings.
        this.mallEvaLayout.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding still counts as pending when its own flags are clear but the included
        // evaluation layout has work left.
        return this.mallEvaLayout.hasPendingBindings();
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The ids are the generated variable ids: 3 is the evaluation model and 4 is the shop. A
        // value of the wrong type throws ClassCastException, and an unknown id returns false.
        switch (variableId) {
            case 3:
                setEva((EvaluatModel) variable);
                break;
            case 4:
                setShop((ShopModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setShop(ShopModel Shop) {
        // Registers the shop under local field id 0 so that its property changes reach
        // onChangeShop and mark bit 1 again.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public ShopModel getShop() {
        return this.mShop;
    }

    public void setEva(EvaluatModel Eva) {
        // No observer registration is made here, so only calling this setter again marks the
        // evaluation model dirty, not changes made inside the model.
        this.mEva = Eva;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public EvaluatModel getEva() {
        return this.mEva;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeShop((ShopModel) object, fieldId);
            case 1:
                return onChangeMallEvaLayout((ActEvaluatListBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeShop(ShopModel Shop, int fieldId) {
        // Any fieldId other than 0 is ignored and reports no change.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                    return true;
                }
            default:
                return false;
        }
    }

    private boolean onChangeMallEvaLayout(ActEvaluatListBinding MallEvaLayout, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                    return true;
                }
            default:
                return false;
        }
    }

    protected void executeBindings() {
        String shopSupplierName = null;
        String shopGoodsSaleNum = null;
        String shopGoodsFreight = null;
        String shopUcList = null;
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so setter calls that arrive during the
        // view updates set new bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String shopGoodsName = null;
        ShopModel shop = this.mShop;
        EvaluatModel eva = this.mEva;
        // Mask 9 is shop bit 1 plus full bit 8. For example, after setShop and setEva the flags
        // are 5, and 9 & 5 = 1 refreshes the texts. If the shop is null, the five strings stay
        // null and the texts are cleared.
        if ((9 & dirtyFlags) != 0) {
            if (shop != null) {
                shopGoodsName = shop.getGoodsName();
                shopGoodsFreight = shop.getGoodsFreight();
                shopGoodsSaleNum = shop.getGoodsSaleNum();
                shopSupplierName = shop.getSupplierName();
                shopUcList = shop.getUcList();
            }
        }
        // Mask 12 is eva bit 4 plus full bit 8. With flags 1 (shop only), 12 & 1 = 0, so the
        // included layout keeps its previous model.
        if ((12 & dirtyFlags) != 0) {
            this.mallEvaLayout.setEva(eva);
        }
        if ((9 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, shopGoodsName);
            TextViewBindingAdapter.setText(this.mboundView2, shopGoodsSaleNum);
            TextViewBindingAdapter.setText(this.mboundView3, shopGoodsFreight);
            TextViewBindingAdapter.setText(this.shopUseAddressTitle, shopUcList);
            TextViewBindingAdapter.setText(this.shopUseTitle, shopSupplierName);
        }
        // Runs the included binding's pending bindings right away, after it has received the
        // evaluation model, so both layouts update in the same pass.
        executeBindingsOn(this.mallEvaLayout);
    }

    public static ActShopDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActShopDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates and binds in one call. attachToRoot
        // decides whether the view is added to root.
        return (ActShopDetailBinding) DataBindingUtil.inflate(inflater, com.dallavan.hcn.pub.R.layout.act_shop_detail, root, attachToRoot, bindingComponent);
    }

    public static ActShopDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActShopDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the layout tag check still
        // applies.
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.act_shop_detail, null, false), bindingComponent);
    }

    public static ActShopDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActShopDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag that the layout processor puts on the root of act_shop_detail identifies this
        // layout. A view from any other layout throws instead of being cast.
        if ("layout/act_shop_detail_0".equals(view.getTag())) {
            return new ActShopDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
