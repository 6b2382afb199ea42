package io.draveza.service.main;

import io.draveza.service.main.data.CrashEvent;

/**
 * Records an app crash (code 9 queues it, ends the session and hands the events to the service)
 * before the previous handler, which usually ends the process, gets it.
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public UncaughtHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (Tracker2.getInstance() != null) {
                Tracker2.getInstance().sendMessage(9, new CrashEvent(throwable));
            }
        } catch (Exception e) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
