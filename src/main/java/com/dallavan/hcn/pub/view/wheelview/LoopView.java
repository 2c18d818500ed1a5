/*
 * Draws a vertical wheel of text items around a centre band and turns drags and flings into a
 * pixel offset. Item i sits at offset i*itemHeight, so the item on the centre line is
 * round(offset/itemHeight), wrapped by indexAt in loop mode. Drags change offset directly, while
 * flings and snap-back run on the Scroller and advance in computeScroll. When motion stops, settle
 * snaps to the nearest item and only then updates selectedIndex and notifies the listener.
 */
package com.dallavan.hcn.pub.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或抛动，停下时对齐到某一项并回调；默认循环滚动
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private float scale = 1f;
    private int itemHeight;
    /** 滚动偏移（像素），0 对应第 0 项在中间 */
    private int offset;
    private int selectedIndex;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setColor(0xFFAAAAAA);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.set(textPaint);
        centerPaint.setColor(0xFF333333);
        linePaint.setColor(0xFFDDDDDD);
        // The row height is 40 dp in pixels, and all offset, snap and drawing math works in
        // multiples of it.
        itemHeight = (int) (40 * density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or snap so the finger takes over.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises offset and brings
                // later items to the centre.
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated to match that direction and multiplied by scale. The
                // fling stops inside the same bounds that dragging uses.
                scroller.fling(0, offset, 0, (int) (-velocityY * scale), 0, 0, minOffset(), maxOffset());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // The current index is kept if the new list still has it, otherwise it is clamped to the
        // last item; an empty list ends at 0.
        setSelected(Math.min(selectedIndex, Math.max(this.items.size() - 1, 0)));
    }

    public void setNotLoop() {
        loop = false;
    }

    /**
     * 抛动速度倍数
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setInitPosition(int position) {
        setSelected(position);
    }

    public void setCurrentPosition(int position) {
        setSelected(position);
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void setSelected(int position) {
        // An out-of-range position falls back to 0. The offset restarts at position*itemHeight,
        // which drops any laps built up in loop mode, and the listener is not called.
        if (position < 0 || position >= items.size()) {
            position = 0;
        }
        selectedIndex = position;
        offset = position * itemHeight;
        invalidate();
    }

    private int minOffset() {
        // The limits are halved to leave headroom, so adding a drag or fling distance to offset
        // does not overflow int.
        return loop ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        return loop ? Integer.MAX_VALUE / 2 : Math.max(items.size() - 1, 0) * itemHeight;
    }

    private void scrollBy(float dy) {
        offset = (int) Math.max(minOffset(), Math.min(maxOffset(), offset + dy));
        invalidate();
    }

    /**
     * Wraps any index, negatives included, into 0..n-1: with 5 items, -1 gives 4 and 7 gives 2.
     * The list must not be empty.
     */
    private int indexAt(int i) {
        int n = items.size();
        return ((i % n) + n) % n;
    }

    /**
     * 对齐到最近的一项并回调
     */
    private void settle() {
        // Example with itemHeight 80: offset 130 rounds to item 2 (130/80 is 1.625), so a 200 ms
        // scroll of +30 px starts. computeScroll calls settle again when that scroll ends, and the
        // second call finds the offset aligned and reports index 2.
        int target = Math.round((float) offset / itemHeight);
        if (offset != target * itemHeight) {
            scroller.startScroll(0, offset, 0, target * itemHeight - offset, 200);
            postInvalidateOnAnimation();
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = indexAt(target);
        if (listener != null) {
            listener.onItemSelected(selectedIndex);
        }
    }

    @Override
    public void computeScroll() {
        // The offset follows the Scroller on each frame, and the settle call at completion covers
        // the end of both flings and snaps.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // If a fling has just started, the Scroller is busy and settling is left to computeScroll;
        // a plain release settles at once.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for seven rows, and the width takes whatever size the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        // This is the range of rows whose centres can reach the view. Example: height 280, centerY
        // 140, itemHeight 40 and offset 80 give first -2 and last 6, with row 2 landing exactly on
        // the centre line.
        int first = (int) Math.floor((offset - centerY) / itemHeight);
        int last = (int) Math.ceil((offset + centerY) / itemHeight);
        for (int i = first; i <= last; i++) {
            // Without looping, rows before the first item and after the last are left blank; with
            // looping, indexAt repeats the list.
            if (!loop && (i < 0 || i >= items.size())) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // Only the row within half a row of the centre uses the dark paint.
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = center ? centerPaint : textPaint;
            // drawText takes a baseline, so subtracting half of descent plus ascent centres the
            // glyphs vertically on y.
            canvas.drawText(items.get(indexAt(i)), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // The two lines frame the centre band, which is one row tall.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }
}
