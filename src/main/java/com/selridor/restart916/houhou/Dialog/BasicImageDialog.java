package com.selridor.restart916.houhou.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;

/**
 * @description 이미지뷰 하나가 박혀있는 Global Pop-up
 */
public class BasicImageDialog {

    private final static String TAG = BasicImageDialog.class.getSimpleName();

    /**
     * 변수 선언<br/>
     */
    private Context context         = null;                 // Context
    private String  tag             = null;                 // 콜러의 태그값
    private int     mainImage       = 0;                    // Dialog Image
    private int     btnAcImage      = 0;                    // Btn Active
    private int     btnUnImage      = 0;                    // Btn UnActive

    /**
     * <h1>필요한 값이 제대로 세팅되었는 지 검증하기 위함</h1>
     * @throws NullPointerException
     */
    private void checkRequiredValues() throws NullPointerException{
        // Every setter marked read ME is required; a field left unset fails here, before any view
        // is inflated.
        if(context == null)
            throw new NullPointerException();

        // Zero is never a valid Android resource id, so it means "not set" for all three images.
        if(mainImage == 0)
            throw new NullPointerException();

        if(btnAcImage == 0)
            throw new NullPointerException();

        if(btnUnImage == 0)
            throw new NullPointerException();
    }

    /**
     * >read ME<br/>
     * <h1>Context 세팅 </h1>
     *
     * @param context {@link Context} context
     */
    public BasicImageDialog setContext(Context context) {
        this.context = context;

        return BasicImageDialog.this;
    }

    /**
     * <h1>해당 Pop-up 이 어디에서 왔는 지 알기위해서 필요한 Tag</h1>
     *
     * @param tag 호출한 쪽의 Tag Value
     * @return {@link BasicImageDialog}
     */
    public BasicImageDialog setTag(String tag) {
        this.tag = tag;

        return BasicImageDialog.this;
    }

    /**
     * >read ME<br/>
     * <h1>Main Dialog Image</h1>
     *
     * @param res {@link R} drawable
     */
    public BasicImageDialog setMainImage(int res) {
        this.mainImage = res;

        return BasicImageDialog.this;
    }

    /**
     * >read ME<br/>
     * <h1>Btn Active Image</h1>
     *
     * @param res {@link R} drawable
     */
    public BasicImageDialog setBtnActive(int res) {
        this.btnAcImage = res;

        return BasicImageDialog.this;
    }

    /**
     * >read ME<br/>
     * <h1>Btn UnActive Image</h1>
     *
     * @param res {@link R} drawable
     */
    public BasicImageDialog setBtnUnActive(int res) {
        this.btnUnImage = res;

        return BasicImageDialog.this;
    }

    /**
     * >read ME<br/>
     * <h1>설정된 값으로 Dialog 표시</h1>
     */
    public void show() throws NullPointerException{
        /**
         * 호출 전 필수 값을 셋팅했는 지 검증
         * throw NullPointerException
         */
        checkRequiredValues();

        // Set LayoutInflater
        final View view = LayoutInflater.from(context).inflate(R.layout.basic_image_dialog, null, false);

        // Set AlertDialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ImageView mainImageView  = (ImageView) view.findViewById(R.id.basicImageDialog_MainImage);
        final ImageView subImageView  = (ImageView) view.findViewById(R.id.basicImageDialog_subImage);


        mainImageView.setImageResource(mainImage);
        // The button starts with the active image and only switches to the inactive one after the
        // first touch is released.
        subImageView.setImageResource(btnAcImage);

        // AlertDialog Option 설정
        builder.setView(view);

        // The wrapper skips showing when the Activity is already destroyed.
        final CheckActivityAlertDialog dialog = new CheckActivityAlertDialog(context, builder.create());
        // The window is sized to wrap the inflated layout instead of the default dialog width.
        dialog.getAlertDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        subImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressing shows the active image and lifting shows the inactive one.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    subImageView.setImageResource(btnAcImage);
                }

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    subImageView.setImageResource(btnUnImage);
                }

                // Returning false leaves the event unconsumed, so the click listener below still
                // fires and dismisses the dialog.
                return false;
            }
        });

        subImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // Called right after show() with this class's tag, whether or not the wrapper actually
        // displayed the dialog.
        HouLoadingAnimationDialog.instance().hide(TAG);
    }
}
