/*
 * Handles the low-latency dialog's "No" answer by switching back to AudioTrack output.
 */
package app.listeners;

class LowLatencyStopRunnable implements Runnable {


    final LowLatencyToggleListener owner;
    final int usingNativeDriver;
    final int index;
    final String presetName;

    public void run() {
        // Zero means the native driver was off when the dialog opened, so there is nothing to
        // stop.
        if (usingNativeDriver == 0)
            return;

        owner.activity.switchToAudioTrack(owner.activity, index, presetName, null);
    }

    LowLatencyStopRunnable(LowLatencyToggleListener toggleListener, int usingNativeDriver, int index, String presetName) {
        owner = toggleListener;
        this.usingNativeDriver = usingNativeDriver;
        this.index = index;
        this.presetName = presetName;

    }
}
