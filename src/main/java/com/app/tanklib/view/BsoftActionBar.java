/*
 * Builds the bar from a layout inflated into this RelativeLayout and keeps references to its
 * parts, which the setters then change. Each button is wired through an Action, whose
 * performAction receives the tapped view. The setters can be called in any order after
 * construction; each one replaces the earlier text, image or listener of its part, while addAction
 * only appends a new button.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * Title bar of the screens: a back button on the left, the title in the middle (with an optional
 * arrow and a busy indicator), and on the right a text or image button and any added actions.
 */
public class BsoftActionBar extends RelativeLayout {

	/**
	 * A button of the bar: its icon (0 for none) and what a tap does.
	 */
	public interface Action {
		/**
		 * A drawable resource id: setBackAction skips 0, while addAction passes it straight to
		 * setImageResource.
		 */
		int getDrawable();

		void performAction(View view);
	}

	private TextView backView;
	private TextView titleView;
	private ProgressBar titleProgress;
	private TextView refreshTextView;
	private ImageView refreshImageView;
	private LinearLayout actionsView;
	private View rightView;

	public BsoftActionBar(Context context) {
		this(context, null);
	}

	public BsoftActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing attachToRoot true makes the layout's views children of this bar, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.tanklib_actionbar, this, true);
		backView = (TextView) findViewById(R.id.actionbar_back);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleProgress = (ProgressBar) findViewById(R.id.actionbar_title_progress);
		refreshTextView = (TextView) findViewById(R.id.refreshTextView);
		refreshImageView = (ImageView) findViewById(R.id.refreshImageView);
		actionsView = (LinearLayout) findViewById(R.id.actionbar_actions);
		rightView = findViewById(R.id.actionbar_right);
		// A background set in XML is kept; the default colour is used only when none was given.
		if (getBackground() == null) {
			setBackgroundResource(R.color.tanklib_actionbar_bg);
		}
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * Sets the title and makes a tap on it call listener.
	 */
	public void setTitleClick(CharSequence title, OnClickListener listener) {
		titleView.setText(title);
		titleView.setOnClickListener(listener);
	}

	/**
	 * Puts the arrow drawable to the right of the title.
	 */
	public void changTitleArrow(int drawable) {
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
	}

	public void setBackAction(final Action action) {
		backView.setVisibility(View.VISIBLE);
		int drawable = action.getDrawable();
		// With 0, the back view keeps whatever drawable the layout gave it.
		if (drawable != 0) {
			backView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		}
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
	}

	/**
	 * Shows text as the right button; empty text hides it.
	 */
	public void setRefreshTextView(String text, final Action action) {
		refreshTextView.setText(text);
		// Empty or null text hides the button, but its click listener is still replaced.
		refreshTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		refreshTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
	}

	public void setRefreshImageView(int drawable, final Action action) {
		refreshImageView.setImageResource(drawable);
		// Unlike the text button, the image button is always made visible.
		refreshImageView.setVisibility(View.VISIBLE);
		refreshImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
	}

	/**
	 * Adds an icon button on the right; actions line up in the order they are added.
	 */
	public void addAction(final Action action) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(action.getDrawable());
		view.setScaleType(ImageView.ScaleType.CENTER);
		// Each added button is a square as tall as the bar, with its icon centred and not scaled.
		int size = getResources().getDimensionPixelSize(R.dimen.tanklib_actionbar_height);
		view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		// Each call appends a new view, so adding the same Action twice shows two buttons.
		actionsView.addView(view);
	}

	/**
	 * Shows or hides everything on the right side of the bar.
	 */
	public void actionShow(boolean show) {
		rightView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void startTitleRefresh() {
		// Visibility is not counted: two starts followed by one end still hide the indicator.
		titleProgress.setVisibility(View.VISIBLE);
	}

	public void endTitleRefresh() {
		titleProgress.setVisibility(View.GONE);
	}

	public void setBackGround(int color) {
		// Replaces the whole background, including the default colour set in the constructor.
		setBackgroundColor(color);
	}
}
