// Stand-in for the AWS Mobile Hub helper class com.amazonaws.mobile.push.SnsTopic: a topic's name and
// whether this install is subscribed to it.
package com.amazonaws.mobile.push;

public class SnsTopic {
    private final String displayName;
    boolean subscribed;

    SnsTopic(String displayName, boolean subscribed) {
        this.displayName = displayName;
        this.subscribed = subscribed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public String getDisplayName() {
        return displayName;
    }
}
