/*
 * Applies the sample-rate option picked in the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class SampleRateDialogListener implements DialogInterface.OnClickListener {

    SampleRateDialogListener(SampleRateClickListener sampleRateClickListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list position of the chosen entry is passed on as-is.
        SoundFontPlayer.instance.setSampleRate(which);
    }


}
