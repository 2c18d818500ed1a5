/*
 * Data binding for the add-goods-address screen. It pushes a GoodsAddressModel and a click
 * listener into the screen's views. A bit in mDirtyFlags marks each input that changed.
 * executeBindings reads and clears those bits, then re-reads and re-sets only the views whose
 * masks match. Observable fields are watched through updateRegistration, so a later change to
 * mobile, name or area sets its bit again and triggers a rebind. The static inflate and bind
 * methods create instances, and bind rejects views that do not carry the expected layout tag.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.ShSwitchView;

public class ActAddNewGoodsAddressBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expression, mapped to slots 5 to 7 of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.temp, 5);
        sViewsWithIds.put(R.id.goods_address_set_default, 6);
        sViewsWithIds.put(R.id.default_address, 7);
    }
    // views
    public final TextView addGoodsAddressArea;
    public final DeleteEditText addGoodsAddressDetail;
    public final DeleteEditText addGoodsAddressMobile;
    public final DeleteEditText addGoodsAddressName;
    public final ShSwitchView defaultAddress;
    public final LinearLayout goodsAddressSetDefault;
    private final LinearLayout rootView;
    public final TextView temp;
    // variables
    private View.OnClickListener mClick;
    private GoodsAddressModel mBean;

    public ActAddNewGoodsAddressBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the number of observable fields this binding watches, matching local ids 0 to 2 in
        // onFieldChange.
        super(bindingComponent, root, 3);
        // Slots 1 to 4 hold views with binding expressions and slot 0 the root. Their tags are
        // cleared below so the generated tags are not left on the views.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.addGoodsAddressArea = (TextView) bindings[3];
        this.addGoodsAddressArea.setTag(null);
        this.addGoodsAddressDetail = (DeleteEditText) bindings[4];
        this.addGoodsAddressDetail.setTag(null);
        this.addGoodsAddressMobile = (DeleteEditText) bindings[2];
        this.addGoodsAddressMobile.setTag(null);
        this.addGoodsAddressName = (DeleteEditText) bindings[1];
        this.addGoodsAddressName.setTag(null);
        this.defaultAddress = (ShSwitchView) bindings[7];
        this.goodsAddressSetDefault = (LinearLayout) bindings[6];
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        this.temp = (TextView) bindings[5];
        setRootTag(root);
        // This overwrites mDirtyFlags' all-ones start value with 0x20, so the first
        // executeBindings sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 matches every mask in executeBindings (0x37, 0x28 and the four field
                // masks), so all views are re-set on the next pass.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any variable this layout does not use, such as BR.shop, so callers can
        // tell the id was ignored.
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (BR.bean == variableId) {
            setBean((GoodsAddressModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(View.OnClickListener click) {
        this.mClick = click;
        synchronized(this) {
            // Flag 3 (0x8) matches only mask 0x28, so a new listener re-sets only the area view's
            // click handler.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    public View.OnClickListener getClick() {
        return mClick;
    }
    public void setBean(GoodsAddressModel bean) {
        this.mBean = bean;
        synchronized(this) {
            // Flag 4 (0x10) matches every field mask, so a new bean re-reads address, mobile, name
            // and area and re-registers all three observables.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }
    public GoodsAddressModel getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids are those passed to updateRegistration in executeBindings: 0 for mobile, 1 for
        // name and 2 for area.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanMobile((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeBeanName((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeBeanArea((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanMobile(ObservableField<String> BeanMobile, int fieldId) {
        switch (fieldId) {
            // Only BR._all sets the bit; any other field id returns false and causes no rebind.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBeanName(ObservableField<String> BeanName, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBeanArea(ObservableField<String> BeanArea, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change that arrives during this
            // pass sets a fresh bit and schedules another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beanMobileGet = null;
        java.lang.String beanNameGet = null;
        java.lang.String beanAreaGet = null;
        android.databinding.ObservableField<java.lang.String> beanMobile = null;
        android.databinding.ObservableField<java.lang.String> beanArea = null;
        com.ralvomex.mall.model.GoodsAddressModel bean = mBean;
        View.OnClickListener click = mClick;
        android.databinding.ObservableField<java.lang.String> beanName = null;
        java.lang.String beanAddress = null;

        // 0x37 covers every bit except the click bit, so a pass caused only by setClick skips
        // reading the bean.
        if ((dirtyFlags & 0x37L) != 0) {


                // address is a plain field, not an observable, so it is read again only when the
                // bean is replaced or everything is invalidated.
                if ((dirtyFlags & 0x30L) != 0) {

                        if (bean != null) {
                            // read bean.address
                            beanAddress = bean.address;
                        }
                }
                // Example: a change to bean.mobile sets 0x1; 0x1 & 0x31 is non-zero and 0x1 & 0x30
                // is zero, so only the mobile view is updated.
                if ((dirtyFlags & 0x31L) != 0) {


                        if (bean != null) {
                            // read bean.mobile
                            beanMobile = bean.mobile;
                        }
                        // The registration runs even when beanMobile is null, which drops the
                        // listener from a previous bean's field.
                        updateRegistration(0, beanMobile);


                        if (beanMobile != null) {
                            // read bean.mobile.get()
                            beanMobileGet = beanMobile.get();
                        }
                }
                if ((dirtyFlags & 0x32L) != 0) {


                        if (bean != null) {
                            // read bean.name
                            beanName = bean.name;
                        }
                        updateRegistration(1, beanName);


                        if (beanName != null) {
                            // read bean.name.get()
                            beanNameGet = beanName.get();
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {


                        if (bean != null) {
                            // read bean.area
                            beanArea = bean.area;
                        }
                        updateRegistration(2, beanArea);


                        if (beanArea != null) {
                            // read bean.area.get()
                            beanAreaGet = beanArea.get();
                        }
                }
        }
        // Runs when flag 3 or flag 5 is set; a null listener is applied as it stands.
        if ((dirtyFlags & 0x28L) != 0) {

            this.addGoodsAddressArea.setOnClickListener(click);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.addGoodsAddressArea, beanAreaGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            TextViewBindingAdapter.setText(this.addGoodsAddressDetail, beanAddress);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.addGoodsAddressMobile, beanMobileGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.addGoodsAddressName, beanNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bean.mobile
        flag 1 (0x2L): bean.name
        flag 2 (0x4L): bean.area
        flag 3 (0x8L): click
        flag 4 (0x10L): bean
        flag 5 (0x20L): null
    flag mapping end*/
    public static ActAddNewGoodsAddressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActAddNewGoodsAddressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActAddNewGoodsAddressBinding)DataBindingUtil.<ActAddNewGoodsAddressBinding>inflate(inflater, com.dallavan.hcn.pub.R.layout.act_add_new_goods_address, root, attachToRoot, bindingComponent);
    }
    public static ActAddNewGoodsAddressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActAddNewGoodsAddressBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.act_add_new_goods_address, null, false), bindingComponent);
    }
    public static ActAddNewGoodsAddressBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActAddNewGoodsAddressBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag; any other view makes bind throw instead of building
        // a binding on the wrong layout.
        if (!"layout/act_add_new_goods_address_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActAddNewGoodsAddressBinding(bindingComponent, view);
    }
}
