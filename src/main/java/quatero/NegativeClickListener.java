/*
 * Click handler for ConfirmDialogRunnable's negative button: runs the owner's negativeAction
 * through FileUtils.runSafely, reading it at click time.
 */
package quatero;

import android.content.DialogInterface;

import app.util.FileUtils;

class NegativeClickListener implements DialogInterface.OnClickListener{
    final ConfirmDialogRunnable owner;

    NegativeClickListener(ConfirmDialogRunnable owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        FileUtils.runSafely(owner.negativeAction);
    }
}
