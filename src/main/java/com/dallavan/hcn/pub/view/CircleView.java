/*
 * Draws a dashed circular arc that grows step by step. As the sweep reaches each model's angle, it
 * tells the SecondGuideFragment to show that model's view at the matching point on the circle.
 * setCenter must be called first, since it creates the bounds that onDraw needs. start launches a
 * background thread that only requests redraws, and each onDraw call advances the sweep by one
 * step on the UI thread. reset clears the sweep and hides every model's view.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.guide.SecondGuideFragment;
import com.dallavan.hcn.pub.model.CircleImageModel;

import java.util.ArrayList;

public class CircleView extends View {
    Paint paint = null;
    RectF fBounds = null;
    int duration = 2000;
    int centerX = 0;
    int centerY = 0;
    int radius = 0;
    int startAngle = 0;
    private int sleeptime = 20;
    /**
     * Degrees added to the sweep on each redraw; setDuration recalculates it.
     */
    private int minSweepAngle = 2;

    /**
     * Index of the next model to reveal. Models are reached strictly in list order, so their
     * angles must increase along the list.
     */
    int currentCircle = 0;
    private float mCurrentSweepAngle;
    ArrayList<CircleImageModel> cImgModels;

    public CircleView(Context context) {
        super(context);
        init();
    }

    SecondGuideFragment fragment;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setFragment(SecondGuideFragment fragment) {
        this.fragment = fragment;
    }

    void init() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.circle));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);

        // The dash intervals of 5 on and 5 off with phase 1 give the stroke its dotted look.
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(effects);
    }

    public void setCenter(int x, int y, int radius) {
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
        fBounds = new RectF();
        fBounds.left = x - radius;
        fBounds.top = y - radius;
        fBounds.right = x + radius;
        fBounds.bottom = y + radius;
    }

    public void setcImgModels(ArrayList<CircleImageModel> cimgList) {
        this.cImgModels = cimgList;
    }

    public void addCImgModel(CircleImageModel CircleImageModel) {
        if (cImgModels == null) {
            cImgModels = new ArrayList<CircleImageModel>();
        }
        cImgModels.add(CircleImageModel);
    }


    public void setAngle(int angle) {
        this.startAngle = angle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Integer division: with sleeptime 20 and duration 2000 the step is 7200/2000 = 3 degrees,
        // so about 120 redraws close the circle. A duration of 0 throws ArithmeticException, and
        // any duration over 7200 gives a step of 0.
        minSweepAngle = sleeptime * 360 / duration;
    }

    public int getRoundX(float angle) {
        // Multiplying by pi/180 turns degrees into radians. The result is an x offset from the
        // centre, truncated toward zero: radius 100 at 60 degrees gives 50.
        return (int) (radius * Math.cos(angle * 0.0174532925199432957));
    }

    public int getRoundY(float angle) {
        return (int) (radius * Math.sin(angle * 0.0174532925199432957));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fBounds != null) {
            float sweepAngle = mCurrentSweepAngle;
            sweepAngle += minSweepAngle;

            // 扫过的角度到达下一张图片的位置时，通知外部显示该图片
            if (cImgModels != null && cImgModels.size() > 0) {
                if (cImgModels.size() > currentCircle && fragment != null) {
                    // This is an exact match against the sweep minus 1. With a step of 2 from 0
                    // the sweep runs 2, 4, 6, so a model at 5 fires when the sweep reaches 6 and
                    // its point is computed at 6 degrees. Each model angle must therefore be one
                    // less than a value the sweep takes.
                    if (sweepAngle - 1 == cImgModels.get(currentCircle).angle) {
                        fragment.doSomeingListener(cImgModels.get(currentCircle).drawable, centerX + getRoundX(sweepAngle), centerY + getRoundY(sweepAngle));
                        currentCircle++;
                    }
                }
            }

            // The arc is drawn from startAngle over the whole accumulated sweep, clockwise in
            // screen coordinates.
            canvas.drawArc(fBounds, startAngle, sweepAngle, false, paint);
            mCurrentSweepAngle = sweepAngle;
        }
    }

    public void reset() {
        // With the bounds cleared, onDraw neither draws nor advances until setCenter is called
        // again.
        fBounds = null;
        mCurrentSweepAngle = 0;
        currentCircle = 0;

        if (cImgModels != null) {
            for (CircleImageModel cImgModel : cImgModels) {
                cImgModel.drawable.setVisibility(View.GONE);
            }
        }

        postInvalidate();
    }

    public void start() {
        new MyThread().start();
    }

    class MyThread extends Thread {
        @Override
        public void run() {
            // The loop ends only after onDraw has pushed mCurrentSweepAngle to 360, which needs
            // the bounds to be set. Each call to start adds another such thread.
            while (mCurrentSweepAngle < 360) {
                try {
                    Thread.sleep(sleeptime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                postInvalidate();
            }
        }

    }

}
