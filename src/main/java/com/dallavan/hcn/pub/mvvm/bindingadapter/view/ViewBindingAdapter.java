/*
 * Static data-binding adapters that let layouts set a click command, a background resource and a
 * visibility value on any View through custom attributes.
 */
package com.dallavan.hcn.pub.mvvm.bindingadapter.view;

import android.databinding.BindingAdapter;
import android.view.View;

import com.dallavan.hcn.pub.mvvm.base.ViewModel;
import com.dallavan.hcn.pub.mvvm.click.OnClickListener;

public class ViewBindingAdapter implements ViewModel {
	@BindingAdapter(value = {"clickCommand"})
	public static void clickCommand(View view, final OnClickListener<View> clickListener) {
		view.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the tapped view to the bound listener, which must be non-null by the
				// time of a tap.
				clickListener.onClickListener(v);
			}
		});
	}

	@BindingAdapter(value = {"setBackground"})
	public static void setBg(View view, int res) {
		view.setBackgroundResource(res);
	}

	@BindingAdapter(value = {"setVisible"})
	public static void setVisible(View view, int res) {
		// The value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
		view.setVisibility(res);
	}

}
