/*
 * Handles the long-press menu for a playlist entry. Choice 0 removes the entry at option, 1 clears
 * the playlist, and 2 or 3 start an OGG export. Export needs storage to be ready. Choice 3 also
 * needs the pro unlock, and native low-latency audio or a missing synth blocks both. When export
 * is allowed, an interstitial ad is loaded and a quality picker is shown. The picker's listener
 * gets i, so it can tell single-entry export (2) from whole-playlist export (3).
 */
package app.listeners;

import android.content.DialogInterface;

import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

import quatero.AppHelper;

class ExportOptionsListener implements DialogInterface.OnClickListener {
    final PlaylistLongClickListener owner;
    /**
     * Playlist position that was long-pressed, used both for removal and for single-entry export.
     */
    final int option;

    ExportOptionsListener(PlaylistLongClickListener listener, int position) {
        owner = listener;
        option = position;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (i != 0) {
            if (i == 1) {
                owner.panel.activity.clearPlaylist();
            } else if (i == 2 || i == 3) {
                MainActivity activity = owner.activity;
                // When storageReady is false, only clearLoadingFlag runs and no export dialog
                // appears.
                if (!activity.storageReady) {
                    activity.clearLoadingFlag();
                } else if (i == 3 && !activity.isProUnlocked()) {
                    AppHelper.showOkMessage(owner.activity, "Its a locked feature. Requires unlock app.");
                } else if (!owner.panel.blockIfNativeAudio("Low Latency mode is active cannot export audio. Switch to AudioTrack mode.") && SoundFontPlayer.instance.hasSynth()) {
                    owner.activity.loadInterstitialAd();
                    String[] oggQualityOptions = new String[]{"128Kbps, Default, average size & quality", "45Kbps, Lowest quality & size", "500Kbps, Highest quality & size", "256Kbps", "320Kbps"};
                    // Each quality lines up by index with the label at the same position, so 0.4
                    // pairs with the 128Kbps default. Both arrays must keep the same length and
                    // order.
                    float[] qualities = new float[]{0.4F, -0.1F, 1.0F, 0.8F, 0.9F};
                    AppHelper.showChoices(owner.activity, oggQualityOptions, "Select OGG quality", new OggQualityDialogListener(this, i, qualities));
                }
            }
        } else {
            owner.activity.removeItem(option);
        }
    }
}
