/*
 * Binds one EvaluatModel to the act_evaluat_list row, filling the buyer name, evaluation text,
 * time and a rating bar. The constructor locates the views with mapBindings and then calls
 * invalidateAll, so the row is bound once even before a model is set. setEva stores the model,
 * sets a dirty bit and schedules a rebind. executeBindings later takes and clears the dirty bits
 * under the object's lock and copies the model's values into the views. The static inflate
 * overloads all end in bind or DataBindingUtil, and bind rejects a root whose tag does not name
 * this layout.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.xlibs.widget.NetImageView;
import com.dallavan.hcn.pub.R;

public class ActEvaluatListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are found by resource id rather than by binding tag. eva_avatar lands in slot 5
     * of the bindings array, and executeBindings never writes to it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.eva_avatar, 5);
    }

    /**
     * Bit 0x1 is set by setEva and bit 0x2 by invalidateAll, and executeBindings refreshes every
     * bound view when either is set. Starting at -1 sets every bit until the constructor's
     * invalidateAll replaces the value.
     */
    private long mDirtyFlags = -1;
    private EvaluatModel mEva;


    public final NetImageView evaAvatar;
    public final TextView evaContent;
    public final TextView evaName;
    public final TextView evaTime;
    private final RelativeLayout mboundView0;
    public final RatingBar ratingBar1;


    public ActEvaluatListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are six slots: indices 0 to 4 come from the layout's binding tags and index 5 from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.evaAvatar = (NetImageView) bindings[5];
        this.evaContent = (TextView) bindings[2];
        // The tag was only needed to map the view, so it is cleared once the view is in its slot.
        this.evaContent.setTag(null);
        this.evaName = (TextView) bindings[1];
        this.evaName.setTag(null);
        this.evaTime = (TextView) bindings[3];
        this.evaTime.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ratingBar1 = (RatingBar) bindings[4];
        this.ratingBar1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so it drops a pending 0x1 bit. That does no harm,
            // because 0x2 alone passes the same 0x3 mask and gives the same full refresh.
            mDirtyFlags = 0x2L;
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
        // Only variable id 3 is accepted. Any other id returns false, so the caller knows this
        // binding ignored it.
        switch (variableId) {
            case 3 :
                setEva((EvaluatModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setEva(EvaluatModel Eva) {
        // The field is written outside the lock; only the dirty bits are guarded.
        this.mEva = Eva;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // Nothing is bound here; the rebind is only scheduled, and executeBindings runs later.
        super.requestRebind();
    }
    public EvaluatModel getEva() {
        return mEva;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so changes inside an EvaluatModel appear only after setEva
        // or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared in one locked step. A setEva that arrives during
            // binding sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EvaluatModel eva = mEva;
        int evaEvaluationLevel = 0;
        String evaEvaluationTime = null;
        String evaBuyerName = null;
        String evaEvaluationInfo = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null model the text views receive null and the rating falls back to 0.
            if (eva != null) {
                // read eva.evaluationLevel
                evaEvaluationLevel = eva.getEvaluationLevel();
                // read eva.evaluationTime
                evaEvaluationTime = eva.getEvaluationTime();
                // read eva.buyerName
                evaBuyerName = eva.getBuyerName();
                // read eva.evaluationInfo
                evaEvaluationInfo = eva.getEvaluationInfo();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.evaContent, evaEvaluationInfo);
            TextViewBindingAdapter.setText(this.evaName, evaBuyerName);
            TextViewBindingAdapter.setText(this.evaTime, evaEvaluationTime);
            // The int level widens to the float rating, so a level of 4 shows as 4.0.
            this.ratingBar1.setRating(evaEvaluationLevel);
        }
    }
    public static ActEvaluatListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActEvaluatListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActEvaluatListBinding)DataBindingUtil.<ActEvaluatListBinding>inflate(inflater, com.ralvomex.mall.R.layout.act_evaluat_list, root, attachToRoot, bindingComponent);
    }
    public static ActEvaluatListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActEvaluatListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.act_evaluat_list, null, false), bindingComponent);
    }
    public static ActEvaluatListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActEvaluatListBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag is null or names another layout fails the equals check and throws a
        // RuntimeException instead of being wrapped.
        if (!"layout/act_evaluat_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActEvaluatListBinding(bindingComponent, view);
    }
}
