/*
 * Shows a 2x2 home-screen widget with the current address and a real-time PM10 reading with a
 * matching icon. newRefreshViews builds a fresh RemoteViews from the stored color scheme and
 * opacity, then starts two asynchronous requests: an address lookup and an AirDataManager request.
 * Each callback writes its part into the shared views field and calls updateAppWidget, which
 * attaches click intents and pushes the views to every instance of this provider. A refresh runs
 * on onUpdate, on the location-icon broadcast, on SERVICE_1P_FINISH, and after a settings
 * broadcast stores new opacity and color values.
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

import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.Fragment.GetAddressListener;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.data.AirDataManager;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouWebService;
import com.google.android.gms.maps.model.LatLng;

public class Hou2x2AirWidgetProvider extends AppWidgetProvider
{
    private static final String TAG = Hou2x2AirWidgetProvider.class.getSimpleName();

    /**
     * Action of the broadcast sent by the location icon; onReceive answers it with a toast and a
     * full refresh.
     */
    public static String AIR_WIDGET_2X2_BUTTON = "com.selridor.restart916.houhou.AIR_WIDGET_2X2_BUTTON";

    /**
     * Latest RemoteViews built by newRefreshViews. The anonymous callbacks read this field when
     * they fire, so they push whatever object it holds then. Both callbacks write into the same
     * object, so the later push carries both the address and the air data.
     */
    private RemoteViews views;

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "======================= onEnabled() =======================");
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.i(TAG, "======================= onUpdate() =======================");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Set up before newRefreshViews, which reads stored settings and the last location through
        // these singletons.
        ConfigManager.instance().init(context);
        FusedLocationClient.getInstance().onCreate(context);

        newRefreshViews(context, appWidgetManager);
    }

    /**
     * Styling is applied synchronously here, but nothing is pushed until the address or air-data
     * callback fires.
     */
    private void newRefreshViews(final Context context, final AppWidgetManager appWidgetManager)
    {
        GATrackerManager.addEventTracker(context, "AndroidWidget", "Refresh", TAG);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, Hou2x2AirWidgetProvider.class)
        );

        views = new RemoteViews(context.getPackageName(), R.layout.hou_2x2_air_widget);

        {
            boolean colorType_on = false;
            // An unset color type falls back to 0 and an unset alpha to 255, fully opaque; both
            // stored values must be decimal integers or parseInt throws.
            String colorType = ConfigManager.instance().getConfig(ConfigKey.WIDGET_2X2_AIR_COLOR_TYPE.getKeyValue());
            if (TextUtils.isEmpty(colorType))
                colorType = "0";
            String alpha = ConfigManager.instance().getConfig(ConfigKey.WIDGET_2X2_AIR_ALPHA.getKeyValue());
            if (TextUtils.isEmpty(alpha))
                alpha = "255";

            // Example: with nothing stored, colorType is "0", so colorType_on is true and color is
            // "white", giving dark text, the white location icon and hou_2x2_background_white; a
            // stored "1" gives the black background with light text.
            colorType_on = Integer.parseInt(colorType) == 0;

            String color = colorType_on ? "white" : "black";
            if(colorType_on) {
                views.setTextColor(R.id.houAirWidget_AddressText, ContextCompat.getColor(context, R.color.h_8C000000));
                views.setTextColor(R.id.houAirWidget_airTextView, ContextCompat.getColor(context, R.color.h_8C000000));
                views.setImageViewResource(R.id.houAirWidget_LocationIcon, R.drawable.hou_4x2_location_white);
            }else{
                views.setTextColor(R.id.houAirWidget_AddressText, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
                views.setTextColor(R.id.houAirWidget_airTextView, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
                views.setImageViewResource(R.id.houAirWidget_LocationIcon, R.drawable.hou_4x2_location_black);
            }

            String backgroundRes = "hou_2x2_background_" + color;
            int backgroundId = context.getResources().getIdentifier(backgroundRes, "drawable",
                    context.getPackageName());

            Drawable drawable = ContextCompat.getDrawable(context, backgroundId);
            // Drawable.setAlpha expects 0 to 255; the opacity is baked into the bitmap drawn
            // below, since only that bitmap is sent to the widget.
            drawable.setAlpha(Integer.parseInt(alpha));
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the canvas, because a drawable's default bounds are empty and it
            // would draw nothing.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            views.setImageViewBitmap(R.id.houAirWidget_background, bitmap);

            LatLng currentLatLng = FusedLocationClient.getInstance().getLatLng();

            // With no known location the lookup is skipped and the address text keeps whatever the
            // layout defines.
            if (currentLatLng != null)
                FusedLocationClient.getInstance().getAddressString(currentLatLng, 4, new GetAddressListener() {
                    @Override
                    public void onGettingAddress(String address) {
                        views.setTextViewText(R.id.houAirWidget_AddressText, address);
                        updateAppWidget(context, appWidgetManager);
                    }
                });

            AirDataManager.getInstance().request(new AirDataManager.OnDustDataFinishListener() {
                @Override
                public void realTimePm10(String status, String realTimePM10) {
                    setAirData(status, views, realTimePM10);
                    updateAppWidget(context, appWidgetManager);
                }

                @Override
                public void forecastPm10(String response) {
                }
            });
        }
    }

    /**
     * Fetches this provider's current widget ids, sets both click targets, then sends the same
     * views object to each id.
     */
    private void updateAppWidget(Context context, final AppWidgetManager appWidgetManager)
    {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, Hou2x2AirWidgetProvider.class)
        );
        setOnClickListener(context, appWidgetIds, views);

        for (int widgetId : appWidgetIds)
        {
            Intent configIntent = new Intent(context, WidgetOptionDialog.class);
            // Using the widget id as intent data makes each widget's intent distinct, so
            // getActivity returns a separate PendingIntent per widget even though the request code
            // is shared; without it, FLAG_UPDATE_CURRENT would leave every widget opening the
            // dialog for the last id.
            configIntent.setData(Uri.parse(widgetId + ""));
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    R.id.houAirWidget_Layout, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.houAirWidget_Layout, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    private void setOnClickListener(Context context, int[] appWidgetIds, RemoteViews views)
    {
        Intent bntActionIntent = new Intent(AIR_WIDGET_2X2_BUTTON);

        Bundle bundle = new Bundle();
        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        bntActionIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action and
        // replaces its extras with the latest id array.
        PendingIntent btnPIntent = PendingIntent.getBroadcast(context, 0, bntActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.houAirWidget_LocationIcon, btnPIntent);
    }

    private void setAirData(String status, RemoteViews views, String realTimePM10)
    {
        views.setTextViewText(R.id.houAirWidget_airTextView, realTimePM10);

        // Exact matches on the four labels select icons 0, 1, 3 and 4; any other status leaves the
        // icon as the layout defines it.
        if (status.equals("좋음"))
            views.setImageViewResource(R.id.houAirWidget_airIcon, R.drawable.hou_card_air_main_0);
        else if (status.equals("보통"))
            views.setImageViewResource(R.id.houAirWidget_airIcon, R.drawable.hou_card_air_main_1);
        else if (status.equals("나쁨"))
            views.setImageViewResource(R.id.houAirWidget_airIcon, R.drawable.hou_card_air_main_3);
        else if (status.equals("매우나쁨"))
            views.setImageViewResource(R.id.houAirWidget_airIcon, R.drawable.hou_card_air_main_4);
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
        super.onReceive(context, intent);

        if (AIR_WIDGET_2X2_BUTTON.equals(intent.getAction()))
        {
            Toast.makeText(context, "(2x2 미세먼지)\n정보를 찾고있호우...", Toast.LENGTH_SHORT).show();

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            newRefreshViews(context, appWidgetManager);
        }
        else if(HouWebService.SERVICE_1P_FINISH.equals(intent.getAction()))
        {
            // Service 동작 완료
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            newRefreshViews(context, appWidgetManager);
        }
        else if (WidgetSettingActivity.WIDGET_ALPHA_FINISH.equals(intent.getAction())) {

            // A missing id extra defaults to 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID
            // and so matches no widget of this provider.
            int callbackAppWidgetId = intent.getIntExtra("appWidgetId", 0);
            ComponentName componentName = new ComponentName(context.getPackageName(), Hou2x2AirWidgetProvider.class.getName());
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
            for (int appWidgetId : appWidgetIds) {
                // Settings are applied only when the id belongs to this provider, so broadcasts
                // for other widget types are ignored here.
                if (appWidgetId == callbackAppWidgetId) {
                    int alphaValue = intent.getIntExtra("alphaValue", 255);
                    int colorTypeValue = intent.getIntExtra("colorType", 0);


                    // The config keys carry no widget id, so the new alpha and color type apply to
                    // every 2x2 air widget, and newRefreshViews redraws all of them.
                    ConfigManager.instance().putConfig(ConfigKey.WIDGET_2X2_AIR_ALPHA.getKeyValue(), String.valueOf(alphaValue));
                    ConfigManager.instance().putConfig(ConfigKey.WIDGET_2X2_AIR_COLOR_TYPE.getKeyValue(), String.valueOf(colorTypeValue));

                    newRefreshViews(context, AppWidgetManager.getInstance(context));
                }
            }
        }
    }
}
