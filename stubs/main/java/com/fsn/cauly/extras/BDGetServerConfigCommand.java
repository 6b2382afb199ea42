// Stand-in for the Cauly SDK's com.fsn.cauly.extras.BDGetServerConfigCommand (ad service, plain): the ad
// server's config is the one kept in the file at the given path (JSON, see BDServerConfig); without a
// readable one the command ends with error code -1.
package com.fsn.cauly.extras;

import android.content.Context;

import com.fsn.cauly.BDCommand;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class BDGetServerConfigCommand extends BDCommand {
    private final String localPath;
    private BDServerConfig configData;

    public BDGetServerConfigCommand(Context context, String appCode, String localPath) {
        this.localPath = localPath;
    }

    @Override
    protected void run() {
        File file = new File(localPath);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            configData = new BDServerConfig(new JSONObject(new String(bytes, "UTF-8")));
        } catch (Exception e) {
            errorCode = -1;
            errorMsg = e.toString();
        }
    }

    public BDServerConfig getConfigData() {
        return configData;
    }
}
