package quatero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import java.io.InputStream;

import greh.log.Log;
import lib.io.streams.NativeHelper;

/**
 * Helper class to help show Eula dialog.
 *
 */
public class EulaDialog {
    Activity activity;
    public EulaDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the acceptance flag for the current version code only, so showEula displays the
     * dialog again.
     */
    public void resetEula()
    {
        PackageInfo versionInfo = AppHelper.getPackageInfo(activity);
        // the eulaKey changes every time you increment the version number in the AndroidManifest.xml
        final String eulaKey = "eula_" + versionInfo.versionCode;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(eulaKey, false);
        editor.commit();
    }

    /**
     * Displays the EULA if necessary.
     *
     * @param a The Activity whose package version is read.
     * @param text The text of the EULA.
     * @param bodyAssetFile asset filename to contain the body of the dialog. It appended to text
     */
    public void showEula(String title, String text, String bodyAssetFile, Activity a) {
        PackageInfo versionInfo = AppHelper.getPackageInfo(a);
        // the eulaKey changes every time you increment the version number in the AndroidManifest.xml
        final String eulaKey = "eula_" + versionInfo.versionCode;
        // Preferences come from the constructor's activity, not a. The key must match what
        // EulaAcceptListener writes.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
        if(!hasBeenShown)
        {
            // Show the Eula

            String versionLabel;
            // Adds the version name to the title, e.g. "Terms" with version "1.2" becomes "Terms
            // v1.2".
            if(versionInfo.versionName!=null) {
                versionLabel = "v" + versionInfo.versionName;
                title = title + " " + versionLabel;
            } else
                versionLabel = "";

            // Includes asset file to the body
            String buf = text + "\n\n";

            // If the asset is missing or unreadable, the error is logged and the dialog shows only
            // text.
            try {
                InputStream textStream = activity.getAssets().open(bodyAssetFile);
                buf += new String(NativeHelper.readBytes(textStream));
            } catch (Exception e) {
                Log.logException(e);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(buf)
                    .setPositiveButton(android.R.string.ok, new EulaAcceptListener(this, prefs, eulaKey))
                    .setNegativeButton(android.R.string.cancel, new EulaDeclineListener(this));
            AlertDialog dlg = builder.create();
            // Outside touches are ignored, so only the buttons record acceptance or finish the
            // activity.
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
    }
}
