/*
 * Shows a 2x2 home-screen widget from character data saved in internal storage: a character image,
 * a feels-like temperature and the address of the saved coordinates. newRefreshViews loads the
 * data set, styles the views from the stored color scheme and opacity, then resolves the address;
 * only that callback attaches click intents and pushes the views to every instance of this
 * provider. When the saved image file is missing it schedules an alarm instead of drawing. The
 * refresh button also only schedules that alarm; views are redrawn when SERVICE_1P_FINISH arrives
 * or after new settings are stored.
 */
package com.selridor.restart916.houhou.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.selridor.restart916.houhou.Fragment.GetAddressListener;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.WebCharDataSet;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouAlarmManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouWebService;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;

public class Hou2x2WidgetProvider extends AppWidgetProvider
{
    private static final String TAG = Hou2x2WidgetProvider.class.getSimpleName();

    public static String CHANGE_MAIN_SETTING = "com.selridor.restart916.houhou.CHANGE_MAIN_SETTING";
    public static String MAIN_REFRESH_BUTTON = "com.selridor.restart916.houhou.MAIN_REFRESH_2x2_BUTTON";
    public static String WIDGET_BUTTON = "com.selridor.restart916.houhou.SETTING_BUTTON";

    private String savedRequestKey = "";

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "======================= onEnabled() =======================");
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "======================= onUpdate() =======================");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        ConfigManager.instance().init(context);
        FusedLocationClient.getInstance().onCreate(context);

        newRefreshViews(context, appWidgetManager);
    }

    private void newRefreshViews(final Context context, final AppWidgetManager appWidgetManager)
    {
        GATrackerManager.addEventTracker(context, "AndroidWidget", "Refresh", TAG);
        // Final so the address callback can push to exactly these ids.
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, Hou2x2WidgetProvider.class)
        );

        // Local and final, so the address callback updates the views built in this call and no
        // other.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.hou_2x2_widget);

        WebCharDataSet dataSet = (WebCharDataSet) new HouFileManager().getWebDataObject(context);
        // Without saved data nothing is drawn or scheduled, and the widgets keep their previous
        // content.
        if (dataSet != null)
        {
            // Example: a mainImage of "abc" gives the path <filesDir>/abc.data.
            String imgName = context.getFilesDir() + "/" + dataSet.mainImage + ".data";
            File imgFile = new File(imgName);

            if (!imgFile.exists()) {
                // 이미지가 없는 경우
                // 1시간 이후 다시 알림 요청을 보내본다
                new HouAlarmManager().setAlarm(context, CommonConst.alarmInterval);
                // Returning here skips every update, so widgets keep their previous content until
                // a later refresh finds the file.
                return;
            }

            File file = new File(imgName);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of the
            // pixels: an 800x800 file becomes 200x200, keeping the bitmap sent through RemoteViews
            // small.
            options.inSampleSize = 4;
            views.setImageViewBitmap(R.id.houWidget_Character, BitmapFactory.decodeFile(file.getAbsolutePath(), options));

            views.setTextViewText(R.id.houWidget_FeelTempText, dataSet.feelTemp);

            boolean colorType_on = false;
            // An unset color type becomes 0 and an unset alpha 255, and both must be decimal
            // integers; these keys differ from the air widget's, so the two widget types are
            // styled independently.
            String colorType = ConfigManager.instance().getConfig(ConfigKey.WIDGET_2X2_COLOR_TYPE.getKeyValue());
            if (TextUtils.isEmpty(colorType))
                colorType = "0";
            String alpha = ConfigManager.instance().getConfig(ConfigKey.WIDGET_2X2_ALPHA.getKeyValue());
            if (TextUtils.isEmpty(alpha))
                alpha = "255";

            colorType_on = Integer.parseInt(colorType) == 0;

            // Color type 0 gives the white background with dark text and the white location icon;
            // any other value gives the black background with light text.
            String color = colorType_on ? "white" : "black";
            if(colorType_on) {
                views.setTextColor(R.id.houWidget_FeelTextView, ContextCompat.getColor(context, R.color.h_66000000));
                views.setTextColor(R.id.houWidget_FeelTempDot, ContextCompat.getColor(context, R.color.h_66000000));
                views.setTextColor(R.id.houWidget_FeelTempText, ContextCompat.getColor(context, R.color.h_8C000000));
                views.setTextColor(R.id.houWidget_AddressText, ContextCompat.getColor(context, R.color.h_8C000000));
                views.setImageViewResource(R.id.houWidget_LocationIcon, R.drawable.hou_4x2_location_white);
            }else{
                views.setTextColor(R.id.houWidget_FeelTextView, ContextCompat.getColor(context, R.color.h_80FFFFFF));
                views.setTextColor(R.id.houWidget_FeelTempDot, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
                views.setTextColor(R.id.houWidget_FeelTempText, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
                views.setTextColor(R.id.houWidget_AddressText, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
                views.setImageViewResource(R.id.houWidget_LocationIcon, R.drawable.hou_4x2_location_black);
            }


            String backgroundRes = "hou_2x2_background_" + color;
            int backgroundId = context.getResources().getIdentifier(backgroundRes, "drawable",
                    context.getPackageName());

            Drawable drawable = ContextCompat.getDrawable(context, backgroundId);
            // Opacity is baked into the bitmap; the drawable needs a positive intrinsic size, and
            // bounds covering the canvas, since default bounds are empty.
            drawable.setAlpha(Integer.parseInt(alpha));
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            views.setImageViewBitmap(R.id.houWidget_background, bitmap);

            // The address comes from the coordinates stored with the data set, not from the
            // device's current location.
            LatLng latLng = new LatLng(dataSet.latitude, dataSet.longitude);
            FusedLocationClient.getInstance().getAddressString(latLng, 4, new GetAddressListener()
            {
                @Override
                public void onGettingAddress(String address)
                {
                    // Nothing reaches the widget until this callback runs; if the lookup never
                    // answers, the image, temperature and styling set above are never shown.
                    views.setTextViewText(R.id.houWidget_AddressText, address);
                    setOnClickListener(context, appWidgetIds, views);

                    // Instruct the widget manager to update the widget
                    for (int widgetId : appWidgetIds)
                    {
                        Intent configIntent = new Intent(context, WidgetOptionDialog.class);
                        // The widget id as data keeps each widget's PendingIntent distinct despite
                        // the shared request code, so every widget opens the dialog for its own
                        // id.
                        configIntent.setData(Uri.parse(widgetId + ""));
                        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                R.id.houWidget_Layout, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        views.setOnClickPendingIntent(R.id.houWidget_Layout, pendingIntent);
                        appWidgetManager.updateAppWidget(widgetId, views);
                    }
                }
            });
        }
    }

    /**
     * Points the location icon at the MAIN_REFRESH_BUTTON broadcast with all current ids; request
     * code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extras are replaced each time.
     */
    private void setOnClickListener(Context context, int[] appWidgetIds, RemoteViews views)
    {
        Intent refreshIntent = new Intent(MAIN_REFRESH_BUTTON);

        Bundle bundle = new Bundle();
        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        refreshIntent.putExtras(bundle);
        PendingIntent refreshPIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.houWidget_LocationIcon, refreshPIntent);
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
    public void onReceive(Context context, Intent intent)
    {
        // The base class dispatches the standard widget actions to onUpdate and the other
        // callbacks; the custom actions are handled below.
        super.onReceive(context, intent);

        if (MAIN_REFRESH_BUTTON.equals(intent.getAction()))
        {
            Toast.makeText(context, "정보를 불러오는 중입니다. :)", Toast.LENGTH_SHORT).show();
            // The button only schedules the alarm; the views are redrawn when the
            // SERVICE_1P_FINISH broadcast is received.
            new HouAlarmManager().setAlarm(context, CommonConst.alarmInterval);
        }
        else if(HouWebService.SERVICE_1P_FINISH.equals(intent.getAction()))
        {
            // Service 동작 완료
            Log.d(TAG, "2x2 widget Refresh!");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            newRefreshViews(context, appWidgetManager);
        }
        else if (WidgetSettingActivity.WIDGET_ALPHA_FINISH.equals(intent.getAction())) {

            // A missing id defaults to 0, AppWidgetManager.INVALID_APPWIDGET_ID, which matches no
            // widget.
            int callbackAppWidgetId = intent.getIntExtra("appWidgetId", 0);
            ComponentName componentName = new ComponentName(context.getPackageName(), Hou2x2WidgetProvider.class.getName());
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
            for (int appWidgetId : appWidgetIds) {
                if (appWidgetId == callbackAppWidgetId) {

                    int alphaValue = intent.getIntExtra("alphaValue", 255);
                    int colorTypeValue = intent.getIntExtra("colorType", 0);

                    // The keys carry no widget id, so the settings apply to every 2x2 widget of
                    // this type, and all of them are redrawn.
                    ConfigManager.instance().putConfig(ConfigKey.WIDGET_2X2_ALPHA.getKeyValue(), String.valueOf(alphaValue));
                    ConfigManager.instance().putConfig(ConfigKey.WIDGET_2X2_COLOR_TYPE.getKeyValue(), String.valueOf(colorTypeValue));

                    newRefreshViews(context, AppWidgetManager.getInstance(context));

                }
            }
        }
    }
}
