/*
 * Draws the home-screen 1x1 widget from saved web data: a main image file, a feel-temperature
 * text, and text colours plus a translucent background chosen from the stored colour type and
 * alpha. A refresh runs on onUpdate, on the web service's finish broadcast, and on the
 * widget-settings broadcast, which first stores the new alpha and colour type. If the image file
 * is missing, an alarm is set through HouAlarmManager with one hour, and the widgets are left as
 * they are. Every instance gets the same RemoteViews, with a click that opens WidgetOptionDialog.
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.WebCharDataSet;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouAlarmManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouWebService;

import java.io.File;

public class Hou1x1WidgetProvider extends AppWidgetProvider {
    private static final String TAG = Hou1x1WidgetProvider.class.getSimpleName();
    
    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "======================= onEnabled() =======================");
        super.onEnabled(context);
    }


    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "======================= onUpdate() =======================");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Both singletons are set up before newRefreshViews, which reads ConfigManager.
        ConfigManager.instance().init(context);
        FusedLocationClient.getInstance().onCreate(context);
        newRefreshViews(context, appWidgetManager);
    }

    private void newRefreshViews(final Context context, AppWidgetManager appWidgetManager) {
        GATrackerManager.addEventTracker(context, "AndroidWidget", "Refresh", TAG);
        // One RemoteViews is built and then sent to every instance of this provider.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.hou_1x1_widget);

        HouFileManager houFileManager = new HouFileManager();
        Object tempDataObject = houFileManager.getWebDataObject(context);

        // With no saved data, the image and text are left unset, but the widgets are still updated
        // with their click intent.
        if (tempDataObject != null) {
            WebCharDataSet webCharDataSet = (WebCharDataSet) tempDataObject;
            // The image lives in the app files directory as "<mainImage>.data".
            String fileName = context.getFilesDir() + "/" + webCharDataSet.mainImage + ".data";

            boolean isCheckFile = (new File(fileName)).exists();

            // Returning here skips updateAppWidget, so the widgets keep what they last showed.
            if (!isCheckFile) {
                //다시 받아올 수 있게 만든다.
                HouAlarmManager houAlarmManager = new HouAlarmManager();
                houAlarmManager.setAlarm(context, DateUtils.HOUR_IN_MILLIS);
                return;
            }

            //main image 넣기
            File imgFile = new File(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of the width and height, which is one
            // sixteenth of the pixels. This keeps the bitmap sent through RemoteViews small.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            updateViews.setImageViewBitmap(R.id.widget_1x1_mainImage, bitmap);

            updateViews.setTextViewText(R.id.widget_1x1_feelText, webCharDataSet.feelTemp);

            //자 색 넣기
            String dataColorType = ConfigManager.instance().getConfig(ConfigKey.WIDGET_1X1_COLOR_TYPE.getKeyValue());
            // The defaults are colour type 0 and alpha 255, which is fully opaque.
            if(TextUtils.isEmpty(dataColorType)) {
                dataColorType = "0";
            }
            String dataAlpha = ConfigManager.instance().getConfig(ConfigKey.WIDGET_1X1_ALPHA.getKeyValue());

            if (TextUtils.isEmpty(dataAlpha)) {
                dataAlpha = "255";
            }

            String bgColor = "black";
            // Type 0 selects white, and any other integer selects black.
            if (Integer.parseInt(dataColorType) == 0)
                bgColor = "white";

            // A white background gets dark translucent text, and a black one gets light
            // translucent text.
            if (bgColor.equals("white")) {
                updateViews.setTextColor(R.id.widget_1x1_feelText, ContextCompat.getColor(context, R.color.h_8C000000));
                updateViews.setTextColor(R.id.widget_1x1_feelDotText, ContextCompat.getColor(context, R.color.h_66000000));
                updateViews.setTextColor(R.id.widget_1x1_title, ContextCompat.getColor(context, R.color.h_66000000));

            } else {
                updateViews.setTextColor(R.id.widget_1x1_feelText, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
                updateViews.setTextColor(R.id.widget_1x1_feelDotText, ContextCompat.getColor(context, R.color.h_B3FFFFFF));
                updateViews.setTextColor(R.id.widget_1x1_title, ContextCompat.getColor(context, R.color.h_80FFFFFF));
            }

            // This builds a drawable name such as "hou_1x1_background_white", which is resolved by
            // name at run time.
            String bgImage = "hou_1x1_background_" + bgColor;
            int resID = context.getResources().getIdentifier(bgImage, "drawable", context.getPackageName());
            Drawable drawable = ContextCompat.getDrawable(context, resID);

            // The stored alpha, 0–255, is applied to the drawable before it is drawn.
            drawable.setAlpha(Integer.parseInt(dataAlpha));

            // The drawable is drawn into an ARGB_8888 bitmap so the alpha is baked into the
            // pixels, since RemoteViews here receives a bitmap and not the drawable.
            Bitmap mutableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mutableBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            updateViews.setImageViewBitmap(R.id.widget_1x1_background, mutableBitmap);

        }

        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Hou1x1WidgetProvider.class));

        for (int widgetId : allWidgetIds) {
            Intent intent = new Intent(context, WidgetOptionDialog.class);
            // Giving each widget id its own data URI makes the intents differ. Their
            // PendingIntents therefore stay separate even though they share one request code and
            // FLAG_UPDATE_CURRENT.
            intent.setData(Uri.parse(widgetId + ""));

            PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.houWidget_Layout, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // updateViews is reused, so each instance is sent right after its own click intent is
            // set.
            updateViews.setOnClickPendingIntent(R.id.houWidget_Layout, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, updateViews);
        }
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
        // The superclass handles the standard widget broadcasts, which is how onUpdate and the
        // other callbacks here are reached.
        super.onReceive(context, intent);

        // This path refreshes without calling ConfigManager.init or FusedLocationClient.onCreate.
        if (HouWebService.SERVICE_1P_FINISH.equals(intent.getAction())) {
            newRefreshViews(context, AppWidgetManager.getInstance(context));
        } else if (WidgetSettingActivity.WIDGET_ALPHA_FINISH.equals(intent.getAction())) {
            int widgetId = intent.getIntExtra("appWidgetId", 0);

            ComponentName componentName = new ComponentName(context.getPackageName(), Hou1x1WidgetProvider.class.getName());
            int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);

            // The settings are applied only if the sent id belongs to this provider. The alpha and
            // colour keys are shared, so every 1x1 instance takes on the new look.
            for (int id : allWidgetIds) {
                if (id == widgetId) {
                    // Missing extras fall back to fully opaque and to colour type 0, which is
                    // white.
                    int alpha = intent.getIntExtra("alphaValue", 0xFF);
                    int type = intent.getIntExtra("colorType", 0);

                    ConfigManager.instance().putConfig(ConfigKey.WIDGET_1X1_ALPHA.getKeyValue(), String.valueOf(alpha));
                    ConfigManager.instance().putConfig(ConfigKey.WIDGET_1X1_COLOR_TYPE.getKeyValue(), String.valueOf(type));

                    newRefreshViews(context, AppWidgetManager.getInstance(context));
                }
            }
        }
    }
}
