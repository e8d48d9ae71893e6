/*
 * Runs when a low-latency start fails. It tells the user, then switches back to AudioTrack output
 * with the same preset index and name, passing null as the last argument.
 */
package app.listeners;

import quatero.AppHelper;

class LowLatencyFailRunnable implements Runnable {
    final LowLatencyStartRunnable parent;

    public void run() {
        AppHelper.showMessageIf("Failed to start low latency mode.", parent.owner.activity, true, false);
        this.parent.owner.activity.switchToAudioTrack(this.parent.owner.activity, this.parent.index, this.parent.message, null);
    }

    LowLatencyFailRunnable(final LowLatencyStartRunnable parent) {
        this.parent = parent;
    }
}
