/*
 * Data-binding class for the payment choice screen. It maps six views from the inflated layout and
 * holds two variables, the shop model and one click listener. executeBindings writes the formatted
 * order amount into orderAmount and sets the listener on the three clickable views. Each setter
 * sets a dirty bit under the object lock and requests a rebind. executeBindings reads and clears
 * the bits in one locked step, then applies only the parts whose bits are set. Changes raised by
 * the shop model itself arrive through onFieldChange and set the same bit as setShop. Instances
 * come from the static inflate and bind methods, which check the root tag before constructing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

/**
 * Binding for act_payment_choose: the order amount from shop (OrderCreateModel) and click on the
 * two payment options and the pay button. Dirty bits: 0x1 shop, 0x2 click, 0x4 rebind all.
 */
public class ActPaymentChooseBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * time_count is listed as a view with an id but no binding expression. It lands at index 5,
     * has no setter work, and keeps its tag.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.time_count, 5);
    }

    public final MaterialTextView mallPayAlipay;
    public final MaterialTextView mallPayWechat;
    public final TextView orderAmount;
    public final MaterialTextView payNow;
    public final TextView timeCount;
    private final LinearLayout mboundView0;
    private OrderCreateModel mShop;
    private View.OnClickListener mClick;
    /**
     * Starts at -1, with every bit set, so bindings count as pending from the moment the object
     * exists.
     */
    private long mDirtyFlags = -1;

    public ActPaymentChooseBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots. Slot 0 is the only one used, and it holds shop.
        super(bindingComponent, root, 1);
        // Collects the six views by their numbered positions in the layout, which fixes the
        // bindings[i] indexes used below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Bound views have their layout tags cleared, while timeCount is not bound and keeps its
        // tag.
        this.mboundView0.setTag(null);
        this.orderAmount = (TextView) bindings[1];
        this.orderAmount.setTag(null);
        this.mallPayAlipay = (MaterialTextView) bindings[2];
        this.mallPayAlipay.setTag(null);
        this.mallPayWechat = (MaterialTextView) bindings[3];
        this.mallPayWechat.setTag(null);
        this.payNow = (MaterialTextView) bindings[4];
        this.payNow.setTag(null);
        this.timeCount = (TextView) bindings[5];
        setRootTag(root);
        // Marks everything dirty so the first executeBindings applies both the amount and the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the flags. 0x4 alone is enough because the masks 0x5 and 0x6
            // both contain it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than shop or click, telling the caller this layout has no
        // such variable.
        switch (variableId) {
            case com.ralvomex.mall.BR.shop:
                setShop((OrderCreateModel) variable);
                return true;
            case com.ralvomex.mall.BR.click:
                setClick((View.OnClickListener) variable);
                return true;
        }
        return false;
    }

    public void setShop(OrderCreateModel Shop) {
        // Registering shop in slot 0 routes its change events to onFieldChange with localFieldId
        // 0. Passing a different model moves the registration to it.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.ralvomex.mall.BR.shop);
        super.requestRebind();
    }

    public OrderCreateModel getShop() {
        return mShop;
    }

    public void setClick(View.OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.ralvomex.mall.BR.click);
        super.requestRebind();
    }

    public View.OnClickListener getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeShop((OrderCreateModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeShop(OrderCreateModel Shop, int fieldId) {
        switch (fieldId) {
            // Only a whole-object notification (_all) dirties the amount. Notifications for single
            // fields return false and cause no rebind.
            case com.ralvomex.mall.BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a setter called during binding leaves fresh
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderCreateModel shop = mShop;
        View.OnClickListener click = mClick;
        String shopOrderAmount = null;
        // Example: after setShop alone the flags are 0x1. 0x1 & 0x5 is nonzero, so the amount is
        // read, while 0x1 & 0x6 is zero, so the listeners are left as they are.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null shop leaves the text null, which clears orderAmount.
            if (shop != null) {
                // read shop.orderAmount
                shopOrderAmount = shop.getOrderAmount();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // One listener serves all three views, so it has to tell them apart by view id.
            this.mallPayAlipay.setOnClickListener(click);
            this.mallPayWechat.setOnClickListener(click);
            this.payNow.setOnClickListener(click);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.orderAmount, shopOrderAmount);
        }
    }

    public static ActPaymentChooseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActPaymentChooseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActPaymentChooseBinding>inflate(inflater, R.layout.act_payment_choose, root, attachToRoot, bindingComponent);
    }

    public static ActPaymentChooseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActPaymentChooseBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params on the XML root are not applied.
        return bind(inflater.inflate(R.layout.act_payment_choose, null, false), bindingComponent);
    }

    public static ActPaymentChooseBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActPaymentChooseBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's own, including the root of another layout, is
        // rejected with a RuntimeException.
        if (!"layout/act_payment_choose_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActPaymentChooseBinding(bindingComponent, view);
    }
}
