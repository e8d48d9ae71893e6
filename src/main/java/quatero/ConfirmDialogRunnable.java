/*
 * Builds and shows a confirm dialog with a message and two buttons. PositiveClickListener and
 * NegativeClickListener each keep a reference to this object and run its positiveAction or
 * negativeAction through FileUtils.runSafely when clicked. Failures while building or showing the
 * dialog are logged, not thrown.
 */
package quatero;

import android.app.Activity;
import android.app.AlertDialog;

import greh.log.Log;

final class ConfirmDialogRunnable implements Runnable{
    final Activity activity;
    final String message;
    final boolean cancelable;
    final String positiveText;
    final Runnable positiveAction;
    final String negativeText;
    final Runnable negativeAction;

    ConfirmDialogRunnable(Activity activity, String message, boolean cancelable,
                          String positiveText, Runnable positiveAction,
                          String negativeText, Runnable negativeAction) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
        this.positiveText = positiveText;
        this.positiveAction = positiveAction;
        this.negativeText = negativeText;
        this.negativeAction = negativeAction;
    }

    public void run() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // When cancelable is true, cancelling closes the dialog without running either action.
            builder.setMessage(message).setCancelable(cancelable).setPositiveButton(
                    positiveText,
                    new PositiveClickListener(this)
            ).setNegativeButton(
                    negativeText,
                    new NegativeClickListener(this)
            );
            AlertDialog alrt = builder.create();
            alrt.show();
        }catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
