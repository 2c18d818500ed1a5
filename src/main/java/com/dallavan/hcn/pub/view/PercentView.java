/*
 * Draws a circular progress indicator in the largest square that fits at the view's top-left
 * corner: a white disc, a picture scaled into the middle, a light gray full ring, and a yellow arc
 * on that ring that starts at 12 o'clock and turns clockwise. The arc's share of a full turn is
 * progress divided by totalProgress. The setters only store values and call invalidate, and each
 * onDraw pass rebuilds all geometry from the current size and stroke width.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dallavan.hcn.pub.R;

/**
 * 百分比 Circle
 */
public class PercentView extends View{
	private int totalProgress = 10; // 总进度
    private int progress = 5; // 当前进度
    private final Context mContext;
    private int strokeWidth; // 画笔宽度
    /**
     * Loaded from the default drawable on the first draw, unless setBimapResID has set it before
     * that.
     */
    private Bitmap bitmap; // 中心图片
    private final RectF rectF;
	private final Paint paint;
	
	public PercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		rectF = new RectF();
		paint = new Paint();
		dp2Px(4);
	}
	
	private void dp2Px(int dp) {
		// Rounds the density-scaled size; for example, 4dp at density 2.75 gives 11px.
		strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if(width != height) {
			int min = Math.min(width, height);
			width = height = min;
		}
		
		paint.setAntiAlias(true); // 设置平滑处理
		paint.setStrokeWidth(strokeWidth);
		
		// 画 白色背景
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(255, 255, 255));
		rectF.right = width;
		rectF.bottom = height;
		// The ring's stroke is centred on this rectangle, so an inset of one and a half strokes
		// keeps it inside the view. With a 12px stroke the inset is 18px and the ring covers 12px
		// to 24px from the edge; integer division makes an 11px stroke give 16.
		rectF.left = strokeWidth * 3 / 2;
		rectF.top = strokeWidth * 3 / 2;
		rectF.right = width - strokeWidth * 3 / 2;
		rectF.bottom = height - strokeWidth * 3 / 2;
		canvas.drawArc(rectF, -90, 360, false, paint);
		
		paint.setStyle(Paint.Style.STROKE);
		// 画 icon图片
		rectF.left = strokeWidth * 5 / 2;
		rectF.top = strokeWidth * 5 / 2;
		rectF.right = width - strokeWidth * 5 / 2;
		rectF.bottom = height - strokeWidth * 5 / 2;
		if(bitmap == null){
			bitmap = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.blood_xyz)).getBitmap();
		}
		canvas.drawBitmap(bitmap, null, rectF, paint);
		
		// 画 灰色背景圆环
		paint.setColor(Color.rgb(231, 231, 231));
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		rectF.left = strokeWidth * 3 / 2;
		rectF.top = strokeWidth * 3 / 2;
		rectF.right = width - strokeWidth * 3 / 2;
		rectF.bottom = height - strokeWidth * 3 / 2;
		canvas.drawArc(rectF, -90, 360, false, paint);
		
		// 画 最外面的 进度 圈
		paint.setColor(Color.rgb(251, 206, 0)); //设置圆弧颜色
		// The float cast prevents integer division: progress 5 of 10 sweeps 180 degrees, from 12
		// o'clock to 6 o'clock.
		canvas.drawArc(rectF, -90, (float)(360 * ((float)progress / totalProgress)), false, paint);	
	}
	
	public void setProgress(int progress) {
		// Values at or above the total are stored as the total, so the arc stops at a full turn;
		// lower values, negative ones included, are kept as given.
		if(progress >= totalProgress) {
			this.progress = totalProgress;
		} else {
			this.progress = progress;
		}
		invalidate(); // 更新视图
	}
	
	public void setTotalProgress(int total) {
		this.totalProgress = total;
		invalidate(); // 更新视图
	}
	
	/**
	 * 设置中心图片
	 * @param resID
	 */
	public void setBimapResID(int resID) {
		bitmap = ((BitmapDrawable)mContext.getResources().getDrawable(resID)).getBitmap();
		invalidate(); // 更新视图
	}
	
	/**
	 * 设置画笔宽度 dp
	 * @param dp
	 */
	public void setStrokeWidthDp(int dp) {
		dp2Px(dp);
		invalidate(); // 更新视图
	}
}
