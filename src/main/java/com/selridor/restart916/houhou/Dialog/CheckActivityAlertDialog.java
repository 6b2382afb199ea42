package com.selridor.restart916.houhou.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;

/**
 * @descrip Activity Status 판별을 위함
 */
public class CheckActivityAlertDialog {

    private final static String TAG = CheckActivityAlertDialog.class.getSimpleName();

    /**
     * 변수 선언 Left<br/>
     */
    private AlertDialog alertDialog = null;             //  AlertDialog
    private Context context         = null;             //  Context


    /**
     * <h1>하나의 AlertDialog 와 연관된 Context</h1>
     *
     * @param context { {@link Context}}
     * @param alertDialog { {@link AlertDialog}}
     */
    protected CheckActivityAlertDialog(Context context, AlertDialog alertDialog) {
        this.context = context;

        setAlertDialog(alertDialog);

        // A transparent window background lets the layout's own rounded corners show instead of
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // 라운드 효과를 위한 배경 드로어블 커스텀
    }


    /**
     * <h1>각각의 Activity 상태를 검색, 이후 Alert Dialog 생성</h1>
     */
    public void show() {
        // With no context, show is a silent no-op.
        if(context == null) {
            return;
        }

        // context must be an Activity here or the cast throws; below API 18 the destroyed check is
        // skipped and the dialog always shows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && ((Activity)context).isDestroyed()) {
            Log.d(TAG, "Destroyed Condition : " + ((Activity)context).isDestroyed());
            return;
        }

        getAlertDialog().show();
    }

    /**
     * <h1>Dialog 종료</h1>
     */
    public void dismiss() {
        getAlertDialog().dismiss();
    }

    /**
     * Getter/Setter Right
     */
    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

}
