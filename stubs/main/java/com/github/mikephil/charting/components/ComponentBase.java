// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.components.ComponentBase: a chart part that
// can be switched off (the stand-in chart draws none of them).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
