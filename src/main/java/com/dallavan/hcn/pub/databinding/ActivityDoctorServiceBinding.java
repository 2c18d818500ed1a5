/*
 * Binds the doctor-service layout, a root LinearLayout holding a RecyclerView, to a
 * DoctorServiceModel. Setting the view model, or a change in the model's observed item list, sets
 * bits in mDirtyFlags and requests a rebind. executeBindings then snapshots and clears those bits
 * and acts only on the parts they mark. It installs a linear layout manager after invalidateAll
 * and rebuilds the adapter from the model's item view selector and item list. The item list is
 * watched as observable slot 0, so its changes return through onFieldChange.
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
import com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.DoctorServiceModel;
import com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice.ItemDoctorServiceModel;

import me.tatarka.bindingcollectionadapter.BindingCollectionAdapters;
import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter.LayoutManagers;
import me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory;

public class ActivityDoctorServiceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerView;
    // variables
    private DoctorServiceModel mViewModel;

    public ActivityDoctorServiceBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observable slots this binding tracks; only slot 0,
        // the item list, is used.
        super(bindingComponent, root, 1);
        // Maps two tagged views: index 0 is the root layout, index 1 the RecyclerView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView)bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 2 (0x4), yet the next executeBindings still does a full pass,
                // since its 0x7 checks include that bit.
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
                setViewModel((DoctorServiceModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(DoctorServiceModel ViewModel) {
        // The field is stored before the flag is raised, so the rebind reads the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public DoctorServiceModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the item list registered in executeBindings; other slots return false.
            case 0 :
                return onChangeViewModelItemViewModel((ObservableList<ItemDoctorServiceModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelItemViewModel(ObservableList<ItemDoctorServiceModel> ViewModelItemViewModel, int fieldId) {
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
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        me.tatarka.bindingcollectionadapter.ItemViewSelector<ItemDoctorServiceModel> ViewModelItemView = null;
        ObservableList<ItemDoctorServiceModel> ViewModelItemViewModel = null;
        DoctorServiceModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                // With no view model both values stay null, and the adapter is given a null list.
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
                // Runs only after invalidateAll. For example, setViewModel alone gives 0x2 & 0x4 =
                // 0, so the existing layout manager stays, while 0x2 & 0x7 is nonzero so the
                // adapter below is rebuilt.
                BindingRecyclerViewAdapters.setLayoutManager(this.recyclerView, LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // No custom adapter factory and no item id provider are passed.
                BindingRecyclerViewAdapters.setAdapter(this.recyclerView, BindingCollectionAdapters.toItemViewArg(ViewModelItemView), ViewModelItemViewModel, (BindingRecyclerViewAdapterFactory)null, (BindingRecyclerViewAdapter.ItemIds) null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.itemViewModel
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/

    public static ActivityDoctorServiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and returns the binding for it.
     */
    public static ActivityDoctorServiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {        return (ActivityDoctorServiceBinding)DataBindingUtil.<ActivityDoctorServiceBinding>inflate(inflater, R.layout.activity_doctor_service, root, attachToRoot, bindingComponent);
    }
    public static ActivityDoctorServiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDoctorServiceBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind checks the root tag.
        return bind(inflater.inflate(R.layout.activity_doctor_service, null, false), bindingComponent);
    }
    public static ActivityDoctorServiceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDoctorServiceBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including one with no tag,
        // throws.
        if (!"layout/activity_doctor_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDoctorServiceBinding(bindingComponent, view);
    }
}
