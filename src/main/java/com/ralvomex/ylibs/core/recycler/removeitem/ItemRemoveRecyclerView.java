/*
 * Feeds touch events to a GestureDetector alongside normal RecyclerView handling. A single tap is
 * resolved to the child under the finger and its adapter position, then routed to onDeleteClick or
 * onItemClick depending on the delete flag and the disabled positions. Scrolling still goes
 * through the superclass.
 */
package com.ralvomex.ylibs.core.recycler.removeitem;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list whose rows report taps; while delete is enabled a tap on a row (other than the
 * disabled positions) asks for its deletion instead.
 */
public class ItemRemoveRecyclerView extends RecyclerView {
    private OnItemClickListener mListener;
    private boolean mDeleteEnabled;
    private List<Integer> mDisableItems = new ArrayList<>();
    private final GestureDetector mDetector;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayoutManager defaults to vertical; a layout manager the caller sets later
        // replaces this one.
        setLayoutManager(new LinearLayoutManager(context));
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child == null || mListener == null) {
                    return false;
                }
                int position = getChildAdapterPosition(child);
                // contains boxes the int, so the list is matched by value; positions not in the
                // list can be deleted only while delete is enabled.
                if (mDeleteEnabled && !mDisableItems.contains(position)) {
                    mListener.onDeleteClick(position);
                } else {
                    mListener.onItemClick(child, position);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector sees every intercepted event, ACTION_DOWN included, without changing
        // whether the list intercepts.
        mDetector.onTouchEvent(e);
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // ACTION_DOWN is skipped here because it already reached the detector through
        // onInterceptTouchEvent, so the detector does not receive the same down twice.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            mDetector.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public boolean isDeleteEnabled() {
        return mDeleteEnabled;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        mDeleteEnabled = deleteEnabled;
    }

    /** Positions that can never be deleted. */
    public void setDisableItems(List<Integer> items) {
        mDisableItems = items == null ? new ArrayList<Integer>() : items;
    }
}
