/*
 * Watches the window's visible height to detect the soft keyboard opening or closing, and plays an
 * in or out scale animation on a given view. Watching starts only when softkeyboardIsShow() is
 * called, which adds a global layout listener to the decor view. The last direction seen is kept
 * in isLastStatue, and after every layout pass the handler replays the matching animation 300 ms
 * later.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftkeyboardIsShow {

    private Context context;
    private ScaleAnimation scaleAnimation;
    private View decorView;
    private View scaleView;
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates
     * this object; before any shrink is seen isLastStatue is false, so the delayed message plays
     * the out animation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isLastStatue) {
                if (scaleAnimation != null)
                    scaleAnimation.startAnimationIn(scaleView);
            } else {
                if (scaleAnimation != null)
                    scaleAnimation.startAnimationOut(scaleView);
            }

        }
    };
    private boolean isLastStatue;

    public SoftkeyboardIsShow(Context context, ScaleAnimation scaleAnimation, View decorView, View scaleView) {
        this.context = context;
        this.scaleAnimation = scaleAnimation;
        this.decorView = decorView;
        this.scaleView = scaleView;
    }


    public void softkeyboardIsShow() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect windowVisibleDisplayFrame = new Rect();
            // Starts at the full screen height, so a first layout with the keyboard already open
            // counts as a shrink: on a 1920 px screen a 1100 px frame gives 1100 - 1920 = -820,
            // below -200, and the in animation runs.
            private int lastVisibleDecorViewHeight = context.getResources().getDisplayMetrics().heightPixels;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                // Changes of 200 px or less in either direction are ignored; a zero previous
                // height skips the comparison but is still replaced below.
                if (lastVisibleDecorViewHeight != 0) {
                    if (visibleDecorViewHeight - lastVisibleDecorViewHeight < -200) {
                        if (scaleAnimation != null) {
                            isLastStatue = true;
                            scaleAnimation.startAnimationIn(scaleView);
                        }
                    } else if (visibleDecorViewHeight - lastVisibleDecorViewHeight > 200) {
                        if (scaleAnimation != null) {
                            isLastStatue = false;
                            scaleAnimation.startAnimationOut(scaleView);
                        }
                    }
                }
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
                handler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }
}
