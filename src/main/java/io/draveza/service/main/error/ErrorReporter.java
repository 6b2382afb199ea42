/*
 * Sends error reports to Tracker2 as SessionEvent messages with message code 16, and each method
 * catches its own exceptions so that reporting does not throw to the caller. reportException sends
 * a small index instead of the exception text. It keeps that index in a static map from text to
 * index, which it shares with drainTable. drainTable hands the whole map out as one TABLE event
 * and empties it, so indexes start again at 0 after that. reportException and reportCritical send
 * only when Tracker2.getState() is 1, while sendFailure sends without that check.
 */
package io.draveza.service.main.error;

import io.draveza.service.main.Tracker2;
import io.draveza.service.main.data.SessionEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class ErrorReporter {
    /**
     * Maps each distinct exception text to the index it got when first seen. It is created on
     * first report and emptied by clearExceptionIndexes or drainTable.
     */
    private static HashMap<String, Integer> exceptionIndexes;

    public static void clearExceptionIndexes() {
        if (exceptionIndexes != null) {
            exceptionIndexes.clear();
        }
    }

    /**
     * The message is the tag and the code joined by "::". For example, ("upload", 404) gives
     * "upload::404", which is sent under the fixed name SEND_FAIL_TYPE.
     */
    public static void sendFailure(int errorCode, String tag) {
        try {
            String failMessage = tag + "::" + errorCode;
            SessionEvent sessionEvent = new SessionEvent("SEND_FAIL_TYPE", failMessage);
            Tracker2.getInstance().sendMessage(16, sessionEvent);
        } catch (Exception ex) {
            // No-op
        }
    }

    public static void reportException(String tag, Exception ex) {
        try {
            // In any state other than 1 the exception is dropped before the table is touched, so
            // it gets no index.
            if (Tracker2.getState() != 1) {
                return;
            }

            // String.valueOf gives the class name plus the message, or "null" for a null
            // exception. Two exceptions with identical text share one index.
            String exceptionString = String.valueOf(ex);
            if (exceptionIndexes == null) {
                exceptionIndexes = new HashMap<String, Integer>();
            }
            String index;
            if (exceptionIndexes.containsKey(exceptionString)) {
                index = String.valueOf(exceptionIndexes.get(exceptionString));
            } else {
                // A new entry gets the current table size, so indexes run 0, 1, 2 in the order
                // texts are first seen. For example, with two entries already present, a third
                // distinct text gets index 2.
                index = String.valueOf(exceptionIndexes.size());
                exceptionIndexes.put(exceptionString, exceptionIndexes.size());
            }
            // The event carries the caller's tag as its name and only the index as its value; the
            // texts themselves go out later through drainTable.
            SessionEvent sessionEvent = new SessionEvent(tag, index);

            Tracker2.getInstance().sendMessage(16, sessionEvent);
        } catch (Exception nestedException) {
            // No-op
        }
    }

    public static void reportCritical(Throwable throwable) {
        try {
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            throwable.printStackTrace(pWriter);
            pWriter.close();
            // Escaping turns backslashes, quotes and line breaks into escape sequences, so the
            // whole stack trace becomes one line of text.
            String stackTrace = Utils.escapeString(sWriter.toString());
            SessionEvent sessionEvent = new SessionEvent("CRITICAL_ERROR", stackTrace);
            if (Tracker2.getState() == 1) {
                Tracker2.getInstance().sendMessage(16, sessionEvent);
            }
        } catch (Exception e) {
            // No-op
        }
    }

    /**
     * Returns null when nothing has been indexed. Otherwise it returns the map's toString, for
     * example "{java.io.IOException: x=0}", and clears the map so the next distinct exception
     * starts again at index 0.
     */
    public static SessionEvent drainTable() {
        try {
            if (exceptionIndexes != null && !exceptionIndexes.isEmpty()) {
                SessionEvent sessionEvent = new SessionEvent("TABLE", exceptionIndexes.toString());
                exceptionIndexes.clear();
                return sessionEvent;
            }
        } catch (Throwable throwable) {
            // no-op
        }
        return null;
    }
}
