/*
 * Builds an ongoing status-bar notification showing the current weather from data saved on disk,
 * and removes it on request. show and onReceive both lead to setNotification, which posts nothing
 * unless the status-bar setting exists and isn't "false" and both the real-time and three-hour
 * files load. The earliest three-hour slot picks the icons, while the real-time set fills the
 * text. Posting and cancelling share id 10, so each post replaces the one before.
 */
package com.selridor.restart916.houhou.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.StartActivity;
import com.selridor.restart916.houhou.ThreeHourDataSet;
import com.selridor.restart916.houhou.TodayThreeHourData;
import com.selridor.restart916.houhou.WebCharDataSet;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class HouNotification extends BroadcastReceiver {

    private static final String TAG = HouNotification.class.getSimpleName();

    private static HouNotification singleton = new HouNotification();
    public static HouNotification getInstance (){
        return singleton;
    }

    /**
     * Fetched from the context again before each use, so no method depends on another having set
     * it.
     */
    private NotificationManager notificationManager = null;

    public void show(Context ctx){
        this.setNotification(ctx);
    }

    public void cancel(Context ctx){
        this.cancelNotification(ctx);
    }

    private void setNotification(Context ctx){

        String statusBarNoti = ConfigManager.instance().getConfig(ConfigKey.STATUS_BAR_NOTIFICATION.getKeyValue());
        // A missing setting turns the notification off, and so does the exact string "false"; any
        // other value turns it on.
        if(statusBarNoti == null) return;

        if(statusBarNoti.equals("false")) return;

        HouFileManager fManager = new HouFileManager();
        Object webCharDataSetObj = fManager.getWebDataObject(ctx);
        Object threeHourDataSetObj = fManager.getThreeHourDataObject(ctx);
        // Text comes from one file and icons from the other. If either is missing, the method
        // returns and any notification already shown stays as it was.
        if(webCharDataSetObj == null){
            return;
        }
        if(threeHourDataSetObj == null){
            return;
        }

        WebCharDataSet webCharDataSet = (WebCharDataSet)webCharDataSetObj;
        RemoteViews remoteViews;

        this.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent startIntent = new Intent(ctx, StartActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;

        ThreeHourDataSet threeHourDataSet = (ThreeHourDataSet)threeHourDataSetObj;
        Map<String, TodayThreeHourData> todayThreeHourDataMap = threeHourDataSet.todayThreeHourDataSet.todayThreeHourDataMap;


        // Copying the keys into a TreeSet sorts them as strings, so the first key iterated is the
        // smallest one, taken as the current time slot.
        Set<String> todayThreeHourDataMapKeys = new TreeSet<String>(todayThreeHourDataMap.keySet());
        String minDateString = todayThreeHourDataMapKeys.iterator().next();
        TodayThreeHourData todayThreeHourData = todayThreeHourDataMap.get(minDateString);
        // The icon value names two drawables, a large one for the layout and a small one for the
        // status bar. For example, "rain" gives hou_2p_timebt_rain and hou_timebt_status_bar_rain.
        String currentTimeIconNm = "hou_2p_timebt_" + todayThreeHourData.icon;
        String currentTimeStatusIconNm = "hou_timebt_status_bar_" + todayThreeHourData.icon;
        // A windycloud2 value reuses the plain windycloud pair for both icons.
        if(currentTimeIconNm.equals("hou_2p_timebt_windycloud2") && currentTimeStatusIconNm.equals("hou_timebt_status_bar_windycloud2")){
            currentTimeIconNm = "hou_2p_timebt_windycloud";
            currentTimeStatusIconNm = "hou_timebt_status_bar_windycloud";
        }
        // getIdentifier looks the name up at run time and returns 0 if this package has no
        // drawable by that name.
        int currentTimeIconId = ctx.getResources().getIdentifier(currentTimeIconNm, "drawable", ctx.getPackageName());
        int currentTimeIconIdStatusBar = ctx.getResources().getIdentifier(currentTimeStatusIconNm, "drawable", ctx.getPackageName());




        remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.hou_notification);
        remoteViews.setTextViewText(R.id.houNotification_topTitle, webCharDataSet.topWord);
        remoteViews.setTextViewText(R.id.houNotification_bottomTitle, webCharDataSet.bottomWord);
        // The felt temperature gets a degree sign, so a feelTemp of 23 shows as 23˚.
        remoteViews.setTextViewText(R.id.houNotification_tempValue, webCharDataSet.feelTemp+"˚");
        remoteViews.setImageViewResource(R.id.houNotification_mainIcon, currentTimeIconId);

        // Android O and later need a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists adds no second channel, so this runs on
            // every refresh; the builder below sets the same id.
            String channelId = "hou_notification_channel";
            String channelDescription = "hou_notification_channel";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDescription, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder = new Notification.Builder(ctx);
        builder.setContent(remoteViews);
        builder.setSmallIcon(currentTimeIconIdStatusBar);
        builder.setTicker(webCharDataSet.feelTemp+"˚");
        builder.setWhen(System.currentTimeMillis());
        builder.setNumber(0);
        builder.setContentIntent(pendingIntent);
        // Ongoing means the user can't swipe it away; only cancel removes it.
        builder.setOngoing(true);
        // Only the first post alerts; each refresh after it replaces the notification quietly.
        builder.setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("hou_notification_channel");
        }

        this.notificationManager.notify(10, builder.build());
    }

    private void cancelNotification(Context ctx){
        this.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if(this.notificationManager == null){
            return;
        }
        this.notificationManager.cancel(10);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        if(context == null){
            return;
        }

        // Each broadcast redraws the notification from whatever data is on disk at that moment;
        // the intent's contents are not read.
        this.setNotification(context);
    }
}
