/*
 * Connects one address-row layout to a GoodsAddressModel. The constructor maps the layout's views
 * into public fields, setBean stores the model, and executeBindings copies its name, mobile, area,
 * detail and address into text views and shows or hides the default and chosen markers. A change
 * to one of the model's observable fields reaches onFieldChange, which only sets a bit in
 * mDirtyFlags. executeBindings later reads and clears those bits and refreshes only the views
 * whose bits are set. The bind and inflate factories create instances, and bind rejects a view
 * whose tag does not name this layout.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;

public class ItemGoodsAddressBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Views found by id and mapped to their slots in the bindings array; these three have no
     * binding expressions, so the constructor never clears their tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.goods_address_item, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.item_delete, 10);
    }


    public final TextView goodsAddressAddress;

    public final TextView goodsAddressAddress1;

    public final TextView goodsAddressAddress2;

    public final TextView goodsAddressDefault;

    public final RelativeLayout goodsAddressItem;

    public final TextView goodsAddressMobile;

    public final TextView goodsAddressName;

    public final ImageView goodsIschoosed;

    public final TextView itemDelete;

    public final LinearLayout itemLayout;

    public final View line;

    /**
     * May be null; then every text view is set to null and both markers are hidden, because a null
     * isDefault unboxes to 0 and a null isChoosed unboxes to false.
     */
    private GoodsAddressModel mBean;
    /**
     * Dirty bits: 0x1 isDefault, 0x2 mobile, 0x4 name, 0x8 isChoosed, 0x10 area, 0x20 new bean,
     * 0x40 full refresh. It starts with all bits set, but the constructor's invalidateAll replaces
     * that with 0x40. Every access is guarded by synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public ItemGoodsAddressBinding(DataBindingComponent bindingComponent, View root) {
        // The 5 is the number of observable slots used by updateRegistration, ids 0 to 4, matching
        // the cases in onFieldChange; 11 is the number of view slots that mapBindings fills.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        goodsAddressAddress = (TextView) bindings[3];
        // Each view that has a binding expression has its tag cleared once it is stored; the views
        // in slots 8 to 10 are skipped.
        this.goodsAddressAddress.setTag(null);
        goodsAddressAddress1 = (TextView) bindings[4];
        this.goodsAddressAddress1.setTag(null);
        goodsAddressAddress2 = (TextView) bindings[5];
        this.goodsAddressAddress2.setTag(null);
        goodsAddressDefault = (TextView) bindings[6];
        this.goodsAddressDefault.setTag(null);
        goodsAddressItem = (RelativeLayout) bindings[8];
        goodsAddressMobile = (TextView) bindings[2];
        this.goodsAddressMobile.setTag(null);
        goodsAddressName = (TextView) bindings[1];
        this.goodsAddressName.setTag(null);
        goodsIschoosed = (ImageView) bindings[7];
        this.goodsIschoosed.setTag(null);
        itemDelete = (TextView) bindings[10];
        itemLayout = (LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        line = (View) bindings[9];
        setRootTag(root);
        // Queues a first pass that fills every view even before any bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x40 is enough because every mask tested in executeBindings includes
            // 0x40, so all six view groups refresh and all five fields are re-registered.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings takes and clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1, the bean, is accepted; any other id returns false to tell the caller
        // nothing was set, and a value of the wrong type throws ClassCastException.
        switch (variableId) {
            case 1:
                setBean((GoodsAddressModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setBean(GoodsAddressModel Bean) {
        this.mBean = Bean;
        synchronized (this) {
            // 0x20 is part of every mask, so a new bean refreshes all views and moves every
            // listener from the old model's fields to the new one's.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public GoodsAddressModel getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 isDefault, 1
        // mobile, 2 name, 3 isChoosed, 4 area. Returning true tells the base class that a rebind
        // is needed; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanIsDefault((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeBeanMobile((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeBeanName((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeBeanIsChoosed((ObservableField<Boolean>) object, fieldId);
            case 4 :
                return onChangeBeanArea((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanIsDefault(ObservableField<Integer> BeanIsDefault, int fieldId) {
        // Only notification id 0, the id an ObservableField sends when its value is set, marks the
        // bit; other ids are ignored. The four handlers below follow the same pattern with their
        // own bit.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBeanMobile(ObservableField<String> BeanMobile, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBeanName(ObservableField<String> BeanName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBeanIsChoosed(ObservableField<Boolean> BeanIsChoosed, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBeanArea(ObservableField<String> BeanArea, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a field change that arrives while the
        // views are being updated sets a fresh bit for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer beanIsDefaultGet = null;
        java.lang.String beanMobileGet = null;
        java.lang.String beanNameGet = null;
        java.lang.Boolean beanIsChoosedGet = null;
        android.databinding.ObservableField<java.lang.Boolean> beanIsChoosed = null;
        java.lang.String beanDetail = null;
        boolean beanIsChoosedGetUnboxed = false;
        com.ralvomex.mall.model.GoodsAddressModel bean = mBean;
        java.lang.String beanAddress = null;
        int beanIsChoosedViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.String> beanMobile = null;
        android.databinding.ObservableField<java.lang.String> beanName = null;
        java.lang.String beanAreaGet = null;
        int beanIsDefaultInt1ViewVISIBLEViewGONE = 0;
        boolean beanIsDefaultInt1 = false;
        android.databinding.ObservableField<java.lang.String> beanArea = null;
        android.databinding.ObservableField<java.lang.Integer> beanIsDefault = null;

        // 0x7f covers all seven dirty bits; with none set, nothing is read from the model.
        if ((dirtyFlags & 0x7fL) != 0) {


            // address and detail are plain reads, not observables, so they are refreshed only for
            // a new bean or a full refresh (0x60), never for a field change.
            if ((dirtyFlags & 0x60L) != 0) {

                    if (bean != null) {
                        // read bean.address
                        beanAddress = bean.address;
                        // read bean.detail
                        beanDetail = bean.getDetail();
                    }
            }
            // Example: after isDefault.set(...), the flags are 0x1, and 0x1 & 0x61 is non-zero, so
            // only this block and the matching view update below run.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (bean != null) {
                        // read bean.isDefault
                        beanIsDefault = bean.isDefault;
                    }
                    // Listens to the current bean's isDefault (null when there is no bean) under
                    // slot 0, so later changes to it arrive in onFieldChange.
                    updateRegistration(0, beanIsDefault);


                    if (beanIsDefault != null) {
                        // read bean.isDefault.get()
                        beanIsDefaultGet = beanIsDefault.get();
                    }


                    // read safeUnbox(bean.isDefault.get())
                    beanIsDefaultInt1 = DynamicUtil.safeUnbox(beanIsDefaultGet) == 1;
                if((dirtyFlags & 0x61L) != 0) {
                    if(beanIsDefaultInt1) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read safeUnbox(bean.isDefault.get()) == 1 ? View.VISIBLE : View.GONE
                    beanIsDefaultInt1ViewVISIBLEViewGONE = beanIsDefaultInt1 ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (bean != null) {
                        // read bean.mobile
                        beanMobile = bean.mobile;
                    }
                    // Same registration pattern: slot 1 tracks the mobile field of whatever bean
                    // is current.
                    updateRegistration(1, beanMobile);


                    if (beanMobile != null) {
                        // read bean.mobile.get()
                        beanMobileGet = beanMobile.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (bean != null) {
                        // read bean.name
                        beanName = bean.name;
                    }
                    updateRegistration(2, beanName);


                    if (beanName != null) {
                        // read bean.name.get()
                        beanNameGet = beanName.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (bean != null) {
                        // read bean.isChoosed
                        beanIsChoosed = bean.isChoosed;
                    }
                    updateRegistration(3, beanIsChoosed);


                    if (beanIsChoosed != null) {
                        // read bean.isChoosed.get()
                        beanIsChoosedGet = beanIsChoosed.get();
                    }


                    // read safeUnbox(bean.isChoosed.get())
                    beanIsChoosedGetUnboxed = DynamicUtil.safeUnbox(beanIsChoosedGet);
                if((dirtyFlags & 0x68L) != 0) {
                    if(beanIsChoosedGetUnboxed) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read safeUnbox(bean.isChoosed.get()) ? View.VISIBLE : View.GONE
                    beanIsChoosedViewVISIBLEViewGONE = beanIsChoosedGetUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (bean != null) {
                        // read bean.area
                        beanArea = bean.area;
                    }
                    // Slot 4 tracks area; its text goes to goodsAddressAddress1 below.
                    updateRegistration(4, beanArea);


                    if (beanArea != null) {
                        // read bean.area.get()
                        beanAreaGet = beanArea.get();
                    }
            }
        }
        // Views are written only after all reads, using the same masks, so a pass triggered by one
        // field touches only that field's view. detail goes to goodsAddressAddress and address to
        // goodsAddressAddress2.
        if ((dirtyFlags & 0x60L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressAddress, beanDetail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressAddress2, beanAddress);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressAddress1, beanAreaGet);
        }
        // Visibility follows the value computed above; the view is only shown or hidden, and its
        // text is never changed.
        if ((dirtyFlags & 0x61L) != 0) {

            this.goodsAddressDefault.setVisibility(beanIsDefaultInt1ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressMobile, beanMobileGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressName, beanNameGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.goodsIschoosed.setVisibility(beanIsChoosedViewVISIBLEViewGONE);
        }
    }
    /**
     * Uses the default binding component; the parent and attach flag are passed on unchanged.
     */
    public static ItemGoodsAddressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGoodsAddressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates item_goods_address and builds the binding for it.
        return (ItemGoodsAddressBinding)DataBindingUtil.<ItemGoodsAddressBinding>inflate(inflater, com.ralvomex.mall.R.layout.item_goods_address, root, attachToRoot, bindingComponent);
    }
    public static ItemGoodsAddressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGoodsAddressBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the tag check
        // below applies.
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.item_goods_address, null, false), bindingComponent);
    }
    public static ItemGoodsAddressBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGoodsAddressBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag that names this layout; any other view, including one whose
        // tag is null, throws instead of being bound to the wrong views.
        if (!"layout/item_goods_address_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemGoodsAddressBinding(bindingComponent, view);
    }
}
