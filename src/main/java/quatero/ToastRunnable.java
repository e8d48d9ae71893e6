/*
 * Shows text as a toast over activity, short when isShort is true and long otherwise. Any
 * exception from creating or showing it is logged instead of reaching the thread that runs it.
 */
package quatero;

import android.app.Activity;
import android.widget.Toast;

import greh.log.Log;

final class ToastRunnable implements Runnable{
    final Activity activity;
    final String text;
    final boolean isShort;

    ToastRunnable(Activity activity, String text, boolean isShort) {
        this.activity = activity;
        this.text = text;
        this.isShort = isShort;
    }

    public void run() {
        try {
            Toast toast = Toast.makeText(activity, text,
                    isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            toast.show();
        }catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
