/*
 * A dialog button listener that ignores which dialog and button were clicked and hands its
 * Runnable to FileUtils.runSafely; AppHelper.showMultiChoice uses it for the cancel button.
 */
package quatero;

import android.content.DialogInterface;

import app.util.FileUtils;

final class RunnableClickListener implements DialogInterface.OnClickListener {

    final Runnable action;

    RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileUtils.runSafely(action);
    }
}
