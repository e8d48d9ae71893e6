/*
 * Wraps a task so that run executes it at most once until reset, passing the stored payload to
 * execute and logging any exception it throws. state becomes 1 while executing and 2 after every
 * run call. Calling cancel before the first run marks the task started, so execute is skipped.
 * reset clears the flags and runCount so the task can run again.
 */
package app.util;

import greh.log.Log;

public abstract class GuardedRunnable implements Runnable {
    protected boolean started = false;
    protected boolean cancelled = false;
    protected int state = 0;
    public int runCount = 0;
    private Object payload;

    public GuardedRunnable(Object obj) {
        payload = obj;
    }

    public int getState() {
        return state;
    }

    public void reset() {
        cancelled = false;
        started = false;
        state = 0;
        runCount = 0;
    }

    public void setPayload(Object obj) {
        payload = obj;
    }

    public abstract void execute(Object obj);

    public void cancel() {
        cancelled = true;
        started = true;
    }

    public final void run() {
        if (!started) {
            started = true;
            if (!cancelled) {
                state = 1;
                runCount++;
                try {
                    execute(payload);
                } catch (Exception e) {
                    Log.logException(e);
                }
            }
        }
        state = 2;
    }
}
