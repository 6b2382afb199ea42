// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.interfaces.datasets.ILineDataSet: a line's
// entries, and its drawing through the pixel points x0, y0, x1, y1, ... the chart gives.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getYVals();

    void draw(Canvas canvas, float[] points, Paint valuePaint, int dataSetIndex, ViewPortHandler viewPortHandler);
}
