/*
 * Decline handler for the EULA dialog: finishes its activity and stores nothing, so the EULA
 * appears again next time.
 */
package quatero;

import android.content.DialogInterface;

class EulaDeclineListener implements DialogInterface.OnClickListener {
    final EulaDialog dialog;
    EulaDeclineListener(EulaDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.activity.finish();
    }
}
