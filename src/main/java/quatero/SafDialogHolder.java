/*
 * Keeps the storage dialog so SafHelper can dismiss it once access is granted.
 */
package quatero;

import android.app.AlertDialog;

final class SafDialogHolder {
    final AlertDialog dialog;

    SafDialogHolder(AlertDialog dialog)
    {
        this.dialog = dialog;
    }
}
