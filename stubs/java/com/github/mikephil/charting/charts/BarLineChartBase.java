// Stand-in for MPAndroidChart, version 1 API (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.Arrays;
import java.util.List;

/**
 * A chart view with x labels and a value axis: draws its data sets as lines scaled to the view,
 * with the chosen borders, x labels at the top or bottom and, while there is no data, the no-data
 * text. animateX draws the lines from left to right over the given time.
 */
public class BarLineChartBase extends View {

    public enum BorderPosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final XLabels xLabels = new XLabels();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private LineData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private List<BorderPosition> borderPositions = Arrays.asList(BorderPosition.LEFT, BorderPosition.BOTTOM);
    private boolean drawBorder = true;
    private boolean drawGridBackground = true;
    private boolean drawVerticalGrid = true;
    private boolean drawYValues = true;
    private boolean drawUnitsInChart;
    private boolean startAtZero = true;
    private boolean highlightEnabled = true;
    private boolean highlightIndicatorEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float phaseX = 1f;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(10 * density);
        gridPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String noDataTextDescription) {
        this.noDataTextDescription = noDataTextDescription;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        this.borderPositions = Arrays.asList(positions);
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    /**
     * Only stored: no grid lines are drawn in this stub, whereas the library draws vertical grid
     * lines at the x labels when this is on.
     */
    public void setDrawVerticalGrid(boolean drawVerticalGrid) {
        this.drawVerticalGrid = drawVerticalGrid;
    }

    /**
     * Only stored, and onDraw never reads it, so no values are written by the points; in the
     * library this being on writes each y value above its point.
     */
    public void setDrawYValues(boolean drawYValues) {
        this.drawYValues = drawYValues;
    }

    public void setDrawUnitsInChart(boolean drawUnitsInChart) {
        this.drawUnitsInChart = drawUnitsInChart;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
        invalidate();
    }

    /**
     * This flag and the drag, scale and pinch-zoom flags below are only stored. Nothing reads
     * them, so this chart never highlights, drags or zooms, unlike the library's, which handles
     * those touches.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setHighlightIndicatorEnabled(boolean highlightIndicatorEnabled) {
        this.highlightIndicatorEnabled = highlightIndicatorEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        setClickable(touchEnabled);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = textPaint.getTextSize() * 2;
        float left = pad, top = pad, right = getWidth() - pad / 2, bottom = getHeight() - pad;
        if (data == null || data.getDataSets().isEmpty()) {
            String text = noDataTextDescription != null ? noDataTextDescription : noDataText;
            canvas.drawText(text, getWidth() / 2f - textPaint.measureText(text) / 2, getHeight() / 2f, textPaint);
            return;
        }
        if (drawGridBackground) {
            canvas.drawRect(left, top, right, bottom, gridPaint);
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            return;
        }
        if (startAtZero) {
            min = Math.min(0f, min);
        }
        if (max == min) {
            max = min + 1f;
        }
        int count = Math.max(data.getXVals().size(), 2);
        float stepX = (right - left) / (count - 1);
        float scaleY = (bottom - top) / (max - min);
        float density = getResources().getDisplayMetrics().density;
        float lastX = left + (right - left) * phaseX;
        for (LineDataSet set : data.getDataSets()) {
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * stepX;
                if (x > lastX) {
                    break;
                }
                float y = bottom - (e.getVal() - min) * scaleY;
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
                if (set.isDrawCirclesEnabled()) {
                    Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
                    circle.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleSize() * density, circle);
                }
            }
            canvas.drawPath(path, linePaint);
        }
        if (drawBorder) {
            for (BorderPosition p : borderPositions) {
                if (p == BorderPosition.LEFT) {
                    canvas.drawLine(left, top, left, bottom, borderPaint);
                } else if (p == BorderPosition.RIGHT) {
                    canvas.drawLine(right, top, right, bottom, borderPaint);
                } else if (p == BorderPosition.TOP) {
                    canvas.drawLine(left, top, right, top, borderPaint);
                } else {
                    canvas.drawLine(left, bottom, right, bottom, borderPaint);
                }
            }
        }
        float labelY = xLabels.getPosition() == XLabels.XLabelPosition.TOP ? top - 4 * density : bottom + textPaint.getTextSize();
        int every = Math.max(1, data.getXVals().size() / 6);
        for (int i = 0; i < data.getXVals().size(); i += every) {
            String label = data.getXVals().get(i);
            canvas.drawText(label, left + i * stepX - textPaint.measureText(label) / 2, labelY, textPaint);
        }
        // Only the lowest and highest values are written on the value axis, whereas the library
        // draws a set of evenly spaced y labels.
        canvas.drawText(String.valueOf(max), 2, top + textPaint.getTextSize() / 2, textPaint);
        canvas.drawText(String.valueOf(min), 2, bottom, textPaint);
        if (description != null && description.length() > 0) {
            canvas.drawText(description, right - textPaint.measureText(description), bottom - 4 * density, textPaint);
        }
    }
}
