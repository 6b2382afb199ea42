/*
 * Gives the card_background layout inside a view a rounded, filled background, through one shared
 * instance.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import com.selridor.restart916.houhou.R;

public class SetCardBackgroundImage {

    private static SetCardBackgroundImage singleton = new SetCardBackgroundImage();
    public static SetCardBackgroundImage instance(){
        return singleton;
    }

    public void set(View view, Context ctx){

        // The 10 dp radius is converted to pixels for the screen density; on a 3.0-density screen
        // it becomes 30 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ctx.getResources().getDisplayMetrics());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(px);
        gradientDrawable.setColor(0xFFD0EBFF);
        // findViewById searches the given view and its children, which must contain a
        // ScalableLayout with this id.
        ScalableLayout sl = view.findViewById(R.id.card_background);
        sl.setBackground(gradientDrawable);
    }


}
