/*
 * Draws a row of vertical bars, one per LineModel, each with a head label at the top, a faint
 * full-height track and a rounded progress bar whose height is the model's current/max share of
 * the space under the header, with its value written above it. setData derives each model's
 * fraction, bar height and text, and onDraw only reads them. Bar heights use mLineMaxH as last
 * computed by onMeasure, so before the first measure every bar gets the minimum height of 1. With
 * animation, one ValueAnimator per model grows the bar and counts the text up, then writes the
 * exact final values when it ends.
 */
package com.selverio.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selverio.healthy.bean.LineModel;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class Line extends View {

    /**
     * Number of placeholder models initLine puts in place before real data arrives.
     */
    static final int  LINE = 7;
    static final int  LINE_COLOR = 0x50ffffff;
    static final int  HEAD_COLOR = 0xaaffffff;
    static final int  PROGRESS_COLOR = 0xffffe67f;

    Paint mHeadPaint;
    Paint mLinePaint;
    Paint mProgressLinePaint;
    Paint mProgressTextPaint;

    int mW;
    int mH;
    /**
     * Gap between bars: width divided by count + 1, so for width 800 and 7 models the gap is 100
     * and bars sit at x = 100, 200 … 700.
     */
    int mXSpace;
    int mHeadSize,mHeadSpace;
    /**
     * Height left for bars once the head text and its gap are taken off the measured height.
     */
    int mLineMaxH;

    ArrayList<LineModel> mLineModels;


    public Line(Context context,AttributeSet attrs){
        super(context,attrs);
        initLine();
        init();
    }

    /**
     * Replaces the list with a new one holding LINE models from LineModel.create(0,0,""), which
     * onDraw still draws as tracks with empty labels.
     */
    private void initLine() {
        mLineModels = new ArrayList<LineModel>();
        for(int i = 0;i<LINE;i++){
            LineModel model = LineModel.create(0,0,"");
            mLineModels.add(model);
        }
    }

    public void setData(ArrayList<LineModel> mLineModel){
        setData(mLineModel,false);
    }
    public void reset(){
        initLine();
        invalidate();
    }

    /**
     * Set by every animated setData call and cleared only when every animator of a run has ended;
     * while it is set, animated calls still store the data but start no animators.
     */
    boolean isAnimad;

    public void setData(final ArrayList<LineModel> mLineModel,boolean isNeedAnimate){
        // Null or empty input is ignored and the previous models stay on screen.
        if(mLineModel == null || mLineModel.size() == 0)return;
        for(int i = 0;i<mLineModel.size();i++){
            LineModel model = mLineModel.get(i);
            // Float division, so max 0 gives Infinity or NaN; current 30 and max 120 give 0.25,
            // and with mLineMaxH 400 the bar is 100 px, never below 1.
            model.present = model.current * 1.0f / model.max;
            model.lineCurrent = Math.max(1,(int)(mLineMaxH * model.present));
            model.lineText = model.current;
        }
        mXSpace = mW / (mLineModel.size() + 1);
        mLineModels.clear();
        // The caller's model objects are kept by reference, so the animators below change the same
        // objects onDraw reads.
        mLineModels.addAll(mLineModel);

        if(!isNeedAnimate){
            invalidate();
        } else {
            if(!isAnimad){
                // A one-element array, because the anonymous listeners cannot assign a captured
                // local but can change its contents.
                final int[] endCount = {0};
                for(final LineModel model:mLineModel){
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0,model.lineCurrent);
                    // Duration scales with the fraction (0.25 gives 500 ms), so every bar grows at
                    // the same pixel rate.
                    valueAnimator.setDuration((long)(model.present * 2000));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            model.lineCurrent = Math.max(1,value);
                            model.lineText = (int)(model.current * animation.getAnimatedFraction());
                            postInvalidate();
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                           endCount[0]++;
                            if(endCount[0] == mLineModel.size()){
                                isAnimad = false;
                            }
                            // Writes the exact final height and value in case the last animated
                            // frame stopped short of them.
                            model.lineCurrent = Math.max(1,(int)(mLineMaxH * model.present));
                            model.lineText = model.current;
                            postInvalidate();
                        }
                    });
                    valueAnimator.start();
                }
            }
            isAnimad = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mW = getMeasuredWidth();
        mH = getMeasuredHeight();
        mXSpace = mW / (mLineModels.size() + 1);
        // Bars may reach from the bottom edge up to just under the head text and its gap.
        mLineMaxH = mH  - mHeadSize - mHeadSpace;
    }

    private void init(){
        // px2dip multiplies by the screen density and rounds, so 5 becomes 10 at density 2.
        mHeadSpace = px2dip(5);
        mHeadSize = px2dip(14);
        mHeadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeadPaint.setColor(HEAD_COLOR);
        mHeadPaint.setTextSize(px2dip(11));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(2);

        mProgressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressTextPaint.setColor(0xffffffff);
        mProgressTextPaint.setTextSize(mHeadSize);

        mProgressLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressLinePaint.setColor(PROGRESS_COLOR);
        mProgressLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressLinePaint.setStrokeWidth(mHeadSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for(int i = 0;i < mLineModels.size();i++){
            LineModel model = mLineModels.get(i);
            int lineX = mXSpace * (i + 1);
            int headX = (int)(lineX - mHeadPaint.measureText(model.head)/2);

            canvas.drawText(model.head,headX,mHeadSize,mHeadPaint);
            // Track runs from the bottom edge up to just under the head label, whose baseline is
            // at y = mHeadSize.
            canvas.drawLine(lineX,mH,lineX,mHeadSize + mHeadSpace,mLinePaint);
            if(model.lineCurrent > 0){
                int progressTopY = mH - model.lineCurrent;
                // Clamps the bar top so the value text above it never runs into the head label;
                // with head 28 and space 10 the top stays at or below 86.
                if(progressTopY < mHeadSize * 2 + mHeadSpace * 3){
                    progressTopY = mHeadSize * 2 + mHeadSpace * 3;
                }
                // Starts below the bottom edge so the round cap there falls outside the view and
                // only the top end looks rounded.
                canvas.drawLine(lineX,mH + mXSpace,lineX,progressTopY,mProgressLinePaint);
                int textCurrenX = (int)(lineX - mHeadPaint.measureText(""+model.lineText)/2);
                canvas.drawText(""+model.lineText,textCurrenX,progressTopY - mHeadSpace * 2,mProgressTextPaint);
            }
        }
    }

    public int px2dip(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
