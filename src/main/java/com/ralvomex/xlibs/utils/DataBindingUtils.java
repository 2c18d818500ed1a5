package com.ralvomex.xlibs.utils;

import android.databinding.BindingAdapter;

import com.ralvomex.xlibs.widget.NetImageView;

public class DataBindingUtils {
    /**
     * @param mIv
     * @param url
     * @param def
     * @param type
     * @desc 圆形图圆角图
     */
    @BindingAdapter({"image", "def", "type"})
    public static void imageLoder(NetImageView mIv, String url, int def, int type) {
        // Type 0 draws a circle; any other value draws rounded corners.
        if (type == 0) {
            mIv.loadWithCircle(url, def);
        } else {
            mIv.loadWithRounded(url, def);
        }
    }

    /**
     * @param mIv
     * @param url
     * @param def
     * @desc 图片类型带默认图
     */
    @BindingAdapter({"image", "def"})
    public static void imageLoder(NetImageView mIv, String url, int def) {
        mIv.load(url, def);
    }

    /**
     * @param mIv
     * @param url
     * @desc 图片类型不带默认图
     */
    @BindingAdapter("image")
    public static void imageLoder(NetImageView mIv, String url) {
        mIv.load(url);
    }

}
