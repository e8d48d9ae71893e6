/*
 * On Android Q asks the activity for an export location; on older versions it runs the activity's
 * storagePermissionTask instead.
 */
package org.belvavan.soundfontmidiplayer;

class ExportLocationRequestTask implements Runnable {
    final MainActivity activity;

    ExportLocationRequestTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (MainActivity.isAndroidQ) activity.requestExportLocation( false);
        else activity.storagePermissionTask.run();
    }
}
