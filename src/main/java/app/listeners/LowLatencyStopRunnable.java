package app.listeners;

/**
 * "No" action of the low-latency dialog.
 */
class LowLatencyStopRunnable implements Runnable {


    final LowLatencyToggleListener owner;
    final int usingNativeDriver;
    final int mode; // Actually index.
    final String text;

    public void run() {
        // Driver state was captured when the dialog opened. If it was off, "No" does nothing.
        if (usingNativeDriver == 0)
            return;

        owner.activity.startBackgroundTask(owner.activity, mode, text, null);
    }

    LowLatencyStopRunnable(LowLatencyToggleListener toggleListener, int usingNativeDriver, int index, String message) {
        owner = toggleListener;
        this.usingNativeDriver = usingNativeDriver;
        mode = index;
        text = message;

    }
}
