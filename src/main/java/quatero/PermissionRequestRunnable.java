/*
 * Asks the system for one runtime permission under the given request code. The answer arrives at
 * the activity under that code, and for code 11 PermissionHelper.onRequestPermissionsResult
 * matches it to its stored actions.
 */
package quatero;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

class PermissionRequestRunnable implements Runnable{
    final Activity activity;
    final String permission;
    final int code;

    PermissionRequestRunnable(PermissionHelper parent, Activity activity, String permission, int code) {
        this.activity = activity;
        this.permission = permission;
        this.code = code;
    }

    public void run() {
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        permission
                },
                code
        );
    }
}
