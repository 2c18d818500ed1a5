/*
 * Binds one product row of the `fragment_shop_items` layout to two variables: a `ShopModel` whose
 * name, price and sale count fill text views, and a URL string that is loaded into the image view.
 * Each setter ORs its own bit into `mDirtyFlags` (0x1 for shop, 0x2 for URL, and 0x4 when
 * everything is stale) and requests a rebind. `executeBindings` then updates only the views whose
 * source bits are set. Only the shop is observed for later changes; the URL reaches the row only
 * through `setUrl`.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.NetImageView;

public class FragmentShopItemsBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    public final NetImageView mallItemImg;

    private final LinearLayout shopRoot;
    private final TextView goodsName;
    private final TextView goodsPrice;
    private final TextView goodsSaleNum;
    private ShopModel mShop;
    private String mUrl;

    static {
        sIncludes = null;
        // With no id-only views, all five views are found through their binding tags.
        sViewsWithIds = null;
    }


    public FragmentShopItemsBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves a single observed slot, used for the shop model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mallItemImg = (NetImageView) bindings[1];
        this.mallItemImg.setTag(null);
        this.shopRoot = (LinearLayout) bindings[0];
        this.shopRoot.setTag(null);
        this.goodsName = (TextView) bindings[2];
        this.goodsName.setTag(null);
        this.goodsPrice = (TextView) bindings[3];
        this.goodsPrice.setTag(null);
        this.goodsSaleNum = (TextView) bindings[4];
        this.goodsSaleNum.setTag(null);
        setRootTag(root);
        // Makes the first rebind fill both the image and the texts, even if neither variable has
        // been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside both the 0x5 and 0x6 masks, so this refreshes the image and the
            // texts alike.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 4 routes to the shop and id 5 to the URL; any other id returns false.
            case 4:
                setShop((ShopModel) variable);
                break;
            case 5:
                setUrl((String) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setShop(ShopModel Shop) {
        // Registers the new shop in slot 0 so its later changes mark bit 0x1 through
        // `onChangeShop`.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public ShopModel getShop() {
        return mShop;
    }

    public void setUrl(String Url) {
        // No observer is registered for the URL; it changes only when this setter is called again.
        this.mUrl = Url;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeShop((ShopModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeShop(ShopModel Shop, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the shop dirty; any other field id returns false and triggers
            // no rebind.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags together, so a change during binding schedules another pass
        // instead of being dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shopGoodsSaleNum = null;
        ShopModel shop = mShop;
        java.lang.String shopGoodsName = null;
        java.lang.String shopGoodsPrice = null;
        java.lang.String url = mUrl;

        // A null shop leaves all three strings null, so the text views are cleared.
        if ((dirtyFlags & 0x5L) != 0) {



                if (shop != null) {
                    // read shop.goodsSaleNum
                    shopGoodsSaleNum = shop.getGoodsSaleNum();
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsPrice
                    shopGoodsPrice = shop.getGoodsPrice();
                }
        }
        // For example, a call to `setUrl` alone sets 0x2: the image is reloaded here while the 0x5
        // blocks skip the text views.
        if ((dirtyFlags & 0x6L) != 0) {

            com.ralvomex.xlibs.utils.DataBindingUtils.imageLoder(this.mallItemImg, url);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Written under the same 0x5 mask used when the values were read, so the texts are set
            // only from freshly read strings.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsName, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsPrice, shopGoodsPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsSaleNum, shopGoodsSaleNum);
        }
    }

    public static FragmentShopItemsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShopItemsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentShopItemsBinding>inflate(inflater, R.layout.fragment_shop_items, root, attachToRoot, bindingComponent);
    }
    public static FragmentShopItemsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShopItemsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through `bind` for the tag check.
        return bind(inflater.inflate(R.layout.fragment_shop_items, null, false), bindingComponent);
    }
    public static FragmentShopItemsBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShopItemsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other view throws before the slots
        // are read.
        if (!"layout/fragment_shop_items_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentShopItemsBinding(bindingComponent, view);
    }
}
