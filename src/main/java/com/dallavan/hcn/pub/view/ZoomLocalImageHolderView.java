/*
 * Banner page holder that shows an image in a ZoomView, reading it from a local cache file when
 * one exists and downloading it otherwise. On a cache miss Picasso loads the same address twice:
 * once into the held Target, which saves the bitmap for later pages, and once straight into the
 * view for display. createView must run before UpdateUI, because UpdateUI draws into the imageView
 * it creates.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class ZoomLocalImageHolderView implements Holder<String> {
    private ZoomView imageView;
    // Strong reference so the loader's weakly held target survives until the bitmap is saved.
    private Target target;

    @Override
    public View createView(Context context) {
        imageView = new ZoomView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, final int position, final String data) {
        // The cache path is derived from the data string, so each image name maps to one cached
        // file.
        String filePath = BitmapUtil.getBannerImagePath(data);
        File file = new File(filePath);
        if (file != null && file.exists()) {
            showImageView(context, null, filePath);
        } else {
            // 下载后缓存到本地，下次直接读取文件
            target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    BitmapUtil.saveBannerBitmap(bitmap, data);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The download is resized to a square of the screen width minus 10dp on each side;
            // e.g. 1080px wide at density 3 gives 1080 - 2 × 30 = 1020px square.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int left_right = 10;
            int left_rightPX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left_right, context.getResources().getDisplayMetrics()));
            int imgW_H = width - left_rightPX * 2;
            Picasso.with(context).load("https://images.example/hcn-web/upload/" + data).resize(imgW_H, imgW_H).into(target);
            Picasso.with(context).load("https://images.example/hcn-web/upload/" + data).resize(imgW_H, imgW_H).into(imageView);
        }
    }

    public void showImageView(Context context, BannerVo bannerVo, String filePath) {
        // Cached files go through BitmapUtil's sampled decoder with 640 by 320 as the requested
        // size rather than being decoded directly.
        imageView.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(filePath, 640, 320));
    }
}
