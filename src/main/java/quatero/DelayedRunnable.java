/*
 * Sleeps for delay milliseconds on whichever thread runs it, then runs action through
 * FileUtils.runSafely. An interrupt during the sleep is logged and skips the action.
 */
package quatero;

import app.util.FileUtils;
import greh.log.Log;

final class DelayedRunnable implements Runnable{
    final long delay;
    final Runnable action;

    DelayedRunnable(long delay, Runnable action) {
        this.delay = delay;
        this.action = action;
    }

    public void run() {
        try {
            Thread.sleep(delay);
            FileUtils.runSafely(action);
        }catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
