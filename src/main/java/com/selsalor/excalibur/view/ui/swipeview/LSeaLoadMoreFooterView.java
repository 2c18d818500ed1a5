/*
 * Footer for the SwipeToLoadLayout load-more that only changes the text of tv_load in the
 * library's callbacks. It shows a release prompt while swiping, a loading text in onLoadMore, a
 * done text in complete and the idle text in onReset. tv_load is looked up in onFinishInflate, so
 * the view must be inflated from a layout with that id.
 */
package com.selsalor.excalibur.view.ui.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaLogUtils;

/**
 * 上拉加载统一样式
 */
public class LSeaLoadMoreFooterView extends RelativeLayout implements SwipeTrigger, SwipeLoadMoreTrigger {
	private TextView tv_load;

	public LSeaLoadMoreFooterView(Context context) {
		super(context);
	}

	public LSeaLoadMoreFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LSeaLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		tv_load = (TextView) findViewById(R.id.tv_load);
	}

	@Override
	public void onLoadMore() {
		tv_load.setText("加载中...");
	}

	@Override
	public void onPrepare() {

	}

	@Override
	public void onSwipe(int offset, boolean isTouching) {
		if (!isTouching) {
			// Load-more offsets here are negative; the prompt appears only once the finger is up
			// and the offset is -200 or lower, and only onReset puts the idle text back.
			if (offset <= -200) {
				tv_load.setText("释放加载");
			}
		}
		// Logs every swipe step with its offset and touch state.
		LSeaLogUtils.e("int ===" + offset + "----boolean==" + isTouching);
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void complete() {
		tv_load.setText("加载完成");
	}

	@Override
	public void onReset() {
		tv_load.setText("加载更多");
	}
}
