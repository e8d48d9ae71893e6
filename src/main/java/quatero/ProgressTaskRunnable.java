/*
 * Background part of a progress task: runs action through FileUtils.runSafely, then posts
 * DismissRunnable to the UI thread.
 */
package quatero;

import android.app.ProgressDialog;

import app.util.FileUtils;
import greh.log.Log;

class ProgressTaskRunnable implements Runnable{
    final ProgressRunnable owner;
    final ProgressDialog dialog;

    ProgressTaskRunnable(ProgressRunnable owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            FileUtils.runSafely(owner.action);
            owner.activity.runOnUiThread(new DismissRunnable(this));
        }catch (Exception e)
        {
            Log.logException(e);
            // Dismisses the dialog directly when posting fails, so it does not stay up;
            // finishAction is skipped on this path.
            dialog.dismiss();
        }
    }
}
