/*
 * Lets the user preview and choose the widget's background color and opacity, then reports the
 * choice by broadcast. Nothing is saved here. changeSetting sends WIDGET_ALPHA_FINISH with
 * appWidgetId, alphaValue and colorType, and HouTodayWidgetProvider stores the values and redraws.
 * The radio group and seek bar change only the preview.
 */
package com.selridor.restart916.houhou.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.util.CustomFontManager;

public class WidgetSettingActivity extends Activity {
    private final String TAG = WidgetSettingActivity.class.getSimpleName();
    /**
     * Stored color codes; the provider treats 0 as white and any other value as black.
     */
    public static final int WIDGET_COLOR_WHITE = 0;
    public static final int WIDGET_COLOR_BLACK = 1;
    /**
     * Action matched by HouTodayWidgetProvider.onReceive; the extra keys sent with it must match
     * the names read there.
     */
    public static final String WIDGET_ALPHA_FINISH = "com.selridor.restart916.houhou.widget.WIDGET_ALPHA_FINISH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_setting_ac);

        final ImageView imageView = (ImageView) findViewById(R.id.widget_set_preViewImg);
        final TextView textView = (TextView) findViewById(R.id.widget_set_preViewTv);
        final SeekBar seekBar = (SeekBar) findViewById(R.id.widget_set_seekBar);
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.widget_set_radioGroup);
        final Button okBtn = (Button) findViewById(R.id.widget_set_okBtn);

        CustomFontManager.instance().setJuaFont((TextView) findViewById(R.id.widget_set_title),
                (TextView) findViewById(R.id.widget_set_alphaTv),
                (TextView) findViewById(R.id.widget_set_themaTv),
                (RadioButton) findViewById(R.id.widget_set_radioB),
                (RadioButton) findViewById(R.id.widget_set_radioW),
                okBtn);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The preview text colors are the same ones the widget uses for weather text
                    // in each theme.
                    case R.id.widget_set_radioW:
                        imageView.setImageResource(R.drawable.hou_2x2_background_white);
                        textView.setTextColor(ContextCompat.getColor(WidgetSettingActivity.this, R.color.h_8C000000));
                        break;
                    case R.id.widget_set_radioB:
                        imageView.setImageResource(R.drawable.hou_2x2_background_black);
                        textView.setTextColor(ContextCompat.getColor(WidgetSettingActivity.this, R.color.h_B3FFFFFF));
                        break;
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used unchanged as the alpha, and the same number later becomes the
                // widget background's alpha. setImageAlpha exists from API 16; older versions fall
                // back to setAlpha(int).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) imageView.setImageAlpha(progress); //이미지뷰의 투명정도를 설정값대로 준다.
                else imageView.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the controls at click time, so the last seek position and the checked
                // radio button are what get sent.
                changeSetting(seekBar.getProgress(), radioGroup.getCheckedRadioButtonId());
            }
        });
    }

    /**
     * Maps the checked radio button id to a color code. The black radio gives 1; anything else,
     * including -1 when nothing is checked, gives 0 (white).
     */
    private void changeSetting(int alphaValue, int widgetColor) {
        switch (widgetColor) {
            case R.id.widget_set_radioB:
                widgetColor = WIDGET_COLOR_BLACK;
                break;
            default:
                widgetColor = WIDGET_COLOR_WHITE;
                break;
        }

        // Id forwarded from WidgetOptionDialog; it is 0 if absent, and the provider applies it
        // only if an instance has that id.
        int appWidgetId = getIntent().getIntExtra("widgetValue", 0);
        Intent intent = new Intent();
        intent.putExtra("appWidgetId", appWidgetId);
        intent.putExtra("alphaValue", alphaValue);
        intent.putExtra("colorType", widgetColor);
        intent.setAction(WIDGET_ALPHA_FINISH);

        // Implicit broadcast by action only; the activity finishes right after sending, without
        // waiting for the widget to redraw.
        sendBroadcast(intent);
        finish();
    }
}
