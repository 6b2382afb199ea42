/*
 * A TextView that, when inflated from XML, reads a font asset path from its own styleable
 * attribute and sets it as the typeface. The constructor that takes only a Context skips this
 * step, so a view built in code keeps the default typeface.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;

public class StyledTextView extends TextView {
    public StyledTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    public StyledTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public StyledTextView(final Context context) {
        super(context);
    }

    private void applyTypeface(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);
        // Index 0 is the first attribute of the StyledTextView styleable. The string is read
        // before recycle() so that it stays usable afterwards.
        final String typefaceName = typedArray.getString(0);
        typedArray.recycle();

        // If the attribute is absent or the asset cannot be loaded, the exception is caught and
        // printed, and the view keeps its current typeface.
        try {
            final Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
            this.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
