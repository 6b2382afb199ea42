/*
 * Called by SessionManager when no activity has started again before the timeout.
 */
package io.draveza.service.main;

public interface SessionCallback {
    void onSessionTimeout();
}
