/*
 * Click handler for ConfirmDialogRunnable's positive button: runs the owner's positiveAction
 * through FileUtils.runSafely, reading it at click time.
 */
package quatero;

import android.content.DialogInterface;

import app.util.FileUtils;

class PositiveClickListener implements DialogInterface.OnClickListener{
    final ConfirmDialogRunnable owner;

    PositiveClickListener(ConfirmDialogRunnable owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        FileUtils.runSafely(owner.positiveAction);
    }
}
