// Stand-in for the AWS Mobile Hub helper class com.amazonaws.mobile.AWSMobileClient (generated into apps,
// never published): holds the push manager, the identity manager and the Cognito SDK's own sync manager,
// which works on the device's local datasets (synchronizing needs the network and fails through onFailure).
package com.amazonaws.mobile;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.push.PushManager;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Regions;

public class AWSMobileClient {
    private static final Regions REGION = Regions.AP_NORTHEAST_2;
    private static final String IDENTITY_POOL_ID = "ap-northeast-2:00000000-0000-0000-0000-000000000000";

    private static AWSMobileClient instance;

    private final Context context;
    private final PushManager pushManager;
    private final IdentityManager identityManager = new IdentityManager();
    private CognitoSyncManager syncManager;

    private AWSMobileClient(Context context) {
        this.context = context;
        pushManager = new PushManager(context);
    }

    public static synchronized void initializeMobileClientIfNecessary(Context context) {
        if (instance == null) {
            instance = new AWSMobileClient(context.getApplicationContext());
        }
    }

    public static AWSMobileClient defaultMobileClient() {
        return instance;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public synchronized CognitoSyncManager getSyncManager() {
        if (syncManager == null) {
            syncManager = new CognitoSyncManager(context, REGION,
                    new CognitoCachingCredentialsProvider(context, IDENTITY_POOL_ID, REGION));
        }
        return syncManager;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public void handleOnResume() {
    }

    public void handleOnPause() {
    }
}
