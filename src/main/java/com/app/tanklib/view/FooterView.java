/*
 * A footer row with three text states; the progress bar is shown only while loading.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * The "load more" row at the end of a list: normal, loading, or nothing more to load.
 */
public class FooterView extends LinearLayout {
	/**
	 * setState takes one of these values; any other value shows the normal text.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_END = 2;

	private ProgressBar progressBar;
	private TextView textView;

	public FooterView(Context context) {
		this(context, null);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tanklib_footer, this, true);
		progressBar = (ProgressBar) findViewById(R.id.tanklib_footer_progress);
		textView = (TextView) findViewById(R.id.tanklib_footer_text);
		// Starts in the normal state so the text is set before first use.
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
			case STATE_LOADING:
				textView.setText("正在加载...");
				break;
			case STATE_END:
				textView.setText("没有更多了");
				break;
			default:
				textView.setText("查看更多");
				break;
		}
	}
}
