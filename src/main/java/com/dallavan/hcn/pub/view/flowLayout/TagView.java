/*
 * A checkable container that shows its checked state in three ways: the state_checked drawable
 * state for backgrounds, the selected flag of its first child, and a listener callback. Every
 * change goes through setChecked, which ignores a value equal to the current one.
 */
package com.dallavan.hcn.pub.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 流式布局中的标签：包着一个文字控件，点击切换选中状态
 */
public class TagView extends FrameLayout implements Checkable {
    private static final int[] CHECK_STATE = {android.R.attr.state_checked};

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TagView view, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 标签的内容控件（第一个子控件）
     */
    public View getTagView() {
        return getChildAt(0);
    }

    /**
     * Clicks toggle only after this has been called, because the click handler is installed here;
     * passing null still installs the handler.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (getTagView() != null) {
                getTagView().setSelected(checked);
            }
            if (listener != null) {
                // Fires for changes made in code as well as for clicks.
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECK_STATE);
        }
        return state;
    }
}
