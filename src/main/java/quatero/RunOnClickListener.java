/*
 * General dialog click handler: runs its one stored action through FileUtils.runSafely, whichever
 * button or item was clicked.
 */
package quatero;

import android.content.DialogInterface;

import app.util.FileUtils;

final class RunOnClickListener implements DialogInterface.OnClickListener{
    final Runnable action;

    RunOnClickListener(Runnable action) {
        this.action = action;
    }

    public void onClick(DialogInterface dialog, int which) {
        FileUtils.runSafely(action);
    }
}
