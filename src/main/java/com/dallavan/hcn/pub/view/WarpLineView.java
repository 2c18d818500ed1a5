/*
 * Custom view that draws a fixed zigzag polyline in the action-bar colour and can be repainted
 * continuously. start() launches a background thread that requests a redraw about every 5 ms until
 * it is interrupted by the next start() or by detachment. onAnimationUpdate also triggers a redraw
 * when the view is registered as an animator listener. Each draw connects the same six hard-coded
 * points, so repeated redraws produce the same picture.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.guide.FirstGuideFragment;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class WarpLineView extends View implements ValueAnimator.AnimatorUpdateListener {
    FirstGuideFragment fragment;
    int startX = 0;
    int startY = 0;
    int currentX = 0;
    int currentY = 0;
    Paint paint = null;
    Path path = new Path();
    ArrayList<Point> datas = new ArrayList<Point>();
    MyThread myThread;


    public WarpLineView(Context context) {
        super(context);
        init();
    }

    public WarpLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        paint = new Paint();
        this.setFocusable(true);
        // Six points in pixel coordinates, joined in list order, give five segments running from
        // (0,200) to (400,500).
        datas.add(new Point(0, 200));
        datas.add(new Point(100, 200));
        datas.add(new Point(100, 300));
        datas.add(new Point(200, 400));
        datas.add(new Point(300, 400));
        datas.add(new Point(400, 500));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path = new Path();
        // The stroke width of 15 is in pixels, and the colour is read from resources on every
        // draw.
        paint.setStrokeWidth(15);
        paint.setColor(this.getResources().getColor(R.color.actionbar_bg));
        // The loop stops one short of the end so that each point i is joined to point i + 1.
        for (int i = 0; i < datas.size() - 1; i++) {
            canvas.drawLine(datas.get(i).x, datas.get(i).y, datas.get(i + 1).x, datas.get(i + 1).y, paint);
        }
    }

    public void setStart(int x, int y) {
        startX = x;
        startY = y;
    }

    public void start() {
        // Interrupting the previous thread first means its loop ends at its next sleep, so
        // repeated start calls do not pile up redraw loops.
        if (myThread != null) myThread.interrupt();
        myThread = new MyThread();
        myThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the loop so it stops posting redraws for a view that is no longer attached.
        if (myThread != null) myThread.interrupt();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    /**
     * Loops until interrupted (by the next start() or when the view is detached), calling
     * postInvalidate about every 5 ms. postInvalidate is used rather than invalidate because this
     * is not the UI thread.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                postInvalidate();
            }
        }
    }

}
