package com.selridor.restart916.houhou.Dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;

/**
 * @description 사용자들에게 보여질 Notice 웹페이지를 띄움
 */
public class NoticeDialog {

    private final static String TAG = NoticeDialog.class.getSimpleName();

    /**
     * 변수 선언 Left<br/>
     */
    private Context mContext    = null;             //  mContext
    private boolean isView      = false;            //  경우에 따라 보여주기
    private boolean isNoticeBtn = false;

    /**
     * <h1>Context 세팅</h1>
     * @param context {@link Context}
     * @return      {@link NoticeDialog}
     */
    public NoticeDialog setContext(Context context) {
        this.mContext = context;

        return NoticeDialog.this;
    }

    /**
     * 어디서 불렀는지 검증하기 위함
     */
    public NoticeDialog isNoticeBtn(boolean isNoticeBtn) {
        this.isNoticeBtn = isNoticeBtn;

        return NoticeDialog.this;
    }

    /**
     * <h1>Dialog 를 내부 화면에 보여줘도 되는지 판단</h1>
     *
     * @see {@link #show()}
     */
    public void build() {

        // The notice opens only when the caller flags it as the notice button; isView is never set
        // true elsewhere in this class, so every other build does nothing.
        if(isNoticeBtn)
            isView = true;

        if(isView)
            show();
    }

    /**
     * 판단 이후 Notice 웹페이지 표시
     */
    private void show() {

        if(mContext == null) {
            return;
        }

        // mContext must be an Activity; a destroyed one skips the page.
        Activity activity = (Activity)mContext;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        CommonConst.finestWebView(activity, "https://notice.example/notice");

        // Uses a fixed tag string rather than TAG.
        HouLoadingAnimationDialog.instance().hide("showNoticeDialog");
    }
}
