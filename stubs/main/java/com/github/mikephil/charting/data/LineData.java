// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.data.LineData: the x labels (their number
// sets the x slots), the data sets and how their values are written.
package com.github.mikephil.charting.data;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<ILineDataSet> dataSets;
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float valueTextSize = 9f;
    private boolean drawValues = true;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valuePaint.setColor(color);
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTypeface(Typeface typeface) {
        valuePaint.setTypeface(typeface);
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** The paint for the values (text size in dp), or null when they are not drawn. */
    public Paint getValuePaint(float density) {
        valuePaint.setTextSize(valueTextSize * density);
        return drawValues ? valuePaint : null;
    }
}
