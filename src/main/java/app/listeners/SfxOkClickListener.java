/*
 * Handles OK on the sound-effects dialog by asking the main activity, reached through the panel
 * controller, to show or load an ad.
 */
package app.listeners;

import android.content.DialogInterface;

@SuppressWarnings("unused")
class SfxOkClickListener implements DialogInterface.OnClickListener {
    final SfxDialogClickListener owner;

    SfxOkClickListener(SfxDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.activity.showAdOrLoad();
    }
}
