/*
 * An image view the user can drag by touch, kept a margin inside the screen width and the parent's
 * height, that reports a short tap to a registered callback. Each move event shifts the view by
 * the finger's offset from the touch-down point and places it with layout directly. The bounds are
 * read once, on the first touch-down.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RealtimeImageView extends ImageView {
	private Context context;
	private Onclick onclick;
	private int widthMax;
	private int heightMax;
	/**
	 * A 10dp margin, rounded to pixels, kept between the view and the allowed bounds.
	 */
	private int edgeWidth;
	private boolean initFlag=true;
	private int lastX;
	private int lastY;
	private int moveCount;
	public interface Onclick{
		void onclick();
	}
	
	public RealtimeImageView(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	public RealtimeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public RealtimeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	private void init() {
		edgeWidth=Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int mrlX, mrlY;
		int x = (int) event.getX();//触摸点坐标
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				//获取屏幕宽度和父布局高度
				if(initFlag){
					initFlag=false;
					widthMax=context.getResources().getDisplayMetrics().widthPixels;
					heightMax=((View)getParent()).getHeight();
				}
				break;
			case MotionEvent.ACTION_MOVE:
                // getX is relative to the view, and the view moves with the finger, so this offset
                // from the touch-down point is the step since the last layout.
                int dx = x - lastX;
                int dy = y - lastY;                  
                mrlX = getLeft() + dx;
                mrlY = getTop() + dy;
                int right=mrlX + getRight() - getLeft();
                int bottom=mrlY + getBottom() - getTop();
                // 限制在边距范围内
                if((mrlX + getWidth())>=widthMax-edgeWidth){
                	mrlX=widthMax-getWidth()-edgeWidth;
                	right=widthMax-edgeWidth;
                }
                if((mrlY + getHeight())>=heightMax-edgeWidth){
                	mrlY=heightMax-getHeight()-edgeWidth;
                	bottom=heightMax-edgeWidth;
                }
                if(mrlX<=edgeWidth){
                	mrlX=edgeWidth;
                	right=getWidth()+edgeWidth;
                }
                if(mrlY<=edgeWidth){
                	mrlY=edgeWidth;
                	bottom=getHeight()+edgeWidth;
                }
                layout(mrlX, mrlY, right, bottom);
			break;
			case MotionEvent.ACTION_UP:
				long endTime=event.getEventTime();
				long downTime=event.getDownTime();
				long disTx = x - lastX;
                int disTy = y - lastY;
				long clickTime =endTime-downTime;
				// 短按视为点击
				if(clickTime<100){
					if(onclick != null){
						onclick.onclick();
					}
				}
				break;
		}
		// Every event is consumed, so the view keeps getting the move and up events of a gesture.
		return true;
	}
	
	
	public void setOnClick(Onclick onclick){
		this.onclick=onclick;
	}
}
