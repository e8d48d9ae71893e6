/*
 * Entry points for the about box, EULA, privacy policy page and developer store page. The about
 * box, EULA and privacy page each post a Runnable to the activity's UI thread, while the store
 * page is opened directly through a VIEW intent. Exceptions from posting or from starting the
 * intent are logged.
 */
package quatero;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import greh.log.Log;

public class AppScreens {
    public static void showAbout(Activity act, String appName) {
        try {
            act.runOnUiThread(new ShowAboutRunnable(act, appName));
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public static void openDeveloperStore(Activity act, String devId) {
        try {
            // Opens a fixed store page through a VIEW intent. A missing app to handle it throws,
            // and the exception is logged.
            act.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio")));
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public static void openPrivacyPolicy(Activity act) {
        // Unlike its siblings, this call has no try/catch here, and neither does the runnable's
        // run method.
        act.runOnUiThread(new OpenPrivacyPolicyRunnable(act));
    }

    public static void showEula(Activity act, String appName, String text, boolean resetFirst) {
        try {
            act.runOnUiThread(new ShowEulaRunnable(act, resetFirst, appName, text));
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
