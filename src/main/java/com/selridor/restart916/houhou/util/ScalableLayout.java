package com.selridor.restart916.houhou.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The app's ScalableLayout: the served com.ssomai ScalableLayout (children placed on a fixed
 * base size and scaled to the real one), plus LayoutParams(int, int) for placing the layout
 * itself in a FrameLayout parent.
 */
public class ScalableLayout extends com.ssomai.android.scalablelayout.ScalableLayout {

    public ScalableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableLayout(Context context, float scaleWidth, float scaleHeight) {
        super(context, scaleWidth, scaleHeight);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
