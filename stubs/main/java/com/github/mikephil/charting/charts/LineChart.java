// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.charts.LineChart: a view that draws each
// data set as a line with its points and values (x by index across the content area, y between the
// lowest and highest value), rises over the y animation time, and reports a tap near a point as
// onValueSelected (elsewhere as onNothingSelected). Axes, legend, description, grid, drag and zoom are
// not drawn or offered.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Axis and legend objects are kept only so callers can configure them; unlike MPAndroidChart,
 * their settings change nothing that is drawn.
 */
public class LineChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean touchEnabled = true;
    private float phaseY = 1f;
    private LineData data;
    private OnChartValueSelectedListener listener;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    /**
     * The description text is dropped here, while MPAndroidChart draws it on the chart.
     */
    public void setDescription(String description) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Drag, scaling and pinch zoom are all ignored, so this chart never pans or zooms;
     * MPAndroidChart supports all three.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * No grid background is ever drawn, whatever the flag; MPAndroidChart fills one when it is
     * enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Only the y phase is animated and durationMillisX is ignored, unlike MPAndroidChart's
        // animateXY, which animates x and y separately.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** The pixel points x0, y0, x1, y1, ... of a data set's entries, its values scaled by phase. */
    private float[] points(ILineDataSet set, float phase) {
        RectF content = viewPortHandler.getContentRect();
        content.set(offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet s : data.getDataSets()) {
            for (Entry e : s.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        // a tenth of the range (at least 1) stays free above and below
        float space = Math.max(max - min, 1f) / 10;
        min -= space;
        max += space;
        float xStep = content.width() / Math.max(1, data.getXValCount() - 1);
        List<Entry> entries = set.getYVals();
        float[] points = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            points[2 * i] = content.left + entries.get(i).getXIndex() * xStep;
            points[2 * i + 1] = content.bottom - phase * (entries.get(i).getVal() - min) / (max - min) * content.height();
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            sets.get(i).draw(canvas, points(sets.get(i), phaseY),
                    data.getValuePaint(getResources().getDisplayMetrics().density), i, viewPortHandler);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // the nearest point within 48dp of the tap
            float bestDistance = 48 * getResources().getDisplayMetrics().density;
            Entry best = null;
            int bestSet = -1;
            List<ILineDataSet> sets = data.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                float[] points = points(sets.get(i), 1f);
                for (int j = 0; j < points.length / 2; j++) {
                    float distance = (float) Math.hypot(points[2 * j] - event.getX(), points[2 * j + 1] - event.getY());
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = sets.get(i).getYVals().get(j);
                        bestSet = i;
                    }
                }
            }
            if (best != null) {
                listener.onValueSelected(best, bestSet, new Highlight(best.getXIndex(), bestSet));
            } else {
                listener.onNothingSelected();
            }
        }
        return true;
    }
}
