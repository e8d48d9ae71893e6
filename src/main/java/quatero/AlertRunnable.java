/*
 * Builds and shows an alert with one button that cannot be cancelled. The button's
 * DialogPositiveListener keeps a reference to this object and reads positiveAction from it only
 * when clicked. Any exception while building or showing the dialog is logged rather than thrown.
 */
package quatero;

import android.app.Activity;
import android.app.AlertDialog;

import greh.log.Log;

final class AlertRunnable implements Runnable{
    final Activity activity;
    final String message;
    final String positiveText;
    final Runnable positiveAction;

    AlertRunnable(Activity activity, String message, String positiveText, Runnable positiveAction) {
        this.activity = activity;
        this.message = message;
        this.positiveText = positiveText;
        this.positiveAction = positiveAction;
    }

    public void run() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Because the dialog is not cancelable, back cannot close it, so the button is the
            // only way out.
            builder.setMessage(message).setCancelable(false).setPositiveButton(
                    positiveText,
                    new DialogPositiveListener(this)
            );
            AlertDialog alrt = builder.create();
            alrt.show();
        }catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
