// Stand-in for the AWS Mobile Hub helper class com.amazonaws.mobile.user.IdentityManager (sign-in service,
// plain): keeps the sign-in listeners it is given.
package com.amazonaws.mobile.user;

import java.util.ArrayList;
import java.util.List;

public class IdentityManager {
    public interface SignInStateChangeListener {
        void onUserSignedIn();

        void onUserSignedOut();
    }

    private final List<SignInStateChangeListener> listeners = new ArrayList<>();

    public void addSignInStateChangeListener(SignInStateChangeListener listener) {
        listeners.add(listener);
    }
}
