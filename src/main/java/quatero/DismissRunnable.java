/*
 * Runs on the UI thread after a progress task finishes. It runs finishAction first, then dismisses
 * the dialog, so finishAction still sees the dialog shown.
 */
package quatero;

import app.util.FileUtils;
import greh.log.Log;

class DismissRunnable implements Runnable{
    final ProgressTaskRunnable owner;

    DismissRunnable(ProgressTaskRunnable owner) {
        this.owner = owner;
    }
    public void run() {
        try {
            FileUtils.runSafely(owner.owner.finishAction);
            owner.dialog.dismiss();
        }catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
