/*
 * Reads back objects that were saved with Java serialization into the app's private files
 * directory, with one fixed file name for each kind of weather data. The three getters differ only
 * in that name. Each returns null when the context is null, the file is missing or unreadable, or
 * its class can't be found.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class HouFileManager {

    private static final String TAG = HouFileManager.class.getSimpleName();

    public Object getWebDataObject(Context ctx){
        return loadWebData(ctx, "webData_v01");
    }

    public Object getThreeHourDataObject(Context ctx){
        return loadWebData(ctx, "threeHourData_v01");
    }

    public Object getWeekDataObject(Context ctx){
        return loadWebData(ctx, "weekData_v01");
    }

    private Object loadWebData (Context ctx, String path){
        Object retVal = null;

        if(ctx == null){
            return null;
        }

        File file = new File(ctx.getFilesDir(), path);
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // Both catches only print the stack trace, so retVal stays null and callers must check
            // for null before casting.
            retVal = ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return retVal;
    }
}
