/*
 * Copies the panel's scrollPercent into its seek bar. It skips when no seek bar exists and logs
 * any failure from setProgress.
 */
package app.listeners;

import greh.log.Log;

class ProgressUpdateRunnable implements Runnable {

    final PanelPagerController owner;

    public void run() {
        if (owner.seekBar != null)
            try {
                owner.seekBar.setProgress(owner.scrollPercent);
            } catch (Exception exception) {
                Log.logException(exception);
            }
    }

    ProgressUpdateRunnable(PanelPagerController panel) {
        super();
        owner = panel;
    }
}
