/*
 * Shows a dimming overlay inside the activity's content view, cuts a hole around a target view and
 * places explanatory views around it. show reads the target position once, converts the builder's
 * dp padding to pixels, builds a MaskView and adds each Component's view at computed margins;
 * dismiss removes it. maskView doubles as the showing flag: show does nothing while it is set, and
 * dismiss clears it. The builder is held by reference and is read again for drawing and touch
 * handling.
 */
package com.dallavan.hcn.pub.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 引导层：盖在界面上的半透明遮罩，挖空目标控件并在旁边放说明；点击遮罩关闭
 */
public class Guide {
    private final GuideBuilder builder;
    private boolean shouldCheckLocInWindow;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * 为 true 时按窗口坐标（而不是屏幕坐标）定位目标
     */
    public void setShouldCheckLocInWindow(boolean check) {
        shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        // Nothing happens without an activity or a target, or while this guide is already showing.
        if (activity == null || builder.targetView == null || maskView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] target = new int[2];
        int[] origin = new int[2];
        // Both locations use the same coordinate system, and subtracting the content view's origin
        // turns the target position into overlay coordinates. Example: a target at 40,300 with the
        // content view at 0,80 gives a rect starting at 40,220.
        if (shouldCheckLocInWindow) {
            builder.targetView.getLocationInWindow(target);
            content.getLocationInWindow(origin);
        } else {
            builder.targetView.getLocationOnScreen(target);
            content.getLocationOnScreen(origin);
        }
        RectF rect = new RectF(target[0] - origin[0], target[1] - origin[1],
                target[0] - origin[0] + builder.targetView.getWidth(), target[1] - origin[1] + builder.targetView.getHeight());
        // A negative inset grows the rect: a padding of 8 at density 2 adds 16 px on every side.
        float padding = builder.padding * activity.getResources().getDisplayMetrics().density;
        rect.inset(-padding, -padding);
        // The position is captured only here, so if the target later moves or scrolls, the hole
        // stays where it was.
        maskView = new MaskView(activity, rect);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            maskView.addComponent(component.getView(inflater), component);
        }
        // The overlay fills the content view and is added last, so it draws above the existing
        // children and receives touches before them.
        content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        // Removal goes through the current parent. The listener is told after maskView is cleared,
        // so it can call show again.
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    /**
     * A full-size FrameLayout that paints the dim layer and holds the component views, each
     * positioned by margins from its top-left corner.
     */
    private class MaskView extends FrameLayout {
        private final RectF target;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        MaskView(Context context, RectF target) {
            super(context);
            this.target = target;
            density = context.getResources().getDisplayMetrics().density;
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
            // FrameLayout skips onDraw by default; without this call the mask is never painted.
            setWillNotDraw(false);
        }

        void addComponent(View view, Component component) {
            // The view is measured without constraints so its natural size can be used for
            // placement before it is attached.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = view.getMeasuredWidth(), h = view.getMeasuredHeight();
            float x, y;
            // Each side anchor places the view just outside the matching edge, and fit aligns it
            // along that edge. Any other anchor, ANCHOR_OVER included, aligns the view on both
            // axes within the target.
            switch (component.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = target.left - w;
                    y = fit(component, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    x = fit(component, target.left, target.right, w);
                    y = target.top - h;
                    break;
                case Component.ANCHOR_RIGHT:
                    x = target.right;
                    y = fit(component, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_BOTTOM:
                    x = fit(component, target.left, target.right, w);
                    y = target.bottom;
                    break;
                default:
                    x = fit(component, target.left, target.right, w);
                    y = fit(component, target.top, target.bottom, h);
                    break;
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The offsets are in dp and are scaled by density. Negative results are clamped to 0,
            // so a view never starts above or to the left of the overlay.
            lp.leftMargin = Math.max(0, (int) (x + component.getXOffset() * density));
            lp.topMargin = Math.max(0, (int) (y + component.getYOffset() * density));
            addView(view, lp);
        }

        /**
         * Returns the start coordinate on one axis. Example with start 100, end 300 and size 80:
         * FIT_START gives 100, FIT_END gives 220, and any other value centres it at 160.
         */
        private float fit(Component component, float start, float end, int size) {
            switch (component.getFitPosition()) {
                case Component.FIT_START:
                    return start;
                case Component.FIT_END:
                    return end - size;
                default:
                    return (start + end - size) / 2;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            // The outer rect runs clockwise and the hole counter-clockwise. Under the default
            // winding fill the opposite directions cancel, so the target area is not painted.
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!builder.overlayTarget) {
                if (builder.graphStyle == 1) {
                    // The radius is half the larger side: a 200 by 80 rect gets a radius of 100.
                    path.addCircle(target.centerX(), target.centerY(), Math.max(target.width(), target.height()) / 2, Path.Direction.CCW);
                } else {
                    path.addRect(target, Path.Direction.CCW);
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false inside the hole lets the touch fall through to the views below.
            // Every other touch is consumed, and the guide closes when the finger lifts.
            if (builder.outsideTouchable && target.contains(event.getX(), event.getY())) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
