/*
 * Banner page holder that shows a BannerVo either from a bundled drawable or through BitmapUtil by
 * file id.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

/**
 * 轮播图页：有本地资源时显示资源，否则按 fileId 下载图片
 */
public class NetworkImageHolderView implements Holder<BannerVo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerVo data) {
        // resId 0 means there is no bundled image.
        if (data.resId != 0) {
            imageView.setImageResource(data.resId);
        } else {
            // fileId gets a prefix, e.g. fileId "abc" becomes "upload/abc"; banner_default is
            // passed as the default drawable.
            BitmapUtil.showNetWorkImage(context, imageView, "upload/" + data.fileId, R.drawable.banner_default);
        }
    }
}
