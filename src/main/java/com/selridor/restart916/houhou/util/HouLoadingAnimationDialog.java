/*
 * Keeps at most one loading dialog, reached through a lazily created shared instance. show
 * replaces any dialog still open with a new themed one, and hide dismisses it; the view tag
 * appears only in log lines.
 */
package com.selridor.restart916.houhou.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.selridor.restart916.houhou.R;

public class HouLoadingAnimationDialog {

    private static HouLoadingAnimationDialog mInstance = null;

    private static final String TAG = HouLoadingAnimationDialog.class.getSimpleName();

    ProgressDialog progressDialog = null;



    private HouLoadingAnimationDialog(){
    }

    public static HouLoadingAnimationDialog instance(){
        if(mInstance == null){
            mInstance = new HouLoadingAnimationDialog();
        }

        return mInstance;
    }

    public void show(Context ctx, String viewTag){

        if (ctx == null) return;

        // The old dialog is dismissed first, so a second show can't leave an earlier dialog on
        // screen with no reference left to close it.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(ctx, R.style.MyTheme);
        progressDialog.show();
        progressDialog.setCancelable(true);

        // The layout is set after show(), because the dialog installs its default content when
        // first shown and would replace a layout set earlier.
        progressDialog.setContentView(R.layout.loader);

        Log.d(TAG, "is Loading tag : " + viewTag);
    }

    public void hide(String viewTag){

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }

        Log.d(TAG, "is hiding tag : " + viewTag);
    }


}
