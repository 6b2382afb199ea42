// Stand-in for TedPermission 1.x's com.gun0912.tedpermission.TedPermissionActivity: shows the rationale,
// asks for the permissions and hands the answer to the listener (showing the denied message on a refusal).
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rationaleMessage = getIntent().getStringExtra("rationaleMessage");
        if (rationaleMessage != null) {
            // A toast takes the place of the dialog in which TedPermission shows the rationale
            // before asking.
            Toast.makeText(this, rationaleMessage, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra("permissions")) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            String deniedMessage = getIntent().getStringExtra("deniedMessage");
            if (deniedMessage != null) {
                // A toast, where TedPermission shows a dialog that can open the app's settings.
                Toast.makeText(this, deniedMessage, Toast.LENGTH_LONG).show();
            }
            listener.onPermissionDenied(denied);
        }
        finish();
    }
}
