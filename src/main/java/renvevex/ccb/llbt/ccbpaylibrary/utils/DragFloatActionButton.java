/*
 * A button that follows the finger once a move passes the system touch slop, and otherwise acts as
 * a normal click. lastX, lastY and dragging carry state across one gesture. Down resets them, each
 * move shifts the view by the raw delta, and up clicks only if no drag happened.
 */
package renvevex.ccb.llbt.ccbpaylibrary.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 悬浮按钮：可以拖动，没有拖动时按点击处理
 */
public class DragFloatActionButton extends AppCompatButton {

    private float lastX;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // view-relative positions would shift with it.
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = false;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Once dragging starts, the slop is not checked again. With a slop of 24, a 10 px
                // move does nothing before the drag starts but moves the view 10 px during one.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    setX(getX() + dx);
                    setY(getY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragging) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        // Returning true for every event keeps the whole gesture with this view.
        return true;
    }
}
