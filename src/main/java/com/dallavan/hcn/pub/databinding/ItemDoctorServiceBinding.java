/*
 * Binds one inflated list-item layout to an ItemDoctorServiceModel, pushing its observable strings
 * and ints into text, background, visibility, text colour and image views and wiring its click
 * listeners onto six views. A change starts when setViewModel is called or a registered observable
 * fires. Either one sets a bit in mDirtyFlags and schedules a rebind. executeBindings then takes
 * and clears the mask, re-registers observers for the dirty fields, reads their current values and
 * applies only the affected views. mDirtyFlags is the state shared between these paths and is only
 * touched inside synchronized(this).
 */
package com.dallavan.hcn.pub.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.ItemDoctorServiceModel;

public class ItemDoctorServiceBinding extends android.databinding.ViewDataBinding  {

    /**
     * Null, so mapBindings collects no views from included layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings collects no extra views that have only an id and no binding expression.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final com.app.tanklib.bitmap.view.RoundImageView ivAvatar;
    /**
     * Root of the item, index 0 in the mapped bindings array; it receives no values and no
     * listeners here.
     */
    private final LinearLayout mboundView0;
    /**
     * Shows residentName, with its background from residentTextBg and its visibility from
     * residentTextVisible.
     */
    private final TextView mboundView1;
    /**
     * Visibility comes from rlVisible and clicks go to onClickListenerBreak.
     */
    private final RelativeLayout mboundView10;
    /**
     * The most heavily bound view: text from textName, background from textBg, visibility from
     * textVisible, colour from textColor and clicks from onClickListenerSign.
     */
    private final TextView mboundView11;
    /**
     * Only receives onClickListenerDoctorDetail, through the standard View click listener.
     */
    private final RelativeLayout mboundView2;
    /**
     * Shows docTeam.
     */
    private final TextView mboundView5;
    /**
     * Shows serViceCenter.
     */
    private final TextView mboundView6;
    /**
     * Only receives the model's plain onClickListener.
     */
    private final RelativeLayout mboundView7;
    /**
     * Clicks go to onClickListenerConsult.
     */
    private final RelativeLayout mboundView8;
    /**
     * Clicks go to onClickListenerService.
     */
    private final RelativeLayout mboundView9;
    /**
     * Shows docName.
     */
    public final TextView tvName;
    // variables
    private ItemDoctorServiceModel mViewModel;
    /**
     * Bit map: 0x1 textBg, 0x2 textName, 0x4 residentTextBg, 0x8 residentName, 0x10 docName, 0x20
     * serViceCenter, 0x40 rlVisible, 0x80 residentTextVisible, 0x100 textVisible, 0x200 textColor,
     * 0x400 imageUrl, 0x800 docTeam, 0x1000 model replaced, 0x2000 full refresh; the all-ones
     * start value is overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemDoctorServiceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 tells the base class how many observable slots to track; it matches localFieldId
        // 0 to 11 in onFieldChange and the slots passed to updateRegistration.
        super(bindingComponent, root, 12);
        // Walks the view tree and returns the tagged views in a 12-entry array; index 3 is the
        // avatar and index 4 is tvName, and the other indices match the mboundView suffixes.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.ivAvatar = (com.app.tanklib.bitmap.view.RoundImageView) bindings[3];
        // Each mapped view has its layout tag cleared once it is captured; only the root keeps a
        // tag, through setRootTag.
        this.ivAvatar.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.RelativeLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.tvName = (android.widget.TextView) bindings[4];
        this.tvName.setTag(null);
        // Stores this binding on the root so the binding can be looked up again from the view.
        setRootTag(root);
        // Forces a first full pass, so every view gets a value even if no observable ever fires.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but 0x2000 is part of every mask tested in
                // executeBindings, so all branches run on the next pass anyway.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit set, including the field bits set by observers, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Id 6 is the viewModel variable; any other id returns false so the caller knows it
            // was not handled. A value of the wrong type fails the cast with a ClassCastException.
            case 6 :
                setViewModel((ItemDoctorServiceModel) variable);
                break;
            default :
                variableSet = false;
                break;
            }
        return variableSet;
    }

    /**
     * A null model is allowed; the next pass then clears every registration and applies defaults:
     * null text, zero ints and null listeners.
     */
    public void setViewModel(@Nullable ItemDoctorServiceModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1000 is in every mask, so replacing the model refreshes all views and moves every
            // observer registration to the new model's fields.
            mDirtyFlags |= 0x1000L;
        }
        // Notifies observers of the binding itself that the viewModel property (id 6) changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public ItemDoctorServiceModel getViewModel() {
        return mViewModel;
    }

    /**
     * localFieldId is the slot given to updateRegistration, so each case casts the object back to
     * the type registered in that slot. A true return means a bit was set and a rebind should
     * follow.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTextBg((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelTextName((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelResidentTextBg((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelResidentName((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelDocName((android.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeViewModelSerViceCenter((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeViewModelRlVisible((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelResidentTextVisible((android.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelTextVisible((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeViewModelTextColor((android.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeViewModelImageUrl((android.databinding.ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeViewModelDocTeam((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 (textBg). Only fieldId 0, the whole-value change that these observables report, marks
     * 0x1; any other id is ignored and returns false.
     */
    private boolean onChangeViewModelTextBg(android.databinding.ObservableInt ViewModelTextBg, int fieldId) {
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
    /**
     * Slot 1 (textName) sets 0x2, which refreshes the text of mboundView11.
     */
    private boolean onChangeViewModelTextName(android.databinding.ObservableField<String> ViewModelTextName, int fieldId) {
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
    /**
     * Slot 2 (residentTextBg) sets 0x4, which refreshes the background of mboundView1.
     */
    private boolean onChangeViewModelResidentTextBg(android.databinding.ObservableInt ViewModelResidentTextBg, int fieldId) {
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
    /**
     * Slot 3 (residentName) sets 0x8, which refreshes the text of mboundView1.
     */
    private boolean onChangeViewModelResidentName(android.databinding.ObservableField<String> ViewModelResidentName, int fieldId) {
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
    /**
     * Slot 4 (docName) sets 0x10, which refreshes tvName.
     */
    private boolean onChangeViewModelDocName(android.databinding.ObservableField<String> ViewModelDocName, int fieldId) {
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
    /**
     * Slot 5 (serViceCenter) sets 0x20, which refreshes mboundView6.
     */
    private boolean onChangeViewModelSerViceCenter(android.databinding.ObservableField<String> ViewModelSerViceCenter, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6 (rlVisible) sets 0x40, which refreshes the visibility of mboundView10.
     */
    private boolean onChangeViewModelRlVisible(android.databinding.ObservableInt ViewModelRlVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 7 (residentTextVisible) sets 0x80, which refreshes the visibility of mboundView1.
     */
    private boolean onChangeViewModelResidentTextVisible(android.databinding.ObservableInt ViewModelResidentTextVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 8 (textVisible) sets 0x100, which refreshes the visibility of mboundView11.
     */
    private boolean onChangeViewModelTextVisible(android.databinding.ObservableInt ViewModelTextVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 9 (textColor) sets 0x200, which refreshes the text colour of mboundView11.
     */
    private boolean onChangeViewModelTextColor(android.databinding.ObservableInt ViewModelTextColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 10 (imageUrl) sets 0x400, which reloads the avatar.
     */
    private boolean onChangeViewModelImageUrl(android.databinding.ObservableField<String> ViewModelImageUrl, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 11 (docTeam) sets 0x800, which refreshes mboundView5.
     */
    private boolean onChangeViewModelDocTeam(android.databinding.ObservableField<String> ViewModelDocTeam, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a change that arrives while views are
        // being updated sets new bits and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model or one of its observables is
        // null.
        int viewModelTextBgGet = 0;
        android.view.View.OnClickListener viewModelOnClickListener = null;
        android.databinding.ObservableInt viewModelTextBg = null;
        int viewModelResidentTextBgGet = 0;
        int viewModelRlVisibleGet = 0;
        android.databinding.ObservableField<String> viewModelDocName = null;
        java.lang.String viewModelTextNameGet = null;
        int viewModelTextVisibleGet = 0;
        java.lang.String viewModelDocTeamGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelTextName = null;
        com.dallavan.hcn.pub.mvvm.click.OnClickListener viewModelOnClickListenerConsult = null;
        com.dallavan.hcn.pub.mvvm.click.OnClickListener viewModelOnClickListenerService = null;
        java.lang.String viewModelResidentNameGet = null;
        int viewModelTextColorGet = 0;
        com.dallavan.hcn.pub.mvvm.click.OnClickListener viewModelOnClickListenerSign = null;
        android.databinding.ObservableInt viewModelTextVisible = null;
        int viewModelResidentTextVisibleGet = 0;
        android.databinding.ObservableInt viewModelRlVisible = null;
        android.view.View.OnClickListener viewModelOnClickListenerDoctorDetail = null;
        android.databinding.ObservableField<String> viewModelSerViceCenter = null;
        // A local copy keeps the whole pass on one model even if setViewModel runs meanwhile.
        com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.ItemDoctorServiceModel viewModel = mViewModel;
        java.lang.String viewModelSerViceCenterGet = null;
        android.databinding.ObservableInt viewModelTextColor = null;
        android.databinding.ObservableInt viewModelResidentTextVisible = null;
        java.lang.String viewModelDocNameGet = null;
        com.dallavan.hcn.pub.mvvm.click.OnClickListener viewModelOnClickListenerBreak = null;
        java.lang.String viewModelImageUrlGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelResidentName = null;
        android.databinding.ObservableField<java.lang.String> viewModelImageUrl = null;
        android.databinding.ObservableInt viewModelResidentTextBg = null;
        android.databinding.ObservableField<java.lang.String> viewModelDocTeam = null;

        // Example: only textBg fired, so dirtyFlags is 0x1. 0x1 & 0x3001 is nonzero and this block
        // runs, while 0x1 & 0x3002 is zero, so textName is neither re-read nor re-applied.
        if (((dirtyFlags & 0x3001L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.textBg
                    viewModelTextBg = viewModel.textBg;
                }
                // Points slot 0 at the current textBg observable and drops any observer on a
                // previous one; a null value leaves the slot unregistered.
                updateRegistration(0, viewModelTextBg);


                if (viewModelTextBg != null) {
                    // read viewModel.textBg.get()
                    viewModelTextBgGet = viewModelTextBg.get();
                }
        }
        // The listeners are plain fields with no observer, so they are re-read only when the model
        // is replaced or the binding is fully invalidated. Assigning a new listener on the same
        // model does not reach the views until setViewModel is called again.
        if (((dirtyFlags & 0x3000L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.onClickListener
                    viewModelOnClickListener = viewModel.onClickListener;
                    // read viewModel.onClickListenerConsult
                    viewModelOnClickListenerConsult = viewModel.onClickListenerConsult;
                    // read viewModel.onClickListenerService
                    viewModelOnClickListenerService = viewModel.onClickListenerService;
                    // read viewModel.onClickListenerDoctorDetail
                    viewModelOnClickListenerDoctorDetail = viewModel.onClickListenerDoctorDetail;
                    // read viewModel.onClickListenerSign
                    viewModelOnClickListenerSign = viewModel.onClickListenerSign;
                    // read viewModel.onClickListenerBreak
                    viewModelOnClickListenerBreak = viewModel.onClickListenerBreak;
                }
        }
        // Same pattern for textName: re-register slot 1, then read the string, which may itself be
        // null.
        if (((dirtyFlags & 0x3002L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.textName
                    viewModelTextName = viewModel.textName;
                }
                updateRegistration(1, viewModelTextName);


                if (viewModelTextName != null) {
                    // read viewModel.textName.get()
                    viewModelTextNameGet = viewModelTextName.get();
                }
        }
        // residentTextBg in slot 2 becomes an int for the background of mboundView1.
        if (((dirtyFlags & 0x3004L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.residentTextBg
                    viewModelResidentTextBg = viewModel.residentTextBg;
                }
                updateRegistration(2, viewModelResidentTextBg);


                if (viewModelResidentTextBg != null) {
                    // read viewModel.residentTextBg.get()
                    viewModelResidentTextBgGet = viewModelResidentTextBg.get();
                }
        }
        // residentName in slot 3 becomes the text of mboundView1.
        if (((dirtyFlags & 0x3008L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.residentName
                    viewModelResidentName = viewModel.residentName;
                }
                updateRegistration(3, viewModelResidentName);


                if (viewModelResidentName != null) {
                    // read viewModel.residentName.get()
                    viewModelResidentNameGet = viewModelResidentName.get();
                }
        }
        // docName in slot 4 becomes the text of tvName.
        if (((dirtyFlags & 0x3010L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.docName
                    viewModelDocName = viewModel.docName;
                }
                updateRegistration(4, viewModelDocName);


                if (viewModelDocName != null) {
                    // read viewModel.docName.get()
                    viewModelDocNameGet = viewModelDocName.get();
                }
        }
        // serViceCenter in slot 5 becomes the text of mboundView6.
        if (((dirtyFlags & 0x3020L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.serViceCenter
                    viewModelSerViceCenter = viewModel.serViceCenter;
                }
                updateRegistration(5, viewModelSerViceCenter);


                if (viewModelSerViceCenter != null) {
                    // read viewModel.serViceCenter.get()
                    viewModelSerViceCenterGet = viewModelSerViceCenter.get();
                }
        }
        // rlVisible in slot 6 becomes the visibility value for mboundView10.
        if (((dirtyFlags & 0x3040L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.rlVisible
                    viewModelRlVisible = viewModel.rlVisible;
                }
                updateRegistration(6, viewModelRlVisible);


                if (viewModelRlVisible != null) {
                    // read viewModel.rlVisible.get()
                    viewModelRlVisibleGet = viewModelRlVisible.get();
                }
        }
        // residentTextVisible in slot 7 becomes the visibility value for mboundView1.
        if (((dirtyFlags & 0x3080L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.residentTextVisible
                    viewModelResidentTextVisible = viewModel.residentTextVisible;
                }
                updateRegistration(7, viewModelResidentTextVisible);


                if (viewModelResidentTextVisible != null) {
                    // read viewModel.residentTextVisible.get()
                    viewModelResidentTextVisibleGet = viewModelResidentTextVisible.get();
                }
        }
        // textVisible in slot 8 becomes the visibility value for mboundView11.
        if (((dirtyFlags & 0x3100L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.textVisible
                    viewModelTextVisible = viewModel.textVisible;
                }
                updateRegistration(8, viewModelTextVisible);


                if (viewModelTextVisible != null) {
                    // read viewModel.textVisible.get()
                    viewModelTextVisibleGet = viewModelTextVisible.get();
                }
        }
        // textColor in slot 9 becomes the raw colour int for mboundView11.
        if (((dirtyFlags & 0x3200L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.textColor
                    viewModelTextColor = viewModel.textColor;
                }
                updateRegistration(9, viewModelTextColor);


                if (viewModelTextColor != null) {
                    // read viewModel.textColor.get()
                    viewModelTextColorGet = viewModelTextColor.get();
                }
        }
        // imageUrl in slot 10 becomes the string handed to the avatar loader.
        if (((dirtyFlags & 0x3400L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.imageUrl
                    viewModelImageUrl = viewModel.imageUrl;
                }
                updateRegistration(10, viewModelImageUrl);


                if (viewModelImageUrl != null) {
                    // read viewModel.imageUrl.get()
                    viewModelImageUrlGet = viewModelImageUrl.get();
                }
        }
        // docTeam in slot 11 becomes the text of mboundView5.
        if (((dirtyFlags & 0x3800L) != 0)) {


                if (viewModel != null) {
                    // read viewModel.docTeam
                    viewModelDocTeam = viewModel.docTeam;
                }
                updateRegistration(11, viewModelDocTeam);


                if (viewModelDocTeam != null) {
                    // read viewModel.docTeam.get()
                    viewModelDocTeamGet = viewModelDocTeam.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3400L) != 0) {

            // Receives null when there is no model or no URL; what it shows in that case is up to
            // the adapter.
            com.dallavan.hcn.pub.mvvm.bindingadapter.imageview.ImageViewBindingAdapter.uri(this.ivAvatar, viewModelImageUrlGet);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            // Each setter below checks the same mask as its read block, so it never applies a
            // value that was not read in this pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelResidentNameGet);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.setBg(this.mboundView1, viewModelResidentTextBgGet);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.setVisible(this.mboundView1, viewModelResidentTextVisibleGet);
        }
        // Four views go through clickCommand with the app's own listener type, and mboundView2 and
        // mboundView7 use the platform View.OnClickListener. A null model passes null to all six.
        if ((dirtyFlags & 0x3000L) != 0) {

            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.clickCommand(this.mboundView10, viewModelOnClickListenerBreak);
            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.clickCommand(this.mboundView11, viewModelOnClickListenerSign);
            this.mboundView2.setOnClickListener(viewModelOnClickListenerDoctorDetail);
            this.mboundView7.setOnClickListener(viewModelOnClickListener);
            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.clickCommand(this.mboundView8, viewModelOnClickListenerConsult);
            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.clickCommand(this.mboundView9, viewModelOnClickListenerService);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            // Whatever rlVisible holds is passed on unchanged; when the observable is missing, 0
            // is passed.
            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.setVisible(this.mboundView10, viewModelRlVisibleGet);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelTextNameGet);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            // mboundView1 and mboundView11 each take three or four separate bindings, so a single
            // field change touches only the one property whose bit is set.
            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.setBg(this.mboundView11, viewModelTextBgGet);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            com.dallavan.hcn.pub.mvvm.bindingadapter.view.ViewBindingAdapter.setVisible(this.mboundView11, viewModelTextVisibleGet);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            // When textColor is missing, the default 0 is passed, which as an ARGB colour is fully
            // transparent text.
            this.mboundView11.setTextColor(viewModelTextColorGet);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelDocTeamGet);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelSerViceCenterGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, viewModelDocNameGet);
        }
    }
    @NonNull
    public static ItemDoctorServiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDoctorServiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the item layout through DataBindingUtil; with attachToRoot false the parent is
        // used only for layout parameters.
        return (ItemDoctorServiceBinding)android.databinding.DataBindingUtil.inflate(inflater, com.dallavan.hcn.pub.R.layout.item_doctor_service, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDoctorServiceBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDoctorServiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout parameters from a container, then
        // binds through the tag check below.
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.item_doctor_service, null, false), bindingComponent);
    }
    @NonNull
    public static ItemDoctorServiceBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDoctorServiceBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from this item layout carries this tag; any other view fails fast
        // with a RuntimeException that names the tag it found.
        if (!"layout/item_doctor_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views and runs invalidateAll, so a full pass is scheduled as
        // soon as the binding exists.
        return new ItemDoctorServiceBinding(bindingComponent, view);
    }
}
