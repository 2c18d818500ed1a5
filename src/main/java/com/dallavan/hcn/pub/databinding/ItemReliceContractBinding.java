/*
 * Binds an ItemReliceContractModel to a row layout. The root RelativeLayout takes the model's
 * click listener, the ImageView shows the model's image value and the TextView shows the model's
 * item text. Setting the view model, or a change in either observable field, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits and updates
 * only the views the set bits reach. The static bind and inflate helpers build instances, and bind
 * rejects any view not tagged for this layout.
 */
package com.dallavan.hcn.pub.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.ItemReliceContractModel;

public class ItemReliceContractBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final ImageView ivDietBalanced;
    private final TextView mboundView2;
    public final RelativeLayout rlDietBalanced;
    // variables
    private ItemReliceContractModel mViewModel;

    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x8. Bits:
     * 0x1 item text changed, 0x2 image changed, 0x4 view model replaced, 0x8 full rebind.
     */
    private long mDirtyFlags = -1;

    public ItemReliceContractBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable fields watched: local id 0 for item and id 1 for
        // image, matching onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 2);
        // Collects the 3 views of the layout: index 0 is the root RelativeLayout, 1 the ImageView
        // and 2 the TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ivDietBalanced = (ImageView) bindings[1];
        this.ivDietBalanced.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.rlDietBalanced = (RelativeLayout) bindings[0];
        this.rlDietBalanced.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets all three views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single 0x8 bit is enough, because each mask in executeBindings (0xc, 0xd, 0xe)
            // includes it, so all three views update.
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
        // Variable id 6 is the only one this binding accepts; any other id returns false so the
        // caller knows nothing was set.
        switch (variableId) {
            case 6:
                setViewModel((ItemReliceContractModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(ItemReliceContractModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public ItemReliceContractModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local id 0 is the item field; the cast holds because registration slot 0 is only
                // ever given viewModel.item.
                return onChangeViewModelItem((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelImage((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelItem(ObservableField<String> ViewModelItem, int fieldId) {
        switch (fieldId) {
            // Only field id 0 counts as a change here; any other id returns false and no rebind is
            // scheduled.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelImage(ObservableInt ViewModelImage, int fieldId) {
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
        synchronized (this) {
            // Takes the flags and clears them in one locked step, so a change that arrives while
            // views are being set marks fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> viewModelItem = null;
        ItemReliceContractModel viewModel = mViewModel;
        ObservableInt viewModelImage = null;
        View.OnClickListener viewModelOnClickListener = null;
        int viewModelImageGet = 0;
        String viewModelItemGet = null;

        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xcL) != 0) {
                if (viewModel != null) {
                    // read viewModel.onClickListener
                    viewModelOnClickListener = viewModel.onClickListener;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.item
                    viewModelItem = viewModel.item;
                }
                // Re-points watch slot 0 at the current item field; with a null view model this
                // passes null and nothing is watched in that slot.
                updateRegistration(0, viewModelItem);

                // read viewModel.item.get()
                if (viewModelItem != null) {
                    viewModelItemGet = viewModelItem.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.image
                    viewModelImage = viewModel.image;
                }
                updateRegistration(1, viewModelImage);

                // read viewModel.image.get()
                if (viewModelImage != null) {
                    viewModelImageGet = viewModelImage.get();
                }
            }
        }
        // Example: only the item changed, so dirtyFlags is 0x1. 0x1 & 0xd is nonzero and the text
        // is set, while 0x1 & 0xe and 0x1 & 0xc are zero, so the image and listener are left
        // alone. With a null view model the defaults apply: image 0, text null, listener null.
        if ((dirtyFlags & 0xeL) != 0) {
            com.dallavan.hcn.pub.mvvm.bindingadapter.imageview.ImageViewBindingAdapter.image(this.ivDietBalanced, viewModelImageGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelItemGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.rlDietBalanced.setOnClickListener(viewModelOnClickListener);
        }
    }

    public static ItemReliceContractBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemReliceContractBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemReliceContractBinding)DataBindingUtil.<ItemReliceContractBinding>inflate(inflater, R.layout.item_relice_contract, root, attachToRoot, bindingComponent);
    }
    public static ItemReliceContractBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemReliceContractBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params are applied to the root.
        return bind(inflater.inflate(R.layout.item_relice_contract, null, false), bindingComponent);
    }
    public static ItemReliceContractBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemReliceContractBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check ensures the view came from item_relice_contract; any other tag, including
        // null, throws.
        if (!"layout/item_relice_contract_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemReliceContractBinding(bindingComponent, view);
    }
}
