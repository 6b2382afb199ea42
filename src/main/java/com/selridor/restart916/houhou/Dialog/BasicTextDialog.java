/*
 * Builds and shows a rounded pop-up with one text and one image button, all inside the
 * constructor. Tapping the button closes the pop-up. When the caller tag is "SearchAddressDialog",
 * the tap first asks SearchAddressDialog to request weather info with the same context.
 */
package com.selridor.restart916.houhou.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.util.CustomFontManager;

/**
 * <h1>이미지 버튼 하나와 Text 하나가있는 Global Pop-up</h1>
 */
public class BasicTextDialog {

    /**
     * No method needs to be called after construction; the dialog is already on screen or skipped.
     * callerTag must be non-null, because the click handler calls equals on it.
     */
    public BasicTextDialog(final Context context, final String text, final String callerTag) {
        // Set LayoutInflater
        final View view = LayoutInflater.from(context).inflate(R.layout.basic_text_dialog, null, false);

        // Set AlertDialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ImageView subImageView  = (ImageView) view.findViewById(R.id.basicTextDialog_subImage);
        TextView mainTextView  = (TextView) view.findViewById(R.id.basicTextDialog_MainText);


        mainTextView.setText(text);

        CustomFontManager.instance().setJuaFont(mainTextView);

        // AlertDialog Option 설정
        builder.setView(view);

        // The wrapper gives a transparent window background and skips show() when the Activity is
        // already destroyed.
        final CheckActivityAlertDialog dialog = new CheckActivityAlertDialog(context, builder.create());
        dialog.getAlertDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // Set after show(); the view already exists, so the handler works whether or not the
        // dialog was actually displayed.
        subImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The match is exact and case-sensitive; any other tag only dismisses.
                if(callerTag.equals("SearchAddressDialog")) {
                    SearchAddressDialog.instance().requestWeatherInfo(context);
                }

                dialog.dismiss();
            }
        });
    }
}
