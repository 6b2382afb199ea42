package io.draveza.service.main.data;

/**
 * A note about the tracker itself (see ErrorReporter): a type or tag and its value.
 */
public class SessionEvent {
    final String type;
    final String value;

    public SessionEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
