/*
 * Shows an indeterminate progress dialog, then starts a new thread with a ProgressTaskRunnable
 * that runs action off the UI thread. When action ends, a DismissRunnable on the UI thread runs
 * finishAction and closes the dialog. run creates the dialog, so it must run on the UI thread.
 */
package quatero;

import android.app.Activity;
import android.app.ProgressDialog;

final class ProgressRunnable implements Runnable{
    final Activity activity;
    final String title;
    final String message;
    final Runnable action;
    final Runnable finishAction;

    ProgressRunnable(Activity activity, String title,
                     String message, Runnable action,
                     Runnable finishAction) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.action = action;
        this.finishAction = finishAction;
    }

    public void run() {

        final ProgressDialog dialog = ProgressDialog.show(activity,
                title,
                message,
                true);

        Thread task = new Thread(new ProgressTaskRunnable(this, dialog));
        task.start();
    }
}
