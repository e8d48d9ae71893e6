/*
 * Applies a picked gain by passing the clicked position straight to the player's setGain.
 */
package app.listeners;

import android.content.DialogInterface;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class GainDialogListener implements DialogInterface.OnClickListener {

    GainDialogListener(GainSelectListener gainSelectListener) {
    }

    public void onClick(DialogInterface dialog, int which) {
        SoundFontPlayer.instance.setGain(which);
    }
}
