/*
 * Adds swipe-to-reveal deletion to a RecyclerView. A horizontal drag scrolls the row's item_layout
 * left by at most the delete button's width, and on release the row snaps fully open or closed.
 * Touch state is shared across events: onInterceptTouchEvent picks the row on the down event and
 * takes over once the move is clearly horizontal, then onTouchEvent scrolls that row. Click
 * listeners are set on every attached row, and at most one row stays open, held in mOpenLayout.
 */
package com.ralvomex.xlibs.core.recycler.removeitem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView whose rows (ItemRemoveViewHolder) slide left to show a delete button. A tap on a
 * row reports onItemClick, a tap on its delete button onDeleteClick; an open row closes on the
 * next touch.
 */
public class ItemRemoveRecyclerView extends RecyclerView {
    private OnItemClickListener mListener;
    private boolean mDeleteEnabled = true;
    /**
     * Adapter positions whose rows cannot be swiped; they are compared by value through
     * Integer.equals.
     */
    private List<Integer> mDisableItems = new ArrayList<>();
    private final int mTouchSlop;
    /**
     * Row left open by the last gesture, or null; it is closed by the next tap or by a down event
     * on another row.
     */
    private LinearLayout mOpenLayout;
    /**
     * Row under the current gesture's down event; null when that row can't be swiped.
     */
    private LinearLayout mDragLayout;
    /**
     * Widest scroll allowed for mDragLayout; a delete button of zero width keeps the row from
     * moving.
     */
    private int mDeleteWidth;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Listeners are set again each time a row is attached, so a recycled row always reports
        // through its current holder.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                bindRow(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    private void bindRow(final View view) {
        ViewHolder holder = getChildViewHolder(view);
        if (!(holder instanceof ItemRemoveViewHolder)) return;
        final ItemRemoveViewHolder h = (ItemRemoveViewHolder) holder;
        // The first child of the scrolled layout takes the tap, which leaves the delete button
        // free; a row without that layout is clickable as a whole.
        View content = h.layout != null && h.layout.getChildCount() > 0 ? h.layout.getChildAt(0) : view;
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that closes an open row is used up and is not reported as an item click.
                if (closeOpenRow()) return;
                // The position is NO_POSITION while the row is being removed or rebound, so no
                // stale position is reported.
                if (mListener != null && h.getAdapterPosition() != NO_POSITION) {
                    mListener.onItemClick(v, h.getAdapterPosition());
                }
            }
        });
        if (h.delete != null) {
            h.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeOpenRow();
                    if (mListener != null && h.getAdapterPosition() != NO_POSITION) {
                        mListener.onDeleteClick(h.getAdapterPosition());
                    }
                }
            });
        }
    }

    private boolean closeOpenRow() {
        // Returns true only when a row was actually scrolled open.
        if (mOpenLayout != null && mOpenLayout.getScrollX() != 0) {
            mOpenLayout.scrollTo(0, 0);
            mOpenLayout = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = e.getY();
                mDragging = false;
                mDragLayout = null;
                View child = findChildViewUnder(e.getX(), e.getY());
                if (mDeleteEnabled && child != null) {
                    ViewHolder holder = getChildViewHolder(child);
                    // Disabled positions and other holder types leave mDragLayout null, so the
                    // move branch never intercepts for them.
                    if (holder instanceof ItemRemoveViewHolder && !mDisableItems.contains(holder.getAdapterPosition())) {
                        ItemRemoveViewHolder h = (ItemRemoveViewHolder) holder;
                        mDragLayout = h.layout;
                        mDeleteWidth = h.delete != null ? h.delete.getWidth() : 0;
                    }
                }
                // A down event on the open row itself keeps that row open, so it can be dragged
                // shut.
                if (mOpenLayout != null && mOpenLayout != mDragLayout) closeOpenRow();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                // Intercepts only past the touch slop and when the move is more horizontal than
                // vertical; vertical moves fall through to normal list scrolling.
                if (mDragLayout != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                    mDragging = true;
                    // Returning true sends the child a cancel and routes the rest of the gesture
                    // to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragging || mDragLayout == null) return super.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll. Example: scroll 50, last x 300 and new
                // x 260 give 90, which is then clamped to the range 0 to mDeleteWidth.
                int x = (int) (mDragLayout.getScrollX() + mLastX - e.getX());
                mDragLayout.scrollTo(Math.max(0, Math.min(mDeleteWidth, x)), 0);
                mLastX = e.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps on release. With a width of 200, a scroll of 120 opens the row fully to
                // 200, while a scroll of exactly 100 closes it.
                boolean open = mDragLayout.getScrollX() > mDeleteWidth / 2;
                mDragLayout.scrollTo(open ? mDeleteWidth : 0, 0);
                mOpenLayout = open ? mDragLayout : null;
                mDragging = false;
                return true;
        }
        // Other actions during a drag are consumed, so the list does not scroll meanwhile.
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public boolean isDeleteEnabled() {
        return mDeleteEnabled;
    }

    public void setDeleteEnabled(boolean enabled) {
        this.mDeleteEnabled = enabled;
    }

    public void setDisableItems(List<Integer> disableItems) {
        // Null becomes an empty list; a list that is given is kept by reference, so later changes
        // to it take effect.
        this.mDisableItems = disableItems == null ? new ArrayList<Integer>() : disableItems;
    }
}
