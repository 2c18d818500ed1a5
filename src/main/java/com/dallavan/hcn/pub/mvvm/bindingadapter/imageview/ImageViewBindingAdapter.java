/*
 * Data-binding adapters that set an ImageView either from a remote address ("uri") or from a
 * drawable resource id ("image").
 */
package com.dallavan.hcn.pub.mvvm.bindingadapter.imageview;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.mvvm.base.ViewModel;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class ImageViewBindingAdapter implements ViewModel {
	@BindingAdapter(value = {"uri"})
	public static void uri(ImageView imageView, String uri) {
		// 没有地址时显示默认头像
		if (uri == null) {
			imageView.setImageResource(R.drawable.avatar_none_doctor);
		} else {
			// Any non-null value, even an empty string, goes to the network loader, which uses the
			// same default avatar as its placeholder and error image.
			BitmapUtil.showNetWorkImage(imageView.getContext(), imageView, uri, R.drawable.avatar_none_doctor);
		}
	}

	@BindingAdapter(value = {"image"})
	public static void image(ImageView imageView, int res) {
		imageView.setImageResource(res);
	}

}
