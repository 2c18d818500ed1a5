/*
 * Draws a faint circle with a thicker stroked arc path over it, and drives that path in two ways.
 * As a loading spinner, the arc alternately grows clockwise from the top to a full ring and then
 * shrinks back toward the top, one 1500 ms sweep at a time, until hideLoading is honoured at the
 * end of a sweep. As a progress ring, setCurrent sets the arc's sweep to current/max of 360
 * degrees, either at once or animated. Both modes rewrite the shared mPath, which onDraw strokes;
 * the arc bounds come from onSizeChanged, so setValue draws nothing before the first layout.
 */
package com.selverio.healthy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class Ring extends View{

    static final int RING_STROKE = 0x55ffffff;
    static final int RING_INNER_STROKE = 0xbeffffff;

    Paint mRing;
    Paint mPathPaint;

    Path mPath;
    RectF mRectF;
    /**
     * The circle is centered at (h/2, h/2), so it sits in the middle only when width equals
     * height.
     */
    int mW,mH,mCenter,mRadius;
    ValueAnimator mLoading;
    int mMax,mCurrent;
    public Ring(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Ring(Context context,AttributeSet attrs,int defattr){
        super(context,attrs,defattr);
        init();
    }

    /**
     * Read only when a sweep ends, so the spinner stops after finishing its current sweep rather
     * than at once.
     */
    boolean mNeedCancel;

    /**
     * Starts a spinner only when none is running; mLoading goes back to null once a cancelled
     * spinner stops.
     */
    public void showLoading(){
        if(mLoading == null){
            showLoading(false);
        }
    }
    public void hideLoading(){
        mNeedCancel = true;
    }

    private void showLoading(final boolean revese){
        // False sweeps 0 to 360 degrees, true sweeps 360 back to 0.
        final ValueAnimator anim = ValueAnimator.ofInt(!revese?0:360, !revese?360:0);
        anim.setDuration(1500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                mPath.reset();
                if(!revese){
                    mPath.addArc(mRectF,-90, value);
                } else {
                    // shrink the arc so that it still ends at the top
                    int t = 360 - value;
                    // For value 90, t is 270, so the arc starts at 180 degrees and sweeps 90 to
                    // end at -90, the top.
                    mPath.addArc(mRectF,t-90, value);
                }
                postInvalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(mNeedCancel){
                    mNeedCancel = false;
                    mLoading = null;
                } else {
                    // Flips direction each time, so a grow sweep is always followed by a shrink
                    // sweep.
                    showLoading(!revese);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        mLoading = anim;
        anim.start();
    }
    public void setMax(int max){
        mMax = max;
    }
    public void setCurrent(final int current,final boolean isNeedAnim){
        setCurrent(current,null,isNeedAnim);
    }

    public interface AnimateStateListener{
        public void onAnimationUpdate(ValueAnimator animation);
        public void onAnimationEnd(Animator animation);
    }
    boolean isAnimed;

    public void setCurrent(final int current,final AnimateStateListener mAdapterListener,final boolean isNeedAnim){
        // While an animated update runs, further calls are dropped entirely, including the new
        // current value.
        if(isAnimed)return;
        mCurrent = current;
        // Float division, so mMax 0 gives Infinity or NaN; current 45 and max 180 give 0.25, a 90
        // degree arc and a 600 ms animation, never below 1 degree.
        float present = mCurrent * 1.0f /mMax;
        int maxValue = (int)(360 * present);
        maxValue = Math.max(1,maxValue);
        if(!isNeedAnim){
            setValue(maxValue);
            invalidate();
            if(mAdapterListener != null){
                // Without animation the listener still gets its end callback, but with a null
                // animator.
                mAdapterListener.onAnimationEnd(null);
            }
        } else {
            final ValueAnimator anim = ValueAnimator.ofInt(0, maxValue);
            anim.setDuration((long)(present * 2400));
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    setValue(value);
                    postInvalidate();
                    if(mAdapterListener != null){
                        mAdapterListener.onAnimationUpdate(animation);
                    }
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimed = false;
                    if(mAdapterListener != null){
                        mAdapterListener.onAnimationEnd(animation);
                    }
                }
            });
            // Set before start so calls made from the listener's callbacks are already blocked.
            isAnimed = true;
            anim.start();
        }
    }

    private void setValue(int value){
        // Before the first layout there are no arc bounds, so the path is left as it was.
        if(mRectF == null)return;
        mPath.reset();
        mPath.addArc(mRectF,-90, value);
    }
    public void reset(){
        mPath.reset();
        invalidate();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mW = w;
        mH = h;
        mCenter = mH / 2;
        mRadius = (mH / 2) - 10;
        // The arc is inset 25 px on each side, so it sits 15 px inside the circle's radius when
        // width equals height.
        mRectF = new RectF(25, 25, w - 25, h - 25);
        if(getContext() instanceof Activity){
            // The path is not reset here, so each size change adds another arc to whatever is
            // already in it.
            mPath.addArc(mRectF,-90,0);
        } else {
            mPath.addArc(mRectF,-90,350);
        }
    }

    private void init(){
        mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRing.setStrokeWidth(5);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setColor(RING_STROKE);

        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint.setStrokeWidth(10);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setColor(RING_INNER_STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);

        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCenter,mCenter,mRadius,mRing);
        canvas.drawPath(mPath,mPathPaint);
    }
}
