/*
 * Circular press feedback for a view: when pressed or animating, it draws a centred focus circle
 * sized from the view width and, while the ripple runs, a second centred circle of the current
 * ripple radius, both with the detector's shared paint.
 */
package com.ralvomex.xlibs.widget.md.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector;

/**
 * 按钮动画效果
 * 基本水波效果
 *
 */
public class MaterialRoundedBackExtra extends MaterialBackgroundDetector {

    public MaterialRoundedBackExtra(Context context, View view, Callback callback, int rippleDelayClick) {
        super(context, view, callback,rippleDelayClick);
    }


    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        // Integer division runs first, so w=100 gives 25*1.5=37.5 and w=10 gives 2*1.5=3.
        mViewRadius = w/4*(1.5f);
    }


    @Override
    public void draw(Canvas canvas) {
        // Marks the mask as drawn only while pressed or animating; in any other state nothing is
        // drawn, and a disabled view also draws nothing.
        if(mIsPressed||mIsAnimation||mIsCancelAnimation)mHasDrawMask=true;
        else return;
        if(!mView.isEnabled())return;
        if (isShowFocusColor())
            canvas.drawCircle(mWidth / 2, mHeight / 2, mViewRadius ,mCirclePaint);
        if (isShowRippleAnima()) {
            canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius,mCirclePaint);
        }
    }


}
