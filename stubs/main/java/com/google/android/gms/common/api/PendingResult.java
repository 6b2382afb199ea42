// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the stand-in APIs
// compute their result at once; it reaches the callback on the main thread, like the real delivery.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * The result is already there, so the time limit is never reached.
     */
    public void setResultCallback(final ResultCallback<? super R> callback, long time, TimeUnit unit) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
