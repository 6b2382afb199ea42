package kr.co.cyviro.insight.lib.tracker;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import kr.co.cyviro.insight.lib.config.BSConfig;

/**
 * The visit: its id lives on while calls come less than the time-out (30 minutes, extended by
 * extend) apart, after which the next call starts a new one.
 */
public class BSSession {

    private static BSSession _session = null;

    private final String uuid;
    private String sessionId = null;
    private long lastTime = 0;
    private long timeout = TimeUnit.MINUTES.toMillis(30);

    private BSSession(String uuid) {
        this.uuid = uuid;
    }

    public static BSSession getInstance(Context context, BSConfig config) {
        if (_session == null) {
            _session = new BSSession(config.getUuid());
        }
        return _session;
    }

    public String getSessionId() {
        long now = System.currentTimeMillis();
        if (sessionId == null || now - lastTime > timeout) {
            sessionId = uuid + "_" + now;
        }
        lastTime = now;
        return sessionId;
    }

    public void extend(long hours) {
        timeout += TimeUnit.HOURS.toMillis(hours);
    }
}
