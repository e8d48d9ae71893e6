/*
 * Runnable posted by AppScreens.showAbout that builds the about text from the app name, a " v"
 * plus versionName suffix when versionName is set, and the contents of the about.txt asset. It
 * shows the result through AppHelper.showMessage with an "OK" button.
 */
package quatero;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.io.InputStream;

import greh.log.Log;
import lib.io.streams.NativeHelper;

final class ShowAboutRunnable implements Runnable {

    final Activity activity;
    final String appName;

    ShowAboutRunnable(Activity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    @Override
    public void run() {
        try {
            PackageInfo pInfo = AppHelper.getPackageInfo(this.activity);
            String versionSuffix = "";
            if (pInfo.versionName != null) {
                versionSuffix = " v" + pInfo.versionName;
            }
            String message = this.appName + versionSuffix;
            // If the asset cannot be read, no message is shown at all; the failure is only
            // logged. The stream is closed either way.
            try (InputStream is = this.activity.getAssets().open("about.txt")) {
                // The asset text is appended right after the name and version with no separator,
                // so any spacing must come from the asset itself.
                AppHelper.showMessage(this.activity, null, message + (new String(NativeHelper.readBytes(is)) + ""), "OK");
            } catch (Exception e) {
                Log.logException(e);
            }
        } catch (Exception e2) {
            Log.logException(e2);
        }
    }
}
