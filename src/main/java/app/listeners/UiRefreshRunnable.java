/*
 * Calls showAdOrLoad on the activity, reached through the save runnable's record listener.
 */
package app.listeners;

class UiRefreshRunnable implements Runnable {
    final SaveRecordingRunnable parent;

    public void run() {

        parent.parent.activity.showAdOrLoad();
    }

    UiRefreshRunnable(final SaveRecordingRunnable saveRecordingRunnable) {
        super();
        parent = saveRecordingRunnable;
    }
}
