// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.data.LineDataSet: one line's entries and
// style (sizes in pixels), drawn straight or as a cubic curve, dashed or not, with a circle and a hole at
// each point and the formatted value above it. Highlight indicators are not drawn.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * The label given to the constructor is dropped, unlike MPAndroidChart, where it names the set in
 * the legend.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> yVals;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueFormatter valueFormatter;
    private boolean drawCubic;
    private float cubicIntensity;
    /**
     * Starts false, so no circles are drawn until it is set; MPAndroidChart draws them by default.
     */
    private boolean drawCircles;
    private float circleRadius;
    private int circleColor;
    private int circleColorHole;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        linePaint.setPathEffect(new DashPathEffect(new float[]{lineLength, spaceLength}, phase));
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public void setLineWidth(float width) {
        linePaint.setStrokeWidth(width);
    }

    public void setColor(int color) {
        linePaint.setColor(color);
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    /**
     * Both highlight-indicator setters ignore their flag and no highlight lines are drawn, unlike
     * MPAndroidChart.
     */
    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
    }

    @Override
    public List<Entry> getYVals() {
        return yVals;
    }

    @Override
    public void draw(Canvas canvas, float[] p, Paint valuePaint, int dataSetIndex, ViewPortHandler viewPortHandler) {
        int n = p.length / 2;
        if (n == 0) {
            return;
        }
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 1; i < n; i++) {
            if (drawCubic) {
                // control points follow the direction from the point before to the point after
                int a = Math.max(i - 2, 0), d = Math.min(i + 1, n - 1);
                path.cubicTo(p[2 * i - 2] + (p[2 * i] - p[2 * a]) * cubicIntensity,
                        p[2 * i - 1] + (p[2 * i + 1] - p[2 * a + 1]) * cubicIntensity,
                        p[2 * i] - (p[2 * d] - p[2 * i - 2]) * cubicIntensity,
                        p[2 * i + 1] - (p[2 * d + 1] - p[2 * i - 1]) * cubicIntensity,
                        p[2 * i], p[2 * i + 1]);
            } else {
                path.lineTo(p[2 * i], p[2 * i + 1]);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < n; i++) {
            if (drawCircles) {
                circlePaint.setColor(circleColor);
                canvas.drawCircle(p[2 * i], p[2 * i + 1], circleRadius, circlePaint);
                circlePaint.setColor(circleColorHole);
                canvas.drawCircle(p[2 * i], p[2 * i + 1], circleRadius / 2, circlePaint);
            }
            if (valuePaint != null) {
                Entry e = yVals.get(i);
                // Without setValueFormatter this throws, while MPAndroidChart falls back to its
                // default formatter.
                canvas.drawText(valueFormatter.getFormattedValue(e.getVal(), e, dataSetIndex, viewPortHandler),
                        p[2 * i], p[2 * i + 1] - circleRadius * 2, valuePaint);
            }
        }
    }
}
