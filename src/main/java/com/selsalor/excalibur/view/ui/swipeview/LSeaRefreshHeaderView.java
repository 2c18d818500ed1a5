/*
 * Header for the SwipeToLoadLayout pull-to-refresh that changes an arrow image and the tv_load
 * text in the library's callbacks. onReset shows the down arrow with the pull text, and onSwipe
 * switches to the up arrow with the release text. onRefresh sets the rotating drawable with the
 * loading text. complete hides the image and shows the success text, and the next onReset makes
 * the image visible again.
 */
package com.selsalor.excalibur.view.ui.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaLogUtils;

/**
 * 下拉刷新统一样式
 */
public class LSeaRefreshHeaderView extends RelativeLayout implements SwipeRefreshTrigger, SwipeTrigger {
	private ImageView iv_load;
	private TextView tv_load;

	public LSeaRefreshHeaderView(Context context) {
		super(context);
	}

	public LSeaRefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LSeaRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Both views must exist in the inflated layout, since every callback uses them without a
		// null check.
		iv_load = (ImageView) findViewById(R.id.iv_load);
		tv_load = (TextView) findViewById(R.id.tv_load);
	}

	@Override
	public void onRefresh() {
		iv_load.setImageResource(R.drawable.lsea_rotate_slide);
		tv_load.setText("正在拼命加载数据...");
	}

	@Override
	public void onPrepare() {

	}

	@Override
	public void onSwipe(int offset, boolean isTouching) {
		if (!isTouching) {
			// Pull offsets here are positive; the switch happens only once the finger is up and
			// the offset is 120 or more, and stays until onRefresh or onReset.
			if (offset >= 120) {
				iv_load.setImageResource(R.mipmap.lsea_arrow_top);
				tv_load.setText("释放刷新");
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
		iv_load.setVisibility(GONE);
		tv_load.setText("刷新成功");
	}

	@Override
	public void onReset() {
		iv_load.setVisibility(VISIBLE);
		iv_load.setImageResource(R.mipmap.lsea_arrow_down);
		tv_load.setText("下拉刷新");
	}
}
