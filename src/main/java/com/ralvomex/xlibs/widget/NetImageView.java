/*
 * Loads an image from a URI into this view through Picasso, showing a placeholder resource while
 * the load runs. The plain, circle and rounded variants differ only in the transform added to the
 * request. Each load reads mNeedResize at call time, so resize must be called before a load for
 * the size to apply to it.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.picasso.CircleTransform;
import com.ralvomex.xlibs.core.picasso.PicassoRoundTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class NetImageView extends ImageView {
    private AIJKMallconfig.OnImageLoadCallback mCallback;
    private int mPicWidth, mPicHeight;
    private boolean mNeedResize;

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCallback = AIJKMallconfig.getOnImageLoadCallback();
    }

    public NetImageView(Context context) {
        super(context);
        mCallback = AIJKMallconfig.getOnImageLoadCallback();
    }

    /**
     * 设置图片大小
     *
     * @param width
     * @param height
     */
    public NetImageView resize(int width, int height) {
        // Only stores the target size for later loads; a request that has already started is not
        // changed.
        this.mPicHeight = height;
        this.mPicWidth = width;
        mNeedResize = true;
        return this;
    }

    public void load(String uri) {
        // Uses R.drawable.pic as the placeholder.
        load(uri, R.drawable.pic);
    }

    /**
     * @param uri
     * @param defDrawable 本地图片资源id eg:R.drawable.xxx
     */
    public void load(String uri, int defDrawable) {
        // Picasso rejects an empty path, so a null or empty uri is replaced with a fixed non-empty
        // string before the request is built.
        if (TextUtils.isEmpty(uri)) {
            uri = "t";
        }
        RequestCreator creator = Picasso.with(getContext()).load(uri).placeholder(defDrawable);
        if (mNeedResize) {
            // Uses the width and height stored by resize, which stay in effect for every later
            // load on this view.
            creator.resize(mPicWidth, mPicHeight);
        }
        creator.into(this);
    }

    public void loadWithCircle(String uri, int defDrawable) {
        if (TextUtils.isEmpty(uri)) {
            uri = "t";
        }
        // Same as load, but adds CircleTransform to the request before the placeholder.
        RequestCreator creator = Picasso.with(getContext()).load(uri).transform(new CircleTransform())
                .placeholder(defDrawable);
        if (mNeedResize) {
            creator.resize(mPicWidth, mPicHeight);
        }
        creator.into(this);
    }

    /**
     * 圆角
     */
    public void loadWithRounded(String uri, int defDrawable) {
        // Passes a radius of 5, which has no effect on the result.
        loadWithRounded(uri, defDrawable, 5);
    }

    /**
     * 圆角
     *
     * @param uri        //TODO 角度
     * @param defDrawable
     * @param radius
     */
    public void loadWithRounded(String uri, int defDrawable, int radius) {
        // As in load, an empty uri is replaced with a placeholder string; radius is not passed to the
        // transform, so every call gets the same rounding.
        if (TextUtils.isEmpty(uri)) {
            uri = "t";
        }
        RequestCreator creator = Picasso.with(getContext()).load(uri).transform(new PicassoRoundTransform())
                .placeholder(defDrawable);
        if (mNeedResize) {
            creator.resize(mPicWidth, mPicHeight);
        }
        creator.into(this);
    }

}
