/*
 * Ends a batch export. It clears the synth's continue flag before stopping playback, then clears
 * the export status shown by the activity.
 */
package app.listeners;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class StopBatchExportRunnable implements Runnable {
    final ExportStopListener owner;

    public void run() {
        SoundFontPlayer.instance.getSynth().set_batch_export_continue(false);
        SoundFontPlayer.instance.stopPlayback();
        owner.activity.showExportStatus(null);
    }

    StopBatchExportRunnable(ExportStopListener owner) {
        super();
        this.owner = owner;
    }
}
