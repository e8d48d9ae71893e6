package greh.timing;

import greh.log.Log;
import lib.io.streams.NativeHelper;

/**
 * Millisecond wall-clock timer: lap measures from the previous lap or reset, elapsed measures from
 * the last reset.
 */
public class Stopwatch {
    protected long startTime;
    protected long lastTime;

    public Stopwatch()
    {
        NativeHelper.init(-1);
        lastTime = 0;
        startTime = 0;
        reset();
    }

    // The name is not stored.
    public Stopwatch(String name)
    {
        NativeHelper.init(-1);
        lastTime = 0;
        startTime = 0;
        reset();
    }

    public static Stopwatch defaultInstance = new Stopwatch("TMP1");

    static {
        new Stopwatch("TMP2");
        new Stopwatch("TMP3");
    }


    /**
     * Get the number of milliseconds since last lap.
     * @return the number of milliseconds since last lap.
     */
    public long lap()
    {
        long now = System.currentTimeMillis();
        // Uses currentTimeMillis, so a system clock change can make the difference negative.
        long diff = now - lastTime;
        lastTime = now;
        return diff;
    }

    /**
     * Get the total number of milliseconds since last reset.
     * @return the total number of milliseconds since last reset.
     */
    public long elapsed()
    {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Reset both the lap and total time.
     */
    public final void reset()
    {
        startTime = System.currentTimeMillis();
        lastTime = startTime;
    }

    public static void sleep(long time)
	{
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			// An interrupt is logged and swallowed; the thread's interrupt flag stays cleared.
			Log.logException(e);
		}
	}
}
