/*
 * Handles the stop button. During an export it asks for confirmation and hands the stop to
 * StopBatchExportRunnable; otherwise it stops playback at once.
 */
package app.listeners;

import android.view.View;

import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

import quatero.AppHelper;

class ExportStopListener implements View.OnClickListener {
    final MainActivity activity;

    ExportStopListener(PanelPagerController panel, MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onClick(View view) {
        if (SoundFontPlayer.instance.isExporting()) {
            AppHelper.showConfirm(activity, new StopBatchExportRunnable(this), null, "Stop export?", "Yes", "No");
        } else {
            SoundFontPlayer.instance.stopPlayback();
        }
    }
}
