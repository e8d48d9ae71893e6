/*
 * The constructor captures whichever handler is the default at that moment, so an instance must be
 * built before it replaces that default. Otherwise it would pass exceptions on to the wrong
 * handler.
 */
package quatero;

import android.os.Build;

import greh.log.Log;

/**
 * Formats a throwable, its direct cause, and device and firmware details into one log message,
 * then hands the throwable to the handler that was the default before this one.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReporter()
    {
        // May be null when no default handler was set; then uncaughtException only logs.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread t, Throwable e) {
        String msg;
        StackTraceElement[] stackTraces = e.getStackTrace();
        msg = e.toString() + "\n\n";
        msg += "--------- Stack trace ---------\n\n";
        // Each stack frame goes on its own line, indented four spaces.
        for (int i = 0; i < stackTraces.length; i++) {
            msg += "    " + stackTraces[i].toString() + "\n";
        }
        msg += "-------------------------------\n\n";
        msg += "--------- Cause ---------\n\n";
        Throwable cause = e.getCause();
        // With no cause, the Cause section stays empty between its two rule lines.
        if (cause != null) {
            msg += cause.toString() + "\n\n";
            stackTraces = cause.getStackTrace();
            for (int i = 0; i < stackTraces.length; i++) {
                msg += "    " + stackTraces[i].toString() + "\n";
            }
        }
        msg += "-------------------------------\n\n";

        msg += "--------- Device ---------\n\n";
        msg += "Brand: " + Build.BRAND + "\n";
        msg += "Device: " + Build.DEVICE + "\n";
        msg += "Model: " + Build.MODEL + "\n";
        msg += "Id: " + Build.ID + "\n";
        msg += "Product: " + Build.PRODUCT + "\n";

        msg += "-------------------------------\n\n";

        msg += "--------- Firmware ---------\n\n";
        msg += "SDK: " + Build.VERSION.SDK_INT + "\n";
        msg += "Release: " + Build.VERSION.RELEASE + "\n";
        msg += "Incremental: " + Build.VERSION.INCREMENTAL + "\n";

        msg += "-------------------------------\n\n";

        // Goes through Log.logTagged, so nothing is recorded unless Log.enabled is true; the null
        // tag appears as "null" in the line prefix.
        Log.logTagged(null,msg);
        // Passing the throwable on lets the earlier handler still do its usual work after the
        // report is logged.
        if (previousHandler != null) previousHandler.uncaughtException(t, e);
    }
}
