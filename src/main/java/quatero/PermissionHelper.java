package quatero;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.util.FileUtils;
import greh.log.Log;

/**
 * Holds one pending pair of granted/denied callbacks; a new request replaces the callbacks of any
 * earlier one.
 */
public class PermissionHelper {
    private Runnable deniedAction, grantedAction;

    /**
     * Only the first result is checked, since each request here asks for a single permission.
     */
    private void handleResult(int[] results, Runnable granted, Runnable denied) {
        if (results.length > 0) {
            if (results[0] == PackageManager.PERMISSION_GRANTED) {
                FileUtils.runSafely(granted);
            } else {
                FileUtils.runSafely(denied);
            }
        }
    }

    /**
     * Request permission.
     *
     * @param activity      activity object
     * @param permission    permission, based on Manifest
     * @param deniedMessage message to be displayed when permission was denied.
     * @param grantedAction
     * @param deniedAction
     * @return true if permission has been granted, false otherwise.
     */
    public boolean requestPermission(Activity activity, String permission, String deniedMessage,
                                     Runnable grantedAction, Runnable deniedAction) {
        this.grantedAction = grantedAction;
        this.deniedAction = deniedAction;
        try {
            // From API 23 permissions are granted at runtime, so a missing one shows an
            // explanation dialog whose runnable requests it with code 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean has = ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED;

                if (!has) {
                    AppHelper.showMessage(activity,
                            new PermissionRequestRunnable(this, activity, permission, 11),
                            deniedMessage,
                            "Permission required");
                }
                // Returns false while a request is pending; the outcome arrives later through
                // onRequestPermissionsResult.
                return has;
            } else {
                // Below API 23 permissions are granted at install time, so no request is made.
                return ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }

    /**
     * On request permission result
     *
     * @param code    request code
     * @param results results
     * @return true if {@code code} is known, false otherwise.
     */
    public boolean onRequestPermissionsResult(int code, int[] results) {
        try {
            // An empty result array means the request was interrupted, so nothing is dispatched.
            if (results.length == 0) {
                return false;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        
        // Codes 10, 12 and 13 are reported as known but carry no callbacks; only 11 uses the
        // stored actions.
        switch (code) {
            case 10: handleResult(results, null, null); return true;
            // grantedAction is cleared after use, so a repeated result does not run it again.
            case 11: handleResult(results, grantedAction, deniedAction); grantedAction = null; return true;
            case 12: handleResult(results, null, null); return true;
            case 13: handleResult(results, null, null); return true;
            default: return false;
        }
    }
}
