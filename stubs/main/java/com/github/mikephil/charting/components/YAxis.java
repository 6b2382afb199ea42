// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.components.YAxis: a y axis of a chart.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
