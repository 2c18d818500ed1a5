/*
 * Binds the relice-contract layout to a ReliceContractModel: a root LinearLayout, a RecyclerView
 * and a bottom TextView. Setting the view model, or a change in its observed item list, sets bits
 * in mDirtyFlags and requests a rebind. executeBindings snapshots and clears those bits and acts
 * only on the parts they mark: it installs a linear layout manager after invalidateAll, rebuilds
 * the list adapter from the model's item view selector and items, and sets the model's click
 * listener on the bottom text. The item list is watched as observable slot 0, so its changes come
 * back through onFieldChange.
 */
package com.dallavan.hcn.pub.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.ItemReliceContractModel;
import com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.ReliceContractModel;

import me.tatarka.bindingcollectionadapter.BindingCollectionAdapters;
import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter.LayoutManagers;
import me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory;

public class ActivityReliceContractBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.widget.TextView tvBottom;
    // variables
    private ReliceContractModel mViewModel;

    public ActivityReliceContractBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observable slots this binding tracks; only slot 0,
        // the item list, is used.
        super(bindingComponent, root, 1);
        // Maps three tagged views: index 0 the root, 1 the RecyclerView, 2 the bottom TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView)bindings[1];
        this.recyclerView.setTag(null);
        this.tvBottom = (android.widget.TextView)bindings[2];
        this.tvBottom.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 2 (0x4) is set, but every check in executeBindings masks that bit in,
                // so the next pass binds all three views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind is still owed.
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
            // Only variable id 6 is accepted; any other id returns false so the caller knows
            // nothing was set.
            case 6 :
                setViewModel((ReliceContractModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(ReliceContractModel ViewModel) {
        // The field is stored before the flag is raised, so the rebind reads the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public ReliceContractModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the item list registered in executeBindings; other slots return false.
            case 0 :
                return onChangeViewModelItemViewModel((ObservableList<ItemReliceContractModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelItemViewModel(ObservableList<ItemReliceContractModel> ViewModelItemViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks flag 0x1 and reports a change; other ids are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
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
            // Flags are read and cleared under the lock, so changes made while binding set fresh
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener ViewModelOnClickListener = null;
        me.tatarka.bindingcollectionadapter.ItemViewSelector<ItemReliceContractModel> ViewModelItemView = null;
        ObservableList<ItemReliceContractModel> ViewModelItemViewModel = null;
        ReliceContractModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

            // The listener is re-read only when the model changed or everything was invalidated. A
            // list change alone gives 0x1 & 0x6 = 0, so the listener is left as is while the
            // adapter is still rebuilt.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onClickListener
                        ViewModelOnClickListener = viewModel.onClickListener;
                    }
            }
                // With no view model the selector and list stay null, and the adapter is given a
                // null list.
                if (viewModel != null) {
                    // read viewModel.itemView
                    ViewModelItemView = viewModel.itemView;
                    // read viewModel.itemViewModel
                    ViewModelItemViewModel = viewModel.itemViewModel;
                }
                // Moves the slot 0 observation to the current list, or to nothing when it is null.
                updateRegistration(0, ViewModelItemViewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // Runs only after invalidateAll, so a new view model keeps the existing layout
                // manager.
                BindingRecyclerViewAdapters.setLayoutManager(this.recyclerView, LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // No custom adapter factory and no item id provider are passed.
                BindingRecyclerViewAdapters.setAdapter(this.recyclerView, BindingCollectionAdapters.toItemViewArg(ViewModelItemView), ViewModelItemViewModel, (BindingRecyclerViewAdapterFactory)null, (BindingRecyclerViewAdapter.ItemIds) null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // With a null view model the listener is null, which clears any earlier click
                // handler on the bottom text.
                this.tvBottom.setOnClickListener(ViewModelOnClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.itemViewModel
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/

    public static ActivityReliceContractBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and returns the binding for it.
     */
    public static ActivityReliceContractBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {        return (ActivityReliceContractBinding)DataBindingUtil.<ActivityReliceContractBinding>inflate(inflater, R.layout.activity_relice_contract, root, attachToRoot, bindingComponent);
    }
    public static ActivityReliceContractBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityReliceContractBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind checks the root tag.
        return bind(inflater.inflate(R.layout.activity_relice_contract, null, false), bindingComponent);
    }
    public static ActivityReliceContractBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityReliceContractBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including one with no tag,
        // throws.
        if (!"layout/activity_relice_contract_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityReliceContractBinding(bindingComponent, view);
    }
}
