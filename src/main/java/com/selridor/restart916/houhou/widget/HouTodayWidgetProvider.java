/*
 * Draws the today forecast home-screen widget from week data stored on disk, and redraws it when
 * certain broadcasts arrive. Every redraw goes through newRefreshViews. That method sorts the
 * stored entries and applies the theme and background alpha kept in ConfigManager. It then fills
 * up to five day slots and pushes one RemoteViews to every instance of this provider. The refresh
 * button only reschedules the alarm through HouAlarmManager. Values from WidgetSettingActivity are
 * written to ConfigManager first, and the widget is redrawn after that.
 */
package com.selridor.restart916.houhou.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.WeekData;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouAlarmManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouWebService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class HouTodayWidgetProvider extends AppWidgetProvider {
    private static final String TAG = HouTodayWidgetProvider.class.getSimpleName();

    public static String CHANGE_TODAY_SETTING = "com.selridor.restart916.houhou.CHANGE_TODAY_SETTING";
    /**
     * Action of the refresh button's broadcast; onReceive matches it to show a toast and
     * reschedule the alarm.
     */
    public static String TODAY_REFRESH_BUTTON = "com.selridor.restart916.houhou.TODAY_REFRESH_BUTTON";

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "======================= onEnabled() =======================");
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "======================= onUpdate() =======================");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // ConfigManager is initialized here, before newRefreshViews reads the theme and alpha keys
        // from it.
        ConfigManager.instance().init(context);
        FusedLocationClient.getInstance().onCreate(context);
        // The appWidgetIds passed to this callback are not used; newRefreshViews asks the manager
        // for every instance of this provider and updates all of them.
        newRefreshViews(context, appWidgetManager);

    }

    /**
     * Builds one RemoteViews from the stored week data and the current settings, then applies it
     * to all instances. If no stored data object exists, it returns without touching the widgets,
     * so instances keep their previous content.
     */
    private void newRefreshViews(Context context, final AppWidgetManager appWidgetManager) {
        GATrackerManager.addEventTracker(context, "AndroidWidget", "Refresh", TAG);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, HouTodayWidgetProvider.class));

        HouFileManager houFileManager = new HouFileManager();
        // Data is read from file, not fetched here, so the widget only shows what was last stored.
        Object o = houFileManager.getWeekDataObject(context);
        if (o == null) {
            // TODO: 에러 처리 필요
            return ;
        }

        ArrayList<WeekData> imageData = (ArrayList<WeekData>) o;
        if (imageData == null) {
            return ;
        }

        // 날짜 순으로 정렬 처리
        Collections.sort(imageData, new Comparator<WeekData>() {
            @Override
            public int compare(WeekData weekData1, WeekData weekData2) {
                // Compares the raw date strings, so the order is lexicographic. For fixed-width
                // digit dates that is chronological order, and the first five entries after
                // sorting are the ones displayed.
                return weekData1.date.compareTo(weekData2.date);
            }
        });

        // 공당 정보를 기반으로 Resource 불러와서 세팅하기
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.hou_today_widget);
        String widgetThema = ConfigManager.instance().getConfig(ConfigKey.WIDGET_TODAY_COLOR_TYPE.getKeyValue());
        // A missing setting means theme 0, which equals WIDGET_COLOR_WHITE, so the white theme is
        // the default.
        widgetThema = TextUtils.isEmpty(widgetThema) ? "0" : widgetThema;

        String widgetAlpha = ConfigManager.instance().getConfig(ConfigKey.WIDGET_TODAY_ALPHA.getKeyValue());
        // Alpha is kept as a string; when none is stored, 255 is used, which Drawable.setAlpha
        // treats as fully opaque.
        widgetAlpha = TextUtils.isEmpty(widgetAlpha) ? "255" : widgetAlpha;

        // 위젯 배경의 색상 설정하기
        String WidgetThemaColor;
        // Only stored value 0 selects white; 1 or any other number falls to the black branch. On
        // white, weekday labels and weather texts get dark semi-transparent colors; on black they
        // get light ones.
        if (Integer.parseInt(widgetThema) == WidgetSettingActivity.WIDGET_COLOR_WHITE) {
            WidgetThemaColor = "white";
            remoteView.setTextColor(R.id.date_w_1, ContextCompat.getColor(context, R.color.h_66000000));
            remoteView.setTextColor(R.id.date_w_2, ContextCompat.getColor(context, R.color.h_66000000));
            remoteView.setTextColor(R.id.date_w_3, ContextCompat.getColor(context, R.color.h_66000000));
            remoteView.setTextColor(R.id.date_w_4, ContextCompat.getColor(context, R.color.h_66000000));
            remoteView.setTextColor(R.id.date_w_5, ContextCompat.getColor(context, R.color.h_66000000));
            remoteView.setTextColor(R.id.data_string_1, ContextCompat.getColor(context, R.color.h_8C000000));
            remoteView.setTextColor(R.id.data_string_2, ContextCompat.getColor(context, R.color.h_8C000000));
            remoteView.setTextColor(R.id.data_string_3, ContextCompat.getColor(context, R.color.h_8C000000));
            remoteView.setTextColor(R.id.data_string_4, ContextCompat.getColor(context, R.color.h_8C000000));
            remoteView.setTextColor(R.id.data_string_5, ContextCompat.getColor(context, R.color.h_8C000000));
        } else {
            WidgetThemaColor = "black";
            remoteView.setTextColor(R.id.date_w_1, ContextCompat.getColor(context, R.color.h_80FFFFFF));
            remoteView.setTextColor(R.id.date_w_2, ContextCompat.getColor(context, R.color.h_80FFFFFF));
            remoteView.setTextColor(R.id.date_w_3, ContextCompat.getColor(context, R.color.h_80FFFFFF));
            remoteView.setTextColor(R.id.date_w_4, ContextCompat.getColor(context, R.color.h_80FFFFFF));
            remoteView.setTextColor(R.id.date_w_5, ContextCompat.getColor(context, R.color.h_80FFFFFF));
            remoteView.setTextColor(R.id.data_string_1, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
            remoteView.setTextColor(R.id.data_string_2, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
            remoteView.setTextColor(R.id.data_string_3, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
            remoteView.setTextColor(R.id.data_string_4, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
            remoteView.setTextColor(R.id.data_string_5, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
        }

        // The theme name picks the background drawable by resource name, e.g. theme 1 gives
        // hou_weekly_background_black.
        String bgDrawable = "hou_weekly_background_" + WidgetThemaColor;
        Drawable myDrawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier(bgDrawable,"drawable", context.getPackageName()));
        myDrawable.setAlpha(Integer.parseInt(widgetAlpha));

        // RemoteViews cannot carry a Drawable object, so the alpha-adjusted drawable is drawn into
        // a bitmap at its intrinsic size, and that bitmap is sent instead.
        Bitmap bitmap = Bitmap.createBitmap(myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        myDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        myDrawable.draw(canvas);

        remoteView.setImageViewBitmap(R.id.todayWidgetBackgroundImage, bitmap);

        // Slot i fills the views whose ids end in i+1, found by name at runtime. For example, i =
        // 0 uses date_w_1, week_icon_1, data_string_1, maxTemp_1 and minTemp_1. Entries after the
        // fifth are ignored.
        for (int i = 0; i < imageData.size(); i++) {
            WeekData data = imageData.get(i);

            // 최대 5일까지만 표시
            if (i > 4) {
                break;
            }

            Log.i(TAG, "======================= onUpdate _ imageData2 =======================");

            // 1. 요일
            String idName = "date_w_" + String.valueOf(i+1);
            // getIdentifier returns the numeric id for a name, or 0 if no id with that name
            // exists.
            int weekTextResId = context.getResources().getIdentifier(idName, "id", context.getPackageName());

            // 2. 날짜
            idName = "date_" + String.valueOf(i+1);
            context.getResources().getIdentifier(idName, "id", context.getPackageName());

            // 3. 날씨 아이콘
            idName = "week_icon_" + String.valueOf(i+1);
            int iconResId = context.getResources().getIdentifier(idName, "id", context.getPackageName());

            // 4. 날씨 텍스트
            idName = "data_string_" + String.valueOf(i+1);
            int wordingResId = context.getResources().getIdentifier(idName, "id", context.getPackageName());

            // 5. 최대 온도
            idName = "maxTemp_" + String.valueOf(i+1);
            int maxTempResId = context.getResources().getIdentifier(idName, "id", context.getPackageName());

            // 6. 최소 온도
            idName = "minTemp_" + String.valueOf(i+1);
            int minTempResId = context.getResources().getIdentifier(idName, "id", context.getPackageName());


            Date date = null;
            try {
                date = CommonConst.SimpleDateFormatyyyyMMdd.parse(data.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Produces the day of month after a slash, e.g. a date on the 7th gives "/07", which
            // is appended to the weekday text.
            SimpleDateFormat sdf = new SimpleDateFormat("/dd");
            String formatDate = sdf.format(date);

            // The WIDGET result is used as the icon's drawable resource. The WEEK_WORDING result
            // for the same entry is passed to getWeekWordingConverter to produce the weather text.
            int imageId = data.getImageId(context.getResources(), WeekData.WIDGET);
            remoteView.setTextViewText(weekTextResId, data.getWeekText() + formatDate);
            remoteView.setImageViewResource(iconResId, imageId);
            remoteView.setTextViewText(wordingResId, WeekData.getWeekWordingConverter(data.getImageId(context.getResources(), WeekData.WEEK_WORDING)));

            // Temperatures are shown as stored with a degree sign appended, e.g. tamax 12 becomes
            // 12°.
            String maxTemp = data.tamax + "°";
            String minTemp = data.tamin + "°";
            remoteView.setTextViewText(maxTempResId, maxTemp);
            remoteView.setTextViewText(minTempResId, minTemp);
        }

        // The refresh button intent is attached once, before the per-instance loop, so every
        // updateAppWidget call carries it.
        setOnClickListener(context, appWidgetIds, remoteView);
        for (int widgetId : appWidgetIds) {
            Intent optionDialog = new Intent(context, WidgetOptionDialog.class);
            // The widget id becomes the intent data. Data takes part in intent matching, so each
            // instance gets its own PendingIntent despite the shared request code.
            // WidgetOptionDialog parses the id back from this data.
            optionDialog.setData(Uri.parse(widgetId+""));

            PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.houWidget_Layout, optionDialog, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.houTodayWidgetLayout, pendingIntent);
            // The same RemoteViews object is reused for every instance; each update sends it with
            // the click intent just set for that instance.
            appWidgetManager.updateAppWidget(widgetId, remoteView);
        }
    }

    /**
     * Attaches a broadcast PendingIntent to the refresh button, with action TODAY_REFRESH_BUTTON
     * and the ids of all instances. With request code 0 and FLAG_UPDATE_CURRENT, a later call
     * keeps the existing pending intent but replaces its extras.
     */
    private void setOnClickListener(Context context, int[] appWidgetIds, RemoteViews remoteView) {
        // 새로고침 브로드캐스트용 PendingIntent 생성
        Intent refreshIntent = new Intent(TODAY_REFRESH_BUTTON);
        Bundle bundle = new Bundle();
        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        refreshIntent.putExtras(bundle);

        remoteView.setOnClickPendingIntent(R.id.todayWidgetRefreshBtn, PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i(TAG, "======================= onDeleted() =======================");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Log.i(TAG, "======================= onDisabled() =======================");
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions to onUpdate, onDeleted and the
        // other callbacks; the custom actions below are checked after that.
        super.onReceive(context, intent);

        if (TODAY_REFRESH_BUTTON.equals(intent.getAction())) {
            Toast.makeText(context , "정보가 갱신되었습니다. :)", Toast.LENGTH_SHORT).show();

            // 갱신시 알람을 한시간 뒤로 수정시킨다.
            HouAlarmManager houAlarmManager = new HouAlarmManager();
            houAlarmManager.setAlarm(context, CommonConst.alarmInterval);
        } else if (HouWebService.SERVICE_2P_FINISH.equals(intent.getAction())) {
            Log.d(TAG, "HouTodayWidgetProvider Refresh!");

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Redraws from whatever week data is now stored on disk.
            newRefreshViews(context, appWidgetManager);
        } else if (WidgetSettingActivity.WIDGET_ALPHA_FINISH.equals(intent.getAction())) {
            // The settings are applied only when the id sent by WidgetSettingActivity matches an
            // existing instance; a missing extra defaults to 0.
            int appWidgetId = intent.getIntExtra("appWidgetId", 0);
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), HouTodayWidgetProvider.class.getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            if (appWidgetIds.length != 0) {
                for (int widgetId : appWidgetIds) {
                    if (widgetId == appWidgetId) {
                        // These defaults match the ones in newRefreshViews: 255 (opaque) and the
                        // white theme.
                        int alphaValue = intent.getIntExtra("alphaValue", 255);
                        int colorType = intent.getIntExtra("colorType", WidgetSettingActivity.WIDGET_COLOR_WHITE);
                        // Both values go into single config keys, not per-instance keys, so the
                        // redraw restyles every instance, not only the one that was configured.
                        ConfigManager.instance().putConfig(ConfigKey.WIDGET_TODAY_ALPHA.getKeyValue(), String.valueOf(alphaValue));
                        ConfigManager.instance().putConfig(ConfigKey.WIDGET_TODAY_COLOR_TYPE.getKeyValue(), String.valueOf(colorType));
                        newRefreshViews(context, appWidgetManager);
                    }
                }
            }
        }
    }
}
