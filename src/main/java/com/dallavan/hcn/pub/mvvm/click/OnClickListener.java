/*
 * Generic click hook taking the clicked item; ViewBindingAdapter passes the View.
 */
package com.dallavan.hcn.pub.mvvm.click;

public interface OnClickListener<T> {
	void onClickListener(T item);
}
