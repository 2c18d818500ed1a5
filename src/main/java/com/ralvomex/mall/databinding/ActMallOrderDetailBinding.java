/*
 * Binds an OrderModel to the order-detail screen: state and countdown text, express and address
 * rows, invoice info, the first item's spec, the single shop's name, count and price, the amount,
 * the message and two action buttons. Three observables are watched, each under its own local
 * field id and dirty bit: the order itself, its singleShop and the first entry of its goods list.
 * A change in one of them therefore re-runs only the view group that depends on it. setBean and
 * the onChange handlers only set bits and schedule a rebind. executeBindings takes a snapshot of
 * the bits, reads values for each group whose mask matches, re-registers the nested observables,
 * and then writes text and visibility.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.OrderExtraModel;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

import java.util.List;

public class ActMallOrderDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are found by resource id only, in slots 19 to 25, and executeBindings gives them
     * no values.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.order_state_layout, 19);
        sViewsWithIds.put(R.id.order_exp_img, 20);
        sViewsWithIds.put(R.id.order_address, 21);
        sViewsWithIds.put(R.id.order_address_img, 22);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.order_img, 23);
        sViewsWithIds.put(R.id.note_description_layout, 24);
        sViewsWithIds.put(R.id.note_description, 25);
    }

    /**
     * Bit 0x1 means goods[0] changed, 0x2 means singleShop changed, 0x4 means the order changed or
     * was replaced, and 0x8 comes from invalidateAll. Starting at -1 keeps every bit set until the
     * constructor's invalidateAll replaces the value.
     */
    private long mDirtyFlags = -1;
    private OrderModel mBean;


    public final DeleteEditText buyValidity;
    private final LinearLayout mboundView0;
    private final TextView mboundView15;
    private final View mboundView6;
    public final TextView noteDescription;
    public final LinearLayout noteDescriptionLayout;
    public final RelativeLayout orderAddress;
    public final ImageView orderAddressImg;
    public final TextView orderAddressNo;
    public final TextView orderAddressTitle;
    public final RelativeLayout orderExp;
    public final ImageView orderExpImg;
    public final TextView orderExpNo;
    public final TextView orderExpTitle;
    public final TextView orderExtar;
    public final NetImageView orderImg;
    public final TextView orderInvoce;
    public final MaterialTextView orderLeftBtn;
    public final MaterialTextView orderRightBtn;
    public final TextView orderShopName;
    public final TextView orderShopNum;
    public final TextView orderShopPrice;
    public final TextView orderState;
    public final LinearLayout orderStateLayout;
    public final TextView orderSurplusTime;
    public final TextView packageName;


    public ActMallOrderDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observed objects. It matches local field ids 0, 1 and 2, which
        // updateRegistration and onFieldChange use.
        super(bindingComponent, root, 3);
        // There are 26 slots: tagged views in slots 0 to 18 receive values, and slots 19 to 25
        // come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.buyValidity = (DeleteEditText) bindings[14];
        this.buyValidity.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView15 = (TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView6 = (View) bindings[6];
        this.mboundView6.setTag(null);
        this.noteDescription = (TextView) bindings[25];
        this.noteDescriptionLayout = (LinearLayout) bindings[24];
        this.orderAddress = (RelativeLayout) bindings[21];
        this.orderAddressImg = (ImageView) bindings[22];
        this.orderAddressNo = (TextView) bindings[9];
        this.orderAddressNo.setTag(null);
        this.orderAddressTitle = (TextView) bindings[8];
        this.orderAddressTitle.setTag(null);
        this.orderExp = (RelativeLayout) bindings[3];
        this.orderExp.setTag(null);
        this.orderExpImg = (ImageView) bindings[20];
        this.orderExpNo = (TextView) bindings[5];
        this.orderExpNo.setTag(null);
        this.orderExpTitle = (TextView) bindings[4];
        this.orderExpTitle.setTag(null);
        this.orderExtar = (TextView) bindings[16];
        this.orderExtar.setTag(null);
        this.orderImg = (NetImageView) bindings[23];
        this.orderInvoce = (TextView) bindings[7];
        this.orderInvoce.setTag(null);
        this.orderLeftBtn = (MaterialTextView) bindings[17];
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn = (MaterialTextView) bindings[18];
        this.orderRightBtn.setTag(null);
        this.orderShopName = (TextView) bindings[10];
        this.orderShopName.setTag(null);
        this.orderShopNum = (TextView) bindings[13];
        this.orderShopNum.setTag(null);
        this.orderShopPrice = (TextView) bindings[12];
        this.orderShopPrice.setTag(null);
        this.orderState = (TextView) bindings[1];
        this.orderState.setTag(null);
        this.orderStateLayout = (LinearLayout) bindings[19];
        this.orderSurplusTime = (TextView) bindings[2];
        this.orderSurplusTime.setTag(null);
        this.packageName = (TextView) bindings[11];
        this.packageName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x8 is set, and every mask in executeBindings (0xc, 0xd, 0xe) includes it, so
            // all three view groups refresh.
            mDirtyFlags = 0x8L;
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
            // Only variable id 1 is handled; any other id returns false.
            case 1 :
                setBean((OrderModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setBean(OrderModel Bean) {
        // The listener moves from the previous order to the new one before the field is stored.
        // Property changes on an old order then no longer mark this binding dirty.
        updateRegistration(2, Bean);
        this.mBean = Bean;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public OrderModel getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change notification is routed by the local field id it was registered under: 0 is
        // goods[0], 1 is singleShop and 2 is the order.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanGoods0((ShopModel) object, fieldId);
            case 1 :
                return onChangeBeanSingleShop((ShopModel) object, fieldId);
            case 2 :
                return onChangeBean((OrderModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanGoods0(ShopModel BeanGoods0, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the item dirty. A notification with any other property id
            // returns false and schedules nothing.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBeanSingleShop(ShopModel BeanSingleShop, int fieldId) {
        switch (fieldId) {
            // The same rule applies here: only fieldId 0 sets bit 0x2.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBean(OrderModel Bean, int fieldId) {
        switch (fieldId) {
            // A notification from the order is ignored unless it carries fieldId 0. For example, a
            // property-specific notification returns false and the screen keeps its old values.
            case 0: {
                synchronized (this) {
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
        synchronized (this) {
            // The bits are copied and cleared under the lock before any model is read. A change
            // during binding therefore sets new bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String beanCommonInvoiceInfo = null;
        String beanGoods0GoodsSpecName = null;
        boolean beanLeftBtnVisible = false;
        OrderExtraModel beanCommon = null;
        String beanSingleShopGoodsName = null;
        String beanCommonShippingExpressName = null;
        int beanNeedExpViewVISIBLEViewGONE = 0;
        String beanCommonOrderMessage = null;
        String beanOrderStateTxt = null;
        boolean beanCommonGoodsVat = false;
        ShopModel beanSingleShop = null;
        String beanLeftBtn = null;
        String beanRightBtn = null;
        String beanOrderDescription = null;
        String beanSingleShopGoodsNum = null;
        String beanSurplusTime = null;
        List<ShopModel> beanGoods = null;
        int beanLeftBtnVisibleViewVISIBLEViewGONE = 0;
        String beanCommonReciverTitle = null;
        String beanOrderAmount = null;
        String beanShippingCode = null;
        boolean beanNeedExp = false;
        String beanSingleShopGoodsPrice = null;
        int beanCommonGoodsVatViewVISIBLEViewGONE = 0;
        ShopModel beanGoods0 = null;
        String beanCommonAddress = null;
        OrderModel bean = mBean;

        // Mask 0xc covers a changed or replaced order (0x4) and invalidateAll (0x8). A change to
        // goods[0] alone (0x1) or to singleShop alone (0x2) skips this block.
        if ((dirtyFlags & 0xcL) != 0) {


                // With a null order every string stays null and every flag stays false. The left
                // button, the express row, the invoice text and mboundView6 then all become GONE.
                if (bean != null) {
                    // read bean.common
                    beanCommon = bean.getCommon();
                    // read bean.shippingCode
                    beanShippingCode = bean.getShippingCode();
                    // read bean.orderAmount
                    beanOrderAmount = bean.getOrderAmount();
                    // read bean.orderStateTxt
                    beanOrderStateTxt = bean.getOrderStateTxt();
                    // read bean.rightBtn
                    beanRightBtn = bean.getRightBtn();
                    // read bean.leftBtn
                    beanLeftBtn = bean.getLeftBtn();
                    // read bean.surplusTime
                    beanSurplusTime = bean.getSurplusTime();
                    // read bean.leftBtnVisible
                    beanLeftBtnVisible = bean.getLeftBtnVisible();
                    // read bean.needExp
                    beanNeedExp = bean.needExp();
                    // read bean.orderDescription
                    beanOrderDescription = bean.getOrderDescription();
                }
                // These branch bits go only into the local copy, after mDirtyFlags was cleared, so
                // they never carry over to the next pass.
                if ((dirtyFlags & 0xcL) != 0) {
                    if (beanLeftBtnVisible) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0xcL) != 0) {
                    if (beanNeedExp) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // common can be null even when the order is not. Its texts then stay null and
                    // goodsVat stays false, which hides the invoice.
                    if (beanCommon != null) {
                        // read bean.common.invoiceInfo
                        beanCommonInvoiceInfo = beanCommon.getInvoiceInfo();
                        // read bean.common.shippingExpressName
                        beanCommonShippingExpressName = beanCommon.getShippingExpressName();
                        // read bean.common.orderMessage
                        beanCommonOrderMessage = beanCommon.getOrderMessage();
                        // read bean.common.goodsVat
                        beanCommonGoodsVat = beanCommon.getGoodsVat();
                        // read bean.common.address
                        beanCommonAddress = beanCommon.getAddress();
                        // read bean.common.reciverTitle
                        beanCommonReciverTitle = beanCommon.getReciverTitle();
                    }
                    if ((dirtyFlags & 0xcL) != 0) {
                        if (beanCommonGoodsVat) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                    // If leftBtnVisible is true the button gets VISIBLE; if false it gets GONE, so
                    // it takes up no layout space.
                    if((dirtyFlags & 0xcL) != 0) {
                        if(beanLeftBtnVisible) {
                            beanLeftBtnVisibleViewVISIBLEViewGONE = android.view.View.VISIBLE;
                        } else {
                            beanLeftBtnVisibleViewVISIBLEViewGONE = android.view.View.GONE;
                        }
                    }
                    if((dirtyFlags & 0xcL) != 0) {
                        if(beanNeedExp) {
                            beanNeedExpViewVISIBLEViewGONE = android.view.View.VISIBLE;
                        } else {
                            beanNeedExpViewVISIBLEViewGONE = android.view.View.GONE;
                        }
                    }
                    // One goodsVat flag drives both the invoice text and mboundView6, so the two
                    // show and hide together.
                    if((dirtyFlags & 0xcL) != 0) {
                        if(beanCommonGoodsVat) {
                            beanCommonGoodsVatViewVISIBLEViewGONE = android.view.View.VISIBLE;
                        } else {
                            beanCommonGoodsVatViewVISIBLEViewGONE = android.view.View.GONE;
                        }
                    }
        }
        // Mask 0xd adds goods[0]'s own bit 0x1 to the order bits. For example, flags of 0x1 give
        // 0x1 & 0xd = 1 here but 0 against 0xc and 0xe, so only packageName is refreshed.
        if ((dirtyFlags & 0xdL) != 0) {


                    if (bean != null) {
                        // read bean.goods
                        beanGoods = bean.goods;
                    }


                    if (beanGoods != null) {
                        // read getFromList(bean.goods, 0)
                        beanGoods0 = getFromList(beanGoods, 0);
                    }
                // The item is re-registered on every pass, so the listener follows whichever entry
                // is currently first. Passing null drops the registration held for id 0.
                updateRegistration(0, beanGoods0);


                    if (beanGoods0 != null) {
                        // read getFromList(bean.goods, 0).goodsSpecName
                        beanGoods0GoodsSpecName = beanGoods0.getGoodsSpecName();
                    }
        }
        // Mask 0xe pairs singleShop's bit 0x2 with the order bits. A singleShop notification (0x2)
        // reaches only this block and the shop-text writes below.
        if ((dirtyFlags & 0xeL) != 0) {


                    if (bean != null) {
                        // read bean.singleShop
                        beanSingleShop = bean.getSingleShop();
                    }
                // singleShop is re-registered in the same way under local id 1, following the
                // object the order currently returns.
                updateRegistration(1, beanSingleShop);


                    if (beanSingleShop != null) {
                        // read bean.singleShop.goodsName
                        beanSingleShopGoodsName = beanSingleShop.getGoodsName();
                        // read bean.singleShop.goodsNum
                        beanSingleShopGoodsNum = beanSingleShop.getGoodsNum();
                        // read bean.singleShop.goodsPrice
                        beanSingleShopGoodsPrice = beanSingleShop.getGoodsPrice();
                    }
        }
        // After setBean the flags hold 0x4, and 0x4 is nonzero against 0xc, 0xd and 0xe, so all
        // three write groups run. The reads above are finished before any view is touched.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.buyValidity, beanCommonOrderMessage);
            TextViewBindingAdapter.setText(this.mboundView15, beanOrderAmount);
            // mboundView6 is a plain View with no text; only its visibility is bound.
            this.mboundView6.setVisibility(beanCommonGoodsVatViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.orderAddressNo, beanCommonAddress);
            TextViewBindingAdapter.setText(this.orderAddressTitle, beanCommonReciverTitle);
            this.orderExp.setVisibility(beanNeedExpViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.orderExpNo, beanShippingCode);
            TextViewBindingAdapter.setText(this.orderExpTitle, beanCommonShippingExpressName);
            TextViewBindingAdapter.setText(this.orderExtar, beanOrderDescription);
            TextViewBindingAdapter.setText(this.orderInvoce, beanCommonInvoiceInfo);
            this.orderInvoce.setVisibility(beanCommonGoodsVatViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.orderLeftBtn, beanLeftBtn);
            this.orderLeftBtn.setVisibility(beanLeftBtnVisibleViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.orderRightBtn, beanRightBtn);
            TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
            TextViewBindingAdapter.setText(this.orderSurplusTime, beanSurplusTime);
        }
        // The shop texts become null when singleShop is null, which clears any earlier name, count
        // and price.
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.orderShopName, beanSingleShopGoodsName);
            TextViewBindingAdapter.setText(this.orderShopNum, beanSingleShopGoodsNum);
            TextViewBindingAdapter.setText(this.orderShopPrice, beanSingleShopGoodsPrice);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // packageName shows the first goods entry's spec name, or null when the list or that
            // entry is null.
            TextViewBindingAdapter.setText(this.packageName, beanGoods0GoodsSpecName);
        }
    }
    public static ActMallOrderDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActMallOrderDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActMallOrderDetailBinding)DataBindingUtil.<ActMallOrderDetailBinding>inflate(inflater, com.dallavan.hcn.pub.R.layout.act_mall_order_detail, root, attachToRoot, bindingComponent);
    }
    public static ActMallOrderDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActMallOrderDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent, so the root is not attached and gets no layout
        // params from a container.
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.act_mall_order_detail, null, false), bindingComponent);
    }
    public static ActMallOrderDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActMallOrderDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag is null or names another layout fails the equals check and throws a
        // RuntimeException instead of being wrapped.
        if (!"layout/act_mall_order_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActMallOrderDetailBinding(bindingComponent, view);
    }
}
