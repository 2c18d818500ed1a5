/*
 * Setters for the texts and icon of a refresh indicator, which PullToRefreshBase's proxy forwards
 * to the header, the footer or both.
 */
package com.selverio.library;

import android.graphics.drawable.Drawable;

/**
 * 下拉/上拉刷新提示的文字和图标
 */
public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setLoadingDrawable(Drawable drawable);
}
