/*
 * Binds an order-confirmation layout to a ShopModel and a shared click listener: it copies the
 * model's names, prices, counts and visibility flags into views, and pushes text typed into two
 * DeleteEditText views back into the model's ObservableFields. Setters, observed-field callbacks
 * and invalidateAll only set bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits and refreshes only the views whose inputs changed. The shop and its
 * needInvoice, specModel, invoiceHead and note members are observed through local field ids 0 to
 * 4, and the nested ones are registered again on each pass that reads them. Instances come from
 * the static inflate and bind methods, which reject a root whose tag does not match.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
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
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.model.ShopSpecificationModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.ShSwitchView;
import com.ralvomex.xlibs.widget.md.MaterialRelativeLayout;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

/**
 * Holds direct references to the layout's views, plus the two variables (shop and click) that
 * drive their content.
 */
public class ActivityOrderConfirmBinding extends ViewDataBinding {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array for views that have an id but no binding
     * expression; these use slots 21 to 33, after the tagged views in slots 0 to 20.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentView, 21);
        sViewsWithIds.put(R.id.address_img, 22);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.layout, 23);
        sViewsWithIds.put(R.id.address_user_name, 24);
        sViewsWithIds.put(R.id.address_mobile, 25);
        sViewsWithIds.put(R.id.address_detail, 26);
        sViewsWithIds.put(R.id.checked, 27);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.order_img, 28);
        sViewsWithIds.put(R.id.note_description_layout, 29);
        sViewsWithIds.put(R.id.note_description, 30);
        sViewsWithIds.put(R.id.mall_switch, 31);
        sViewsWithIds.put(R.id.get_invoice_header, 32);
        sViewsWithIds.put(R.id.buy_now_layout, 33);
    }

    public final TextView addressDetail;
    public final ImageView addressImg;
    public final TextView addressMobile;
    public final TextView addressUserName;
    public final MaterialTextView buyNow;
    public final LinearLayout buyNowLayout;
    public final DeleteEditText buyValidity;
    public final ImageView checked;
    public final LinearLayout contentView;
    public final TextView getInvoiceHeader;
    public final LinearLayout getInvoiceHeaderLayout;
    // 发票抬头
    public final DeleteEditText invoiceHeaderName;
    public final LinearLayout layout;
    public final LinearLayout layoutFreight;
    public final MaterialTextView mallPayAlipay;
    public final MaterialTextView mallPayWechat;
    public final ShSwitchView mallSwitch;
    /**
     * The mboundView fields are views that carry binding expressions but no id, so they are
     * reachable only through these private references.
     */
    private final LinearLayout mboundView0;
    private final TextView mboundView10;
    private final TextView mboundView12;
    private final android.view.View mboundView13;
    private final RelativeLayout mboundView14;
    private final TextView mboundView3;
    private final TextView mboundView6;
    private final TextView mboundView7;
    private final android.view.View mboundView8;
    public final TextView noteDescription;
    public final LinearLayout noteDescriptionLayout;
    public final NetImageView orderImg;
    public final TextView orderName;
    public final TextView packageName;
    public final MaterialRelativeLayout receiveAddress;
    public final MaterialTextView selectAddress;
    public final TextView totalPrice;
    private android.view.View.OnClickListener mClick;
    private ShopModel mShop;
    /**
     * Runs when the text of buyValidity changes and copies it into shop.note. If mShop or its note
     * field is null, the typed text stays only in the view.
     */
    private InverseBindingListener buyValidityandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of shop.note
            String shopNote = TextViewBindingAdapter.getTextString(buyValidity);
            // shop.note
            android.databinding.ObservableField<java.lang.String> shopNote1 = null;
            // shop
            com.ralvomex.mall.model.ShopModel shop = mShop;
            // shop != null
            boolean shopJavaLangObjectNull = false;
            // shop.note != null
            boolean shopNoteJavaLangObjectNull = false;

            shopJavaLangObjectNull = (shop) != (null);
            if (shopJavaLangObjectNull) {


                shopNote1 = shop.note;
                shopNoteJavaLangObjectNull = (shopNote1) != (null);
                if (shopNoteJavaLangObjectNull) {


                    // Setting the field notifies slot 4, so onChangeShopNote sets bit 0x10 and a
                    // later pass writes this same text back to buyValidity.
                    shopNote1.set(((java.lang.String) (shopNote)));
                }
            }
        }
    };
    /**
     * Mirrors the listener above for invoiceHeaderName and shop.invoiceHead, which reports through
     * slot 3 and bit 0x8.
     */
    private InverseBindingListener invoiceHeaderNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of shop.invoiceHead
            String shopInvoiceHead = TextViewBindingAdapter.getTextString(invoiceHeaderName);
            // shop.invoiceHead
            android.databinding.ObservableField<java.lang.String> shopInvoiceHead1 = null;
            // shop
            com.ralvomex.mall.model.ShopModel shop = mShop;
            // shop != null
            boolean shopJavaLangObjectNull = false;
            // shop.invoiceHead != null
            boolean shopInvoiceHeadJavaLangObjectNull = false;

            shopJavaLangObjectNull = (shop) != (null);
            if (shopJavaLangObjectNull) {


                shopInvoiceHead1 = shop.invoiceHead;
                shopInvoiceHeadJavaLangObjectNull = (shopInvoiceHead1) != (null);
                if (shopInvoiceHeadJavaLangObjectNull) {


                    shopInvoiceHead1.set(((java.lang.String) (shopInvoiceHead)));
                }
            }
        }
    };
    /**
     * Bit meanings are 0x1 shop replaced, 0x2 needInvoice, 0x4 specModel, 0x8 invoiceHead, 0x10
     * note, 0x20 click and 0x40 full refresh. It starts with every bit set until the constructor's
     * invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;

    public ActivityOrderConfirmBinding(DataBindingComponent bindingComponent, View root) {
        // The 5 is the number of observable slots, matching local field ids 0 to 4 handled in
        // onFieldChange.
        super(bindingComponent, root, 5);
        // 34 NUM_BINDINGS
        final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        // Slots 0 to 20 hold views tagged in the layout and slots 21 to 33 hold the id-only views
        // from sViewsWithIds. Each cast must match the view's real type, or construction throws
        // ClassCastException.
        this.addressDetail = (TextView) bindings[26];
        this.addressImg = (ImageView) bindings[22];
        this.addressMobile = (TextView) bindings[25];
        this.addressUserName = (TextView) bindings[24];
        this.buyNow = (MaterialTextView) bindings[20];
        // Clearing the tag removes the binding marker left on each expression-bound view once
        // mapping has found it; the id-only views are not touched here.
        this.buyNow.setTag(null);
        this.buyNowLayout = (LinearLayout) bindings[33];
        this.buyValidity = (DeleteEditText) bindings[11];
        this.buyValidity.setTag(null);
        this.checked = (ImageView) bindings[27];
        this.contentView = (LinearLayout) bindings[21];
        this.getInvoiceHeader = (TextView) bindings[32];
        this.getInvoiceHeaderLayout = (LinearLayout) bindings[15];
        this.getInvoiceHeaderLayout.setTag(null);
        this.invoiceHeaderName = (DeleteEditText) bindings[16];
        this.invoiceHeaderName.setTag(null);
        this.layout = (LinearLayout) bindings[23];
        this.layoutFreight = (LinearLayout) bindings[9];
        this.layoutFreight.setTag(null);
        this.mallPayAlipay = (MaterialTextView) bindings[17];
        this.mallPayAlipay.setTag(null);
        this.mallPayWechat = (MaterialTextView) bindings[18];
        this.mallPayWechat.setTag(null);
        this.mallSwitch = (ShSwitchView) bindings[31];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.view.View) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.noteDescription = (TextView) bindings[30];
        this.noteDescriptionLayout = (LinearLayout) bindings[29];
        this.orderImg = (NetImageView) bindings[28];
        this.orderName = (TextView) bindings[4];
        this.orderName.setTag(null);
        this.packageName = (TextView) bindings[5];
        this.packageName.setTag(null);
        this.receiveAddress = (MaterialRelativeLayout) bindings[2];
        this.receiveAddress.setTag(null);
        this.selectAddress = (MaterialTextView) bindings[1];
        this.selectAddress.setTag(null);
        this.totalPrice = (TextView) bindings[19];
        this.totalPrice.setTag(null);
        // Associates this binding with the root view, before the first refresh is requested.
        setRootTag(root);
        // Called last, after every final field is assigned, so the first executeBindings fills all
        // views and attaches both text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses plain assignment rather than OR: earlier bits can be dropped because every
            // section mask in executeBindings contains 0x40, so all sections run anyway.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including a lone full-refresh request.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable ids 2 and 4 are known. Any other id returns false and changes nothing,
        // while a value of the wrong type throws ClassCastException from the cast.
        switch (variableId) {
            case 2:
                setClick((android.view.View.OnClickListener) variable);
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
        // Registers the new shop at slot 0 before storing it, so the listener moves off the
        // previous shop and its notifications reach onChangeShop.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized (this) {
            // Bit 0x1 is part of every model mask (0x41, 0x43, 0x45, 0x49, 0x51), so replacing the
            // shop recomputes every shop-derived view and re-registers the nested fields.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id (4) under which setVariable accepts the shop.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public ShopModel getShop() {
        return mShop;
    }

    public void setClick(android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            // Bit 0x20 is matched only by mask 0x60, so a new listener is reapplied without
            // re-reading the model.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public android.view.View.OnClickListener getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot given to updateRegistration. Returning true tells the
        // base class that a rebind is needed, and an unknown slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeShop((ShopModel) object, fieldId);
            case 1:
                return onChangeShopNeedInvoice((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2:
                return onChangeShopSpecModel((ShopSpecificationModel) object, fieldId);
            case 3:
                return onChangeShopInvoiceHead((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4:
                return onChangeShopNote((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeShop(ShopModel Shop, int fieldId) {
        // Only a field id of 0 marks the shop dirty. A notification carrying any other property id
        // returns false and leaves the views as they are.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x2 is read by mask 0x43 only, so a needInvoice change recomputes just the invoice
     * header layout's visibility.
     */
    private boolean onChangeShopNeedInvoice(ObservableField<Boolean> ShopNeedInvoice, int fieldId) {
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

    /**
     * Bit 0x4 falls under mask 0x45, which refreshes only the spec name and spec price texts.
     */
    private boolean onChangeShopSpecModel(ShopSpecificationModel ShopSpecModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x8 falls under mask 0x49, which refreshes only the invoiceHeaderName text.
     */
    private boolean onChangeShopInvoiceHead(ObservableField<String> ShopInvoiceHead, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x10 falls under mask 0x51, which refreshes only the buyValidity text.
     */
    private boolean onChangeShopNote(ObservableField<String> ShopNote, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are read and cleared together under the lock. A change that arrives while the
        // views update then sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // shop.goodsFreight
        java.lang.String shopGoodsFreight = null;
        // shop.goodsVat == 1
        boolean shopGoodsVatInt1 = false;
        // shop.goodsVat
        int shopGoodsVat = 0;
        // shopSpecModelGoodsSpecName
        java.lang.String shopSpecModelGoodsSpecName = null;
        // shop
        com.ralvomex.mall.model.ShopModel shop = mShop;
        // shopNeedInvoice == null ? null : shopNeedInvoice.get()
        java.lang.Boolean shopNeedInvoiceGet = null;
        // shopGoodsDelivery > 0 ? View.VISIBLE : View.GONE
        int shopGoodsDeliveryInt0ViewVISIBLEViewGONE = 0;
        // shopInvoiceHead != null
        boolean shopInvoiceHeadJavaLangObjectNull = false;
        // shopInvoiceHead
        android.databinding.ObservableField<java.lang.String> shopInvoiceHead = null;
        // shopNote
        android.databinding.ObservableField<java.lang.String> shopNote = null;
        // shopNote != null
        boolean shopNoteJavaLangObjectNull = false;
        // shop.supplierName_no_head
        java.lang.String shopSupplierNameNoHead = null;
        // shopGoodsVat == 1 ? View.VISIBLE : View.GONE
        int shopGoodsVatInt1ViewVISIBLEViewGONE = 0;
        // click
        android.view.View.OnClickListener click = mClick;
        // shopNeedInvoice
        android.databinding.ObservableField<java.lang.Boolean> shopNeedInvoice = null;
        // shopGoodsDelivery
        int shopGoodsDelivery = 0;
        // shop.goodsNum
        java.lang.String shopGoodsNum = null;
        // shop.finalPrice
        java.lang.String shopFinalPrice = null;
        // shopInvoiceHeadGet
        java.lang.String shopInvoiceHeadGet = null;
        // shopSpecModelGoodsPrice
        java.lang.String shopSpecModelGoodsPrice = null;
        // shop.goodsName
        java.lang.String shopGoodsName = null;
        // shopGoodsDelivery > 0
        boolean shopGoodsDeliveryInt0 = false;
        // shopNeedInvoiceViewVISIBLEViewGONE
        int shopNeedInvoiceViewVISIBLEViewGONE = 0;
        // shopNote.get()
        java.lang.String shopNoteGet = null;
        // shop.totalPrice
        java.lang.String shopTotalPrice = null;
        // shopSpecModel
        com.ralvomex.mall.model.ShopSpecificationModel shopSpecModel = null;

        // Mask 0x5f covers every model bit plus the full refresh, so a click-only change (0x20)
        // skips all model reads.
        if ((dirtyFlags & 0x5fL) != 0) {


            // Runs when the shop was replaced or a full refresh is due. For example, dirty 0x10
            // alone skips this block, so prices and names are not re-read.
            if ((dirtyFlags & 0x41L) != 0) {

                // With a null shop, the strings stay null and goodsVat and goodsDelivery stay 0,
                // so texts are cleared and both visibility groups become GONE.
                if (shop != null) {
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsFreight
                    shopGoodsFreight = shop.getGoodsFreight();
                    // read shop.goodsNum
                    shopGoodsNum = shop.getGoodsNum();
                    // read shop.goodsVat
                    shopGoodsVat = shop.goodsVat;
                    // read shop.goodsDelivery
                    shopGoodsDelivery = shop.getGoodsDelivery();
                    // read shop.finalPrice
                    shopFinalPrice = shop.getFinalPrice();
                    // read shop.totalPrice
                    shopTotalPrice = shop.getTotalPrice();
                    // read shop.supplierName_no_head
                    shopSupplierNameNoHead = shop.getSupplierNameNoHead();
                }


                // goodsVat 1 gives VISIBLE for mboundView13 and mboundView14, while 0 or 2 gives
                // GONE. goodsDelivery 3 shows layoutFreight and mboundView8, while 0 or -5 hides
                // them.
                shopGoodsVatInt1 = (shopGoodsVat) == (1);
                // read shopGoodsDelivery > 0
                shopGoodsDeliveryInt0 = (shopGoodsDelivery) > (0);
                if ((dirtyFlags & 0x41L) != 0) {
                    if (shopGoodsVatInt1) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x41L) != 0) {
                    if (shopGoodsDeliveryInt0) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }


                // read shopGoodsVat == 1 ? View.VISIBLE : View.GONE
                shopGoodsVatInt1ViewVISIBLEViewGONE = ((shopGoodsVatInt1) ? (View.VISIBLE) : (View.GONE));
                // read shopGoodsDelivery > 0 ? View.VISIBLE : View.GONE
                shopGoodsDeliveryInt0ViewVISIBLEViewGONE = ((shopGoodsDeliveryInt0) ? (View.VISIBLE) : (View.GONE));
            }
            // Runs when the shop was replaced, needInvoice changed, or a full refresh is due.
            if ((dirtyFlags & 0x43L) != 0) {


                if (shop != null) {
                    // read shop.needInvoice
                    shopNeedInvoice = shop.needInvoice;
                }
                // Registering on every pass makes slot 1 follow whatever needInvoice object the
                // current shop holds now, or none when shop or the field is null.
                updateRegistration(1, shopNeedInvoice);


                if (shopNeedInvoice != null) {
                    // read shopNeedInvoice.get()
                    shopNeedInvoiceGet = shopNeedInvoice.get();
                }
                // read safeUnbox(shopNeedInvoice.get()), null counts as false
                boolean androidDatabindingDynamicUtilSafeUnboxShopNeedInvoiceGet = DynamicUtil.safeUnbox(shopNeedInvoiceGet);
                if ((dirtyFlags & 0x43L) != 0) {
                    if (androidDatabindingDynamicUtilSafeUnboxShopNeedInvoiceGet) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }


                // read safeUnbox(shopNeedInvoice.get()) ? View.VISIBLE : View.GONE
                shopNeedInvoiceViewVISIBLEViewGONE = ((androidDatabindingDynamicUtilSafeUnboxShopNeedInvoiceGet) ? (View.VISIBLE) : (View.GONE));
            }
            // Runs when the shop was replaced, specModel reported a change, or a full refresh is
            // due.
            if ((dirtyFlags & 0x45L) != 0) {



                if (shop != null) {
                    // read shop.specModel
                    shopSpecModel = shop.specModel;
                }
                // As with needInvoice, slot 2 is re-pointed at the current specModel on every pass
                // through this block.
                updateRegistration(2, shopSpecModel);


                // A null specModel leaves both spec strings null, which clears packageName and
                // mboundView6.
                if (shopSpecModel != null) {
                    // read shopSpecModel.goodsSpecName
                    shopSpecModelGoodsSpecName = shopSpecModel.getGoodsSpecName();
                    // read shopSpecModel.goodsPrice
                    shopSpecModelGoodsPrice = shopSpecModel.getGoodsPrice();
                }
            }
            // Runs when the shop was replaced, invoiceHead changed, or a full refresh is due. It
            // also re-points slot 3 at the current invoiceHead field.
            if ((dirtyFlags & 0x49L) != 0) {



                if (shop != null) {
                    // read shop.invoiceHead
                    shopInvoiceHead = shop.invoiceHead;
                }
                updateRegistration(3, shopInvoiceHead);


                // read shop.invoiceHead != null
                shopInvoiceHeadJavaLangObjectNull = (shopInvoiceHead) != (null);
                // A missing invoiceHead field leaves the text null, so invoiceHeaderName is
                // cleared rather than left unchanged.
                if (shopInvoiceHeadJavaLangObjectNull) {

                    // read shop.invoiceHead.get()
                    shopInvoiceHeadGet = shopInvoiceHead.get();
                }
            }
            // Runs for a replaced shop, a note change or a full refresh, and re-points slot 4 at
            // the current note field.
            if ((dirtyFlags & 0x51L) != 0) {



                if (shop != null) {
                    // read shop.note
                    shopNote = shop.note;
                }
                updateRegistration(4, shopNote);


                // read shop.note != null
                shopNoteJavaLangObjectNull = (shopNote) != (null);
                if (shopNoteJavaLangObjectNull) {

                    // read shop.note.get()
                    shopNoteGet = shopNote.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {

            // The same listener goes to all five views, so the handler has to tell them apart by
            // the view it receives. A null click clears their listeners.
            this.buyNow.setOnClickListener(click);
            this.mallPayAlipay.setOnClickListener(click);
            this.mallPayWechat.setOnClickListener(click);
            this.receiveAddress.setOnClickListener(click);
            this.selectAddress.setOnClickListener(click);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // Uses the same mask as the block that read shopNoteGet, so the value written here is
            // always freshly computed, never the default null.
            TextViewBindingAdapter.setText(this.buyValidity, shopNoteGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {


            // Watchers are attached only on a full refresh, which is the first pass after
            // construction or after an explicit invalidateAll. The listener fields keep the same
            // instances across passes.
            TextViewBindingAdapter.setTextWatcher(this.buyValidity, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, buyValidityandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.invoiceHeaderName, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, invoiceHeaderNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // Uses the visibility computed from needInvoice, where a null or false value gives
            // GONE.
            this.getInvoiceHeaderLayout.setVisibility(shopNeedInvoiceViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // Written under the same mask as the block that read shopInvoiceHeadGet.
            TextViewBindingAdapter.setText(this.invoiceHeaderName, shopInvoiceHeadGet);
        }
        // One shop replacement updates all these views together from the values read in the 0x41
        // block. The VAT pair and the freight pair each share one computed visibility.
        if ((dirtyFlags & 0x41L) != 0) {

            // read shopGoodsDelivery > 0 ? View.VISIBLE : View.GONE
            this.layoutFreight.setVisibility(shopGoodsDeliveryInt0ViewVISIBLEViewGONE);
            // read shop.goodsFreight
            TextViewBindingAdapter.setText(this.mboundView10, shopGoodsFreight);
            // read shop.totalPrice
            TextViewBindingAdapter.setText(this.mboundView12, shopTotalPrice);
            // read shopGoodsVat == 1 ? View.VISIBLE : View.GONE
            this.mboundView13.setVisibility(shopGoodsVatInt1ViewVISIBLEViewGONE);
            // read shopGoodsVat == 1 ? View.VISIBLE : View.GONE
            this.mboundView14.setVisibility(shopGoodsVatInt1ViewVISIBLEViewGONE);
            // read shop.supplierName_no_head
            TextViewBindingAdapter.setText(this.mboundView3, shopSupplierNameNoHead);
            // read shop.goodsNum
            TextViewBindingAdapter.setText(this.mboundView7, shopGoodsNum);
            // read shopGoodsDelivery > 0 ? View.VISIBLE : View.GONE
            this.mboundView8.setVisibility(shopGoodsDeliveryInt0ViewVISIBLEViewGONE);
            // read shop.goodsName
            TextViewBindingAdapter.setText(this.orderName, shopGoodsName);
            // read shop.finalPrice
            TextViewBindingAdapter.setText(this.totalPrice, shopFinalPrice);
        }
        // Both spec texts come from the specModel read in the 0x45 block.
        if ((dirtyFlags & 0x45L) != 0) {

            // read shopSpecModelGoodsPrice
            TextViewBindingAdapter.setText(this.mboundView6, shopSpecModelGoodsPrice);
            // read shopSpecModelGoodsSpecName
            TextViewBindingAdapter.setText(this.packageName, shopSpecModelGoodsSpecName);
        }
    }

    /**
     * Falls back to the default binding component.
     */
    public static ActivityOrderConfirmBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout resource comes from the com.dallavan.hcn.pub R class, while most view ids come from
     * com.ralvomex.mall.R. Both must resolve to the same layout.
     */
    public static ActivityOrderConfirmBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityOrderConfirmBinding) DataBindingUtil.<ActivityOrderConfirmBinding>inflate(inflater, com.dallavan.hcn.pub.R.layout.activity_order_confirm, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent, so the layout is built detached and then checked and bound by bind.
     */
    public static ActivityOrderConfirmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a null parent and attachToRoot false, the root's layout_ attributes are not applied
     * until the caller adds the view to a parent.
     */
    public static ActivityOrderConfirmBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.activity_order_confirm, null, false), bindingComponent);
    }

    /**
     * Binds an already inflated view using the default component.
     */
    public static ActivityOrderConfirmBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOrderConfirmBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag. Any other tag, including null, throws a
        // RuntimeException that names the tag found.
        if (!"layout/activity_order_confirm_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // All view lookups and the first refresh request happen inside the constructor.
        return new ActivityOrderConfirmBinding(bindingComponent, view);
    }
}
