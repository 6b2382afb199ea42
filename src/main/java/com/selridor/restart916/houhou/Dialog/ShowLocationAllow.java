/*
 * Keeps one app-wide record of whether the user has agreed to location use, with a null value
 * meaning consent is still needed. init loads the stored value from ConfigManager in the
 * background, and showPopup asks only while consent is needed. Allowing stores the key both in
 * ConfigManager and in memory, so later checks pass at once; declining stores nothing.
 */
package com.selridor.restart916.houhou.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.R;

public class ShowLocationAllow {

    private static ShowLocationAllow singleton = new ShowLocationAllow();

    public static ShowLocationAllow instance()
    {
        return singleton;
    }

    /**
     * Null until init's background fetch or the allow button sets it; any non-null value counts as
     * consent.
     */
    private String configValue = null;

    private ShowLocationAllow()
    {
    }

    public void init()
    {
        ConfigManager.instance().getConfigInBackground(ConfigKey.LOCATION_ALLOW.getKeyValue(),new ConfigManager.OnGetConfigFinishListener() {
            @Override
            public void done(String value)
            {
                configValue = value;
            }
        });
    }

    /**
     * Before init's callback has run, this returns true even if consent was stored earlier.
     */
    public boolean needsLocationConsent()
    {
        if(configValue == null) return true;
        else return false;
    }

    public void showPopup(Context context)
    {
        if(needsLocationConsent())
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setPositiveButton(R.string.alert_allow_yes,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    String configString = ConfigKey.LOCATION_ALLOW.getKeyValue();
                    // The key string is stored as its own value, since needsLocationConsent only
                    // checks for non-null.
                    ConfigManager.instance().putConfig(configString,configString);
                    configValue = configString;
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.alert_allow_no,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Declining stores nothing, so the popup comes back the next time the auto
                    // option is chosen.
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setMessage(R.string.text_user_location_allow_message);
            alertDialogBuilder.show();
        }
    }
}
