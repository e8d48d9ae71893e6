/*
 * Runnable posted by AppScreens.showEula that creates a new EulaDialog on each run. If resetFirst
 * is set it calls resetEula first, then showEula with the app name, the text and the file name
 * "EULA.txt". Any exception is logged, not thrown.
 */
package quatero;

import android.app.Activity;

import greh.log.Log;

final class ShowEulaRunnable implements Runnable {

    final Activity activity;
    final boolean resetFirst;
    final String appName;
    final String text;

    ShowEulaRunnable(Activity activity, boolean resetFirst, String appName, String text) {
        this.activity = activity;
        this.resetFirst = resetFirst;
        this.appName = appName;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            EulaDialog dialog = new EulaDialog(this.activity);
            if (this.resetFirst) {
                dialog.resetEula();
            }
            dialog.showEula(this.appName, this.text, "EULA.txt", this.activity);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
