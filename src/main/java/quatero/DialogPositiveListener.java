/*
 * Click handler for AlertRunnable's single button: runs the owner's positiveAction through
 * FileUtils.runSafely, reading it at click time.
 */
package quatero;

import android.content.DialogInterface;

import app.util.FileUtils;

class DialogPositiveListener implements DialogInterface.OnClickListener{
    final AlertRunnable owner;

    DialogPositiveListener(AlertRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileUtils.runSafely(owner.positiveAction);
    }
}
