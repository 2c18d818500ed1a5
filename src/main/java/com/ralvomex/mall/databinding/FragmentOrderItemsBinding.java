/*
 * Binds one order row of the `fragment_order_items` layout to an `OrderModel`: setting the bean or
 * observing a change in it or in its first goods item sets bits in `mDirtyFlags` and requests a
 * rebind. `executeBindings` later takes and clears those bits, reads only the bean getters that
 * the dirty bits call for, and writes the results into the row's text views and the left button's
 * visibility. Bit 0x1 means goods[0] changed, 0x2 means the bean changed, and 0x4 means everything
 * is stale. The static `inflate` and `bind` methods build instances from a layout or from an
 * already inflated view.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.md.MaterialTextView;
import com.dallavan.hcn.pub.R;

import java.util.List;

public class FragmentOrderItemsBinding extends ViewDataBinding {

    /**
     * No included layouts; the four views that have ids but no bound expressions are mapped to
     * binding slots 7–10, after the seven tagged views in slots 0–6.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set; the constructor's `invalidateAll` then replaces this with 0x4.
     */
    private long mDirtyFlags = -1;
    public final NetImageView orderImg;
    public final MaterialTextView orderLeftBtn;
    public final com.ralvomex.xlibs.widget.md.MaterialTextView orderRightBtn;
    public final TextView orderShopName;
    public final TextView orderShopNum;
    public final TextView orderShopPrice;
    public final TextView orderState;
    public final TextView packageName;
    private final LinearLayout orderRoot;

    private final TextView orderCompanyName;
    private final TextView orderAmount;
    private OrderModel mBean;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_img, 7);
        sViewsWithIds.put(R.id.order_shop_name, 8);
        sViewsWithIds.put(R.id.order_shop_price, 9);
        sViewsWithIds.put(R.id.order_shop_num, 10);
    }


    public FragmentOrderItemsBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves two observed slots: 0 for the first goods item and 1 for the order bean.
        super(bindingComponent, root, 2);
        // Collects 11 views into an array whose indices match the slot numbers read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.orderRoot = (LinearLayout) bindings[0];
        // Clearing the binding tag leaves the view's tag free for other use once it has been
        // mapped.
        this.orderRoot.setTag(null);
        this.orderCompanyName = (TextView) bindings[1];
        this.orderCompanyName.setTag(null);
        this.orderAmount = (TextView) bindings[4];
        this.orderAmount.setTag(null);
        this.orderImg = (NetImageView) bindings[7];
        this.orderLeftBtn = (MaterialTextView) bindings[5];
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn = (MaterialTextView) bindings[6];
        this.orderRightBtn.setTag(null);
        this.orderShopName = (TextView) bindings[8];
        this.orderShopNum = (TextView) bindings[10];
        this.orderShopPrice = (TextView) bindings[9];
        this.orderState = (TextView) bindings[2];
        this.orderState.setTag(null);
        this.packageName = (TextView) bindings[3];
        this.packageName.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind fills every bound view, even before a bean is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, but 0x4 lies in both the 0x6 and 0x7 masks, so every block
            // of `executeBindings` still runs.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any set bit until `executeBindings` takes and clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false so the caller knows the
        // variable was not used.
        switch (variableId) {
            case 1:
                setBean((OrderModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setBean(OrderModel Bean) {
        // Moves the observer in slot 1 to the new bean, so later property changes on it reach
        // `onFieldChange` with local id 1.
        updateRegistration(1, Bean);
        this.mBean = Bean;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public OrderModel getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 observes `goods[0]`, which `executeBindings` registers anew on each pass.
                return onChangeBeanGoods0((ShopModel) object, fieldId);
            case 1:
                return onChangeBean((OrderModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBeanGoods0(ShopModel BeanGoods0, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the row dirty; any other field id returns false and triggers
            // no rebind.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeBean(OrderModel Bean, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change arriving during binding sets
        // fresh bits and schedules another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beanOrderAmount = null;
        java.lang.String beanGoods0GoodsSpecName = null;
        java.lang.String beanOrderStateTxt = null;
        java.lang.String beanRightBtn = null;
        int beanLeftBtnVisibleViewVISIBLEViewGONE = 0;
        List<ShopModel> beanGoods = null;
        java.lang.String beanLeftBtn = null;
        ShopModel beanGoods0 = null;
        java.lang.String beanCompanyName = null;
        boolean beanLeftBtnVisible = false;
        OrderModel Bean = mBean;

        // For example, if only goods[0] changed (flags 0x1), the 0x6 test fails and the bean texts
        // are left alone, while the 0x7 blocks below still refresh the spec name.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                // With a null bean every string stays null and `beanLeftBtnVisible` stays false,
                // so the texts are cleared and the left button is hidden.
                if (Bean != null) {
                    // read bean.orderAmount
                    beanOrderAmount = Bean.getOrderAmount();
                    // read bean.orderStateTxt
                    beanOrderStateTxt = Bean.getOrderStateTxt();
                    // read bean.rightBtn
                    beanRightBtn = Bean.getRightBtn();
                    // read bean.leftBtn
                    beanLeftBtn = Bean.getLeftBtn();
                    // read bean.companyName
                    beanCompanyName = Bean.getCompanyName();
                    // read bean.leftBtnVisible
                    beanLeftBtnVisible = Bean.getLeftBtnVisible();
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (beanLeftBtnVisible) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read beanLeftBtnVisible ? View.VISIBLE : View.GONE
                beanLeftBtnVisibleViewVISIBLEViewGONE = ((beanLeftBtnVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {



                // `goods` is read directly from the field, not through a getter like the other
                // values.
                if (Bean != null) {
                    // read bean.goods
                    beanGoods = Bean.goods;
                }
                // read beanGoods != null ? beanGoods.get(0) : null
                if (beanGoods != null) {
                    // `getFromList` returns null for an index outside the list, so an empty goods
                    // list leaves `beanGoods0` null.
                    beanGoods0 = getFromList(beanGoods, 0);
                }
            // Runs on every pass that touches the bean, so slot 0 follows whichever item is
            // currently first, or drops its observer when there is none.
            updateRegistration(0, beanGoods0);


                if (beanGoods0 != null) {
                    // read beanGoods.get(0).goodsSpecName
                    beanGoods0GoodsSpecName = beanGoods0.getGoodsSpecName();
                }
        }
        // Bean-derived texts are written only when the bean or everything is dirty, matching the
        // mask used when they were read.
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderCompanyName, beanCompanyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderAmount, beanOrderAmount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderLeftBtn, beanLeftBtn);
            this.orderLeftBtn.setVisibility(beanLeftBtnVisibleViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderRightBtn, beanRightBtn);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The spec name is written on any dirty bit, because both a new bean and a change to
            // its first item can alter it.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, beanGoods0GoodsSpecName);
        }
    }

    public static FragmentOrderItemsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrderItemsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentOrderItemsBinding>inflate(inflater, com.ralvomex.mall.R.layout.fragment_order_items, root, attachToRoot, bindingComponent);
    }
    public static FragmentOrderItemsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrderItemsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through `bind`, so the same tag check applies.
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.fragment_order_items, null, false), bindingComponent);
    }
    public static FragmentOrderItemsBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrderItemsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The layout root carries this tag; a view from any other layout fails here instead of
        // being cast to the wrong slots.
        if (!"layout/fragment_order_items_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOrderItemsBinding(bindingComponent, view);
    }
}
