package quatero;

import android.app.Activity;

import greh.log.Log;

/**
 * Shows the EULA from the "EULA.txt" asset. Errors are logged instead of propagated.
 */
final class ShowEulaRunnable implements Runnable {

    final Activity activity;
    final boolean resetFirst;
    final String appName;
    final String version;

    ShowEulaRunnable(Activity activity, boolean resetFirst, String appName, String version) {
        this.activity = activity;
        this.resetFirst = resetFirst;
        this.appName = appName;
        this.version = version;
    }

    @Override
    public void run() {
        try {
            EulaDialog dialog = new EulaDialog(this.activity);
            // The reset must come before showEula so the show call sees the cleared state.
            if (this.resetFirst) {
                dialog.resetEula();
            }
            dialog.showEula(this.appName, this.version, "EULA.txt", this.activity);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
