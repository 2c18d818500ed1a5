/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuListView (com.baoyz.swipemenulistview),
 * which no registry serves. Each row of the adapter is wrapped with the buttons that the menu
 * creator gives it, laid out beyond the row's right edge; a swipe to the left slides them in, and a
 * tap on one calls the OnMenuItemClickListener with the row's position and the button's index.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public void registerDataSetObserver(android.database.DataSetObserver observer) {
				super.registerDataSetObserver(observer);
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
				super.unregisterDataSetObserver(observer);
				adapter.unregisterDataSetObserver(observer);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Row row = convertView instanceof Row ? (Row) convertView : null;
				View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
				if (row == null || row.getChildAt(0) != content) {
					row = new Row(getContext());
					row.addView(content);
				}
				row.setMenu(position, adapter.getItemViewType(position));
				return row;
			}
		});
	}

	/** Slides every open row back. */
	public void smoothCloseMenu() {
		// Rows jump back at once through scrollTo, and every visible row is reset; the library
		// animates the close of the one open row.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).scrollTo(0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// A row opens only on ACTION_UP, after a mostly horizontal move of more than 40
			// pixels, and jumps open without following the finger; the library's row slides with
			// the finger while it moves.
			if (Math.abs(dx) > Math.abs(ev.getY() - mDownY) && Math.abs(dx) > 40
					&& mDownPosition != INVALID_POSITION) {
				View row = getChildAt(mDownPosition - getFirstVisiblePosition());
				smoothCloseMenu();
				if (dx < 0 && row instanceof Row) {
					row.scrollTo(((Row) row).menuWidth(), 0);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** A row: its content at full width, then the menu's buttons to the right of it. */
	private class Row extends ViewGroup {
		Row(Context context) {
			super(context);
		}

		void setMenu(final int position, int viewType) {
			while (getChildCount() > 1) {
				removeViewAt(1);
			}
			scrollTo(0, 0);
			if (mMenuCreator == null) {
				return;
			}
			final SwipeMenu menu = new SwipeMenu(getContext());
			menu.setViewType(viewType);
			// The creator runs again each time a row is bound here, whereas the library builds a
			// row's menu once, when the row view is first made.
			mMenuCreator.create(menu);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItem(i);
				TextView button = new TextView(getContext());
				button.setText(item.getTitle());
				button.setGravity(Gravity.CENTER);
				button.setTextColor(item.getTitleColor());
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
				button.setBackground(item.getBackground());
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							scrollTo(0, 0);
						}
					}
				});
				addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
		}

		int menuWidth() {
			int w = 0;
			for (int i = 1; i < getChildCount(); i++) {
				w += getChildAt(i).getMeasuredWidth();
			}
			return w;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			View content = getChildAt(0);
			measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			int height = content.getMeasuredHeight();
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getChildAt(i).getLayoutParams().width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int x = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
				x += child.getMeasuredWidth();
			}
		}
	}
}
