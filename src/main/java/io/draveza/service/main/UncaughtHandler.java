package io.draveza.service.main;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.FutureTask;

import io.draveza.service.main.data.CrashEvent;

/**
 * Records an app crash (code 9 queues it, ends the session and hands the events to the service)
 * before the previous handler, which usually ends the process, gets it. The crash is handled on the
 * tracker's thread, and waited for.
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;
    private final Handler handler;

    public UncaughtHandler(Thread.UncaughtExceptionHandler previous, Handler handler) {
        this.previous = previous;
        this.handler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (Tracker2.getInstance() != null) {
                final CrashEvent crashEvent = new CrashEvent(throwable);
                FutureTask<Void> crash = new FutureTask<>(new Runnable() {
                    @Override
                    public void run() {
                        Tracker2.getInstance().sendMessage(9, crashEvent);
                    }
                }, null);
                if (Looper.myLooper() == handler.getLooper()) {
                    crash.run();
                } else if (handler.post(crash)) {
                    crash.get();
                }
            }
        } catch (Exception e) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
