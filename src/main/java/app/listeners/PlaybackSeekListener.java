/*
 * Moves playback to the position chosen on the seek bar, ignoring changes made from code and any
 * made while an export runs.
 */
package app.listeners;

import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * controls volume/seek
 */
@SuppressWarnings("unused")
class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {

    final PanelPagerController owner;

    PlaybackSeekListener(PanelPagerController panel) {
        owner = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (!fromUser) return;
        if (owner.blockIfExporting()) return;
        // Progress is divided by 100 to give a fraction, so a bar at 50 seeks to 0.5.
        SoundFontPlayer.instance.seekTo(i / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
