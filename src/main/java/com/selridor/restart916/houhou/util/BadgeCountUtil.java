/*
 * Updates the launcher icon's badge number by broadcasting the BADGE_COUNT_UPDATE intent with this
 * package name, the launcher activity's class name and the shared count. Callers set count and
 * then call initCount, and getLauncherClassName finds the class by querying launcher activities
 * and matching this package.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.selridor.restart916.houhou.ApplicationClass;

import java.util.List;

/**
 * @Description: 폰 아이콘 우측상단에 새로운 소식이 왔음을 알리는 카운트 표시
 */

public class BadgeCountUtil {

    /**
     * Shared by all callers and read at each broadcast; nothing here resets or bounds it, so a
     * value stays until a caller changes it.
     */
    public static int count = 0;
    public static void initCount(){
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", ApplicationClass.getContext().getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName(ApplicationClass.getContext().getApplicationContext()));
        intent.putExtra("badge_count", count);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get the broadcast;
        // setFlags replaces any flags already on the intent.
        if(Build.VERSION.SDK_INT>10){
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        ApplicationClass.getContext().sendBroadcast(intent);
    }


    /**
     * 홈화면 런쳐에 등록된 액티비티명을 가져온다
     * @return activityName 찾지 못한 경우 null
     */
    private static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        //create the intent with default start activity for your application
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            // The first launcher activity whose package matches, ignoring case, supplies the class
            // name.
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }
}
