/*
 * Loads two typefaces from the app's assets in initFont and hands them out from one shared
 * instance, either applied to text views or returned directly.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

public class CustomFontManager {

    private static final String TAG = CustomFontManager.class.getSimpleName();

    private static CustomFontManager singleton = new CustomFontManager();

    /**
     * Both stay null until initFont runs, so the setters and getJuaFont hand out null before then.
     */
    private Typeface gothamFont = null;
    private Typeface juaFont = null;

    public static CustomFontManager instance(){
        return singleton;
    }


    public void initFont(Context context){
        Log.i(TAG, "initFont");
        gothamFont = Typeface.createFromAsset(context.getAssets(), "gothamRnd_light.otf");
        juaFont = Typeface.createFromAsset(context.getAssets(), "hou_c_font_jua.otf");
    }

    /**
     * Takes any number of views; a call with none does nothing.
     */
    public void setJuaFont(TextView... Views){
        for(TextView textView : Views){
            textView.setTypeface(juaFont);
        }
    }

    public void setGothamFont(TextView... Views){
        for(TextView textView : Views){
            textView.setTypeface(gothamFont);
        }
    }

    public Typeface getJuaFont(){
        return juaFont;
    }

}
