/*
 * Applies the option picked in the interpolation dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class InterpolationDialogListener implements DialogInterface.OnClickListener {

    InterpolationDialogListener(InterpolationClickListener interpolationClickListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index passed on is the list position of the chosen entry in interpolationOptions.
        SoundFontPlayer.instance.setInterpolation(which);
    }
}
