/*
 * Callers reach the service through LocalBinder.getService and hand it messages through addEvent.
 * saveBatch runs on the caller's thread and is synchronized, so concurrent writers get distinct
 * batch numbers. Uploads run one at a time on the single uploader thread. Batch files live in the
 * draveza folder of the files dir and stay there across restarts until the server takes them.
 */
package io.draveza.service.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.draveza.service.main.AppConfig;
import io.draveza.service.main.error.ErrorReporter;
import io.draveza.service.main.error.Utils;
import io.draveza.service.main.helper.SdkStatus;
import io.draveza.service.main.key.IDravezaAPI;
import io.draveza.service.main.service.capture.EventDispatcher;

/**
 * Bound by Tracker2 in the app's process. Each batch of events (code 123) is written to a file
 * first, so a crash or a failed upload loses nothing, and the files are then posted as JSON to the
 * upload URL of the key, oldest first; a file is deleted once the server took it. Code 120 starts
 * a session, 122 asks for the events queued before the binding, and 120, 121 (quit) and 123 start
 * an upload.
 */
public class DravezaService extends Service {
    /**
     * The binder returns this very instance, so an in-process caller calls addEvent directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * With a single thread, uploads triggered by several messages run one after another and never
     * overlap on the same file.
     */
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();
    /**
     * onCreate sets this, onDestroy clears it, and isService reports it.
     */
    private boolean created = false;
    /**
     * Each code 120 replaces this id, so batches saved before the first 120 carry this initial
     * one.
     */
    private String sessionId = Utils.createRandomId();
    /**
     * This is the second part of the file name. It keeps names distinct and ordered when two
     * batches are saved in the same millisecond, and it is never reset.
     */
    private int batchCount = 0;

    public class LocalBinder extends Binder {
        public DravezaService getService() {
            return DravezaService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        created = true;
    }

    @Override
    public void onDestroy() {
        created = false;
        // shutdown lets queued uploads finish but refuses new ones. A later addEvent then throws
        // inside execute, and the catch reports it.
        uploader.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isService() {
        return created;
    }

    public void addEvent(Message msg) {
        try {
            // 122 only asks the dispatcher to flush and schedules nothing itself. 121 saves
            // nothing but still schedules an upload. Unknown codes are ignored.
            switch (msg.what) {
                case 120:
                    sessionId = Utils.createRandomId();
                    break;
                case 122:
                    EventDispatcher.getInstance().flush();
                    return;
                case 123:
                    // msg.obj must be a batch's JSON string. If the cast or the parse fails, the
                    // failure is reported and no upload is scheduled.
                    saveBatch((String) msg.obj);
                    break;
                case 121:
                    break;
                default:
                    return;
            }
            uploader.execute(new Runnable() {
                @Override
                public void run() {
                    upload();
                }
            });
        } catch (Exception e) {
            ErrorReporter.reportException("addEvent", e);
        }
    }

    private File batchDir() {
        File dir = new File(getFilesDir(), "draveza");
        dir.mkdirs();
        return dir;
    }

    private synchronized void saveBatch(String events) throws Exception {
        // Session, device and time zone are added at save time, so a batch carries the session
        // that is current when it is written.
        JSONObject batch = new JSONObject(events);
        batch.put("session", sessionId);
        batch.put("device", Utils.getDeviceId(this));
        // The offset is taken in milliseconds for the present moment, so daylight saving is
        // included.
        batch.put("timeZone", Utils.formatOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis())));
        // The name keeps the files in the order they were written.
        String name = String.format("%013d-%05d.json", System.currentTimeMillis(), batchCount++);
        // Written aside and then moved in, so an upload running meanwhile never reads half a file.
        File file = new File(getCacheDir(), name);
        OutputStream out = new FileOutputStream(file);
        out.write(batch.toString().getBytes("UTF-8"));
        out.close();
        file.renameTo(new File(batchDir(), name));
    }

    private void upload() {
        IDravezaAPI api = AppConfig.getInstance().api;
        // The folder is listed on every run, so files left by earlier failed runs are retried.
        File[] files = batchDir().listFiles();
        // Without a key, a URL or a listing, the files stay where they are for a later run.
        if (api == null || api.getUploadUrl() == null || files == null) {
            return;
        }
        // Files compare by path and share one folder, so this sorts by name. With the zero-padded
        // time, for example 0000000001234-00007.json before 0000000001235-00000.json, that means
        // oldest first.
        Arrays.sort(files);
        try {
            for (File file : files) {
                HttpURLConnection connection = (HttpURLConnection) new URL(api.getUploadUrl()).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("X-Draveza-Key", api.getKey());
                byte[] body = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                in.readFully(body);
                in.close();
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
                int status = connection.getResponseCode();
                connection.disconnect();
                if (AppConfig.getInstance().isDebugMode()) {
                    Log.i("DravezaLog", "upload " + file.getName() + ": " + status);
                }
                // A 403 marks the key as refused in the draveza preferences under
                // SdkStatus.refusedKey.
                if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                    getSharedPreferences("draveza", Context.MODE_PRIVATE).edit().putBoolean(SdkStatus.refusedKey(api), true).apply();
                }
                // Any status outside 200 to 299 ends the run and keeps this file and every later
                // one, so the order holds on the next try. For example, 201 goes on, while 403 or
                // 500 stop.
                if (status / 100 != 2) {
                    return;
                }
                // A file is deleted only after a 2xx status.
                file.delete();
            }
        } catch (Exception e) {
            // A network or read failure also ends the run and leaves the current file and every
            // later one in place.
            ErrorReporter.reportException("upload", e);
        }
    }
}
