// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.components.XAxis: the x axis of a chart.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
