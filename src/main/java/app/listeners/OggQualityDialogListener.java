/*
 * Receives the chosen OGG quality and starts the export on the synth. For choice 3 it turns on
 * playlist and batch-continue mode and exports from index 0. Otherwise it turns both off and
 * exports only the entry stored in the owning ExportOptionsListener.
 */
package app.listeners;

import android.content.DialogInterface;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class OggQualityDialogListener implements DialogInterface.OnClickListener {
    final ExportOptionsListener owner;
    final int choice;
    final float[] qualities;

    OggQualityDialogListener(ExportOptionsListener listener, int choice, float[] qualities) {
        owner = listener;
        this.choice = choice;
        this.qualities = qualities;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (choice == 3) {
            SoundFontPlayer.instance.getSynth().set_export_playlist(true);
            SoundFontPlayer.instance.getSynth().set_batch_export_continue(true);
            // i indexes the qualities array built beside the labels, so picking the second label
            // exports with -0.1.
            SoundFontPlayer.instance.getSynth().export_ogg(0, qualities[i]);
        } else {
            SoundFontPlayer.instance.getSynth().set_export_playlist(false);
            SoundFontPlayer.instance.getSynth().set_batch_export_continue(false);
            SoundFontPlayer.instance.getSynth().export_ogg(owner.option, qualities[i]);
        }
    }
}
