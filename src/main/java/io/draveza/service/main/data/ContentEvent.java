/*
 * An object name and an event name, which EventMessage sends as "object" and "event".
 */
package io.draveza.service.main.data;

public class ContentEvent {
    final String objectName;
    final String eventName;

    public ContentEvent(String objectName, String eventName) {
        this.objectName = objectName;
        this.eventName = eventName;
    }
}
