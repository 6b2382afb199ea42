/*
 * Runs in the background to fetch weather data, save each part to private files and send
 * broadcasts when pages can be drawn. Each start clears cached png files from the data folder,
 * then sets a listener on the shared WebCharData instance and asks it to load. The listener saves
 * the real-time set, the three-hour set and the week list. The real-time path also downloads the
 * main image unless a large enough copy is cached, then sends SERVICE_1P_FINISH. SERVICE_2P_FINISH
 * waits until both the hourly and the weekly data have arrived.
 */
package com.selridor.restart916.houhou.util;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.ThreeHourDataSet;
import com.selridor.restart916.houhou.WebCharData;
import com.selridor.restart916.houhou.WebCharDataSet;
import com.selridor.restart916.houhou.WeekData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HouWebService extends Service {

    /**
     * Receivers match these exact action strings for the two page-finished broadcasts.
     */
    public static String SERVICE_1P_FINISH = "com.selridor.restart916.houhou.SERVICE_1P_FINISH";
    public static String SERVICE_2P_FINISH = "com.selridor.restart916.houhou.SERVICE_2P_FINISH";

    private static final String TAG = HouWebService.class.getSimpleName();
    private WebCharDataSet dataSet = null;
    /**
     * Set by the week and three-hour saves. They are cleared at each start and after the
     * second-page broadcast, so each broadcast needs a fresh pair.
     */
    private boolean isFillWeeklyData = false;
    private boolean isFillHourlyData = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "1. onCreate");
        ConfigManager.instance().init(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "2. onStartCommand");
        this.initFolder();
        this.parseWebData();
        // Not sticky: if the process is killed, the system won't restart the service on its own,
        // and a new start is needed to fetch again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    public WebCharDataSet getData(){
        return this.dataSet;
    }

    private void initFolder() {

        try{

            File file = new File(CommonConst.houDataDir);
            if(!file.exists()){
                file.mkdirs();
            }

            // A .nomedia file tells media scanners to skip the folder; only its existence matters,
            // not what is written into it.
            String nomediaFile = CommonConst.houDataDir + "/.nomedia";
            File nomedia = new File(nomediaFile);
            if(!nomedia.exists()){
                File newNomedia = new File(nomediaFile);
                FileOutputStream fos = new FileOutputStream(newNomedia);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject("");
                oos.close();
                fos.close();
            }

            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // Only names ending in png match, so the .nomedia marker and the other files
                    // stay.
                    return name.endsWith("png");
                }
            };

            // remove cached png images
            File dir = new File(CommonConst.houDataDir);
            File[] files = dir.listFiles(filter);
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }

        }catch(Exception e){
            // Any exception here is only logged, and onStartCommand still goes on to fetch the
            // data.
            Log.e(TAG, e.toString());
        }
    }

    private void parseWebData(){

        // Cleared before the fetch so flags left over from an earlier run can't trigger the
        // second-page broadcast early.
        isFillHourlyData = false;
        isFillWeeklyData = false;

        WebCharData.getInstance().setWebDataFinishListener(new WebCharData.OnWebDataFinishListener() {
            @Override
            public void setRealTimeDataFinish(WebCharDataSet webCharDataSet) {
                HouWebService.this.saveRealTimeData(webCharDataSet);
            }

            @Override
            public void setThreeHourDataFinish(ThreeHourDataSet threeHourDataSet) {
                saveThreeHourData(threeHourDataSet);
            }

            @Override
            public void setWeekDataFinish(ArrayList<WeekData> weekData) {
                saveWeekData(weekData);
            }


        });
        // The listener is set before initData, which reports each part through it.
        WebCharData.getInstance().initData(this);
    }

    private void saveWeekData(ArrayList<WeekData> weekData){

        // A null week list is still written and still runs the broadcast check, but it leaves its
        // flag unset, so no second-page broadcast follows.
        if(weekData != null){
            this.isFillWeeklyData = true;
        }


        try {
            this.localStorageSave(weekData, "weekData_v01");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Whichever of the week and three-hour saves comes second sends the broadcast; the first
        // one finds only its own flag set and sends nothing.
        this.broadcast2pageFinish();
    }

    private void saveThreeHourData(ThreeHourDataSet threeHourDataSet){

        if(threeHourDataSet != null){
            this.isFillHourlyData = true;
        }

        try {
            this.localStorageSave(threeHourDataSet, "threeHourData_v01");
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.broadcast2pageFinish();
    }

    private void saveRealTimeData(WebCharDataSet webCharDataSet){

        // The image file is named after mainImage. For example, "abc" gives "/abc.data", and the
        // slash joins it to the files directory below.
        final String fileName = "/" + webCharDataSet.mainImage + ".data";

        try {
            this.localStorageSave(webCharDataSet, "webData_v01");
        } catch (IOException e) {
            e.printStackTrace();
        }

        final String localImage = this.getFilesDir() + fileName;
        File file = new File(localImage);
        if(file.exists()){
            // A cached file over 10000 bytes is kept: the download is skipped and the first page
            // is told to draw at once. A smaller file is deleted and fetched again.
            if(file.length() > 10000){
                this.broadcast1pageFinish();
                return;
            }else{
                file.delete();
            }
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(webCharDataSet.mainURL)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends no first-page broadcast.
                Log.e(TAG, "onFailure Exception is : " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                byte[] b = response.body().bytes();
                // decodeByteArray returns null for bytes it can't decode; an error status's body
                // is not decoded, so its save fails too.
                final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;

                String filePath = HouWebService.this.getFilesDir() + fileName;
                final File saveFile = new File(filePath);

                // The file is written off the callback thread. onPostExecute runs on the main
                // thread, drops the file of a failed save and broadcasts either way.
                class PendingImageSaveAsyncTask extends AsyncTask<Void, Void, Boolean> {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return HouWebService.this.saveBitmapToFileCache(bitmap, saveFile);
                    }

                    @Override
                    protected void onPostExecute(Boolean saved) {
                        super.onPostExecute(saved);
                        if (!saved) saveFile.delete();
                        HouWebService.this.broadcast1pageFinish();
                    }
                }
                PendingImageSaveAsyncTask pendingImageSaveAsyncTask = new PendingImageSaveAsyncTask();
                pendingImageSaveAsyncTask.execute();
            }
        });

    }

    private void broadcast1pageFinish (){
        Intent intent = new Intent();
        intent.setAction(HouWebService.SERVICE_1P_FINISH);
        sendBroadcast(intent);
    }
    private void broadcast2pageFinish () {

        if(isFillHourlyData && isFillWeeklyData) {
            Intent intent = new Intent();
            intent.setAction(HouWebService.SERVICE_2P_FINISH);
            sendBroadcast(intent);
            isFillHourlyData = false;
            isFillWeeklyData = false;
        }
    }

    /**
     * Each call overwrites the file of that name in the files directory. An exception from opening
     * the file goes to the caller, while one from writing is only printed.
     */
    private void localStorageSave(Object data, String path) throws IOException {
        File file = new File(this.getFilesDir(), path);
        FileOutputStream fos = new FileOutputStream(file);
        try{
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.close();
            fos.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG into the file; PNG ignores the quality value. Returns false if
     * creating, writing or closing throws. A null bitmap also returns false, because it throws at
     * compress.
     */
    private Boolean saveBitmapToFileCache(Bitmap bitmap, File file) {

        OutputStream fOut = null;

        try {
            try {
                file.createNewFile();
                fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
}
