/*
 * Accept handler for the EULA dialog: stores true under the version-specific key, so EulaDialog
 * skips the EULA for this version.
 */
package quatero;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class EulaAcceptListener implements DialogInterface.OnClickListener {
    final SharedPreferences prefs;
    final String key;

    EulaAcceptListener(EulaDialog dlg, SharedPreferences prefs,
                       String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Mark this version as read.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        // commit writes synchronously, so the flag is saved before the dialog closes.
        editor.commit();
        dialog.dismiss();
    }
}
