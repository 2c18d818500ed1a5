/*
 * ImageView that takes the width offered by the parent and sets its height from the drawable's
 * aspect ratio.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度占满、高度按图片比例自适应的 ImageView
 */
public class AdjustImageView extends ImageView {

    public AdjustImageView(Context context) {
        super(context);
    }

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // If there is no drawable, or it reports no intrinsic width (colour drawables report -1),
        // normal ImageView measuring applies. This also keeps the division below from hitting
        // zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The spec size is used whatever the mode, so a wrap_content width also takes the full
        // offered size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: width 1080 with a 600x300 image gives 1080 * 300 / 600 = 540.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
