package io.draveza.service.main.data;

import java.io.PrintWriter;
import java.io.StringWriter;

import io.draveza.service.main.AppConfig;

/**
 * An app crash: when it happened and its stack trace.
 */
public class CrashEvent {
    final long time;
    final String stackTrace;

    public CrashEvent(Throwable throwable) {
        time = AppConfig.getInstance().getCurrentTime();
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        stackTrace = writer.toString();
    }
}
