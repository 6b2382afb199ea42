/*
 * Shows a three-choice dialog for one widget instance, whose id arrives as the intent data string
 * set by HouTodayWidgetProvider. Refresh reschedules the alarm, and the opacity choice opens
 * WidgetSettingActivity with the id under "widgetValue". The third choice opens StartActivity. The
 * activity finishes after any choice or on cancel, so it lives only as long as the dialog.
 */
package com.selridor.restart916.houhou.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;

import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.StartActivity;
import com.selridor.restart916.houhou.util.HouAlarmManager;

public class WidgetOptionDialog extends Activity {
    /**
     * These values are adapter positions, so they must follow the order of the choices array in
     * onCreate.
     */
    private final int WIDGET_SELECT_REFRESH = 0;
    private final int WIDGET_SELECT_ALPHA = 1;
    private final int WIDGET_SELECT_HOUHOU = 2;
    private int widgetId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data URI holds only the decimal widget id, e.g. "42", and parseInt turns it back
        // into the number.
        widgetId = Integer.parseInt(getIntent().getData().toString());
        String[] choices = {"새로고침", "투명도설정", "호우호우로!"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<> (this, android.R.layout.simple_selectable_list_item, choices);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("선택해호우");

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case WIDGET_SELECT_REFRESH:
                        HouAlarmManager houAlarmManager = new HouAlarmManager();
                        // This is the same call the widget's refresh button triggers: it resets
                        // the alarm with CommonConst.alarmInterval.
                        houAlarmManager.setAlarm(getApplicationContext(), CommonConst.alarmInterval);
                        break;

                    case WIDGET_SELECT_ALPHA:
                        Intent intent = new Intent(WidgetOptionDialog.this, WidgetSettingActivity.class);
                        intent.putExtra("widgetValue", widgetId);
                        startActivity(intent);
                        break;

                    case WIDGET_SELECT_HOUHOU:
                        intent = new Intent(WidgetOptionDialog.this, StartActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
                finish();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }
}
