/*
 * Restarts playback from the play button, passing true to restartPlayback, but does nothing while
 * an export is running.
 */
package app.listeners;

import android.view.View;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class PlayButtonClickListener implements View.OnClickListener {
    final PanelPagerController owner;

    public void onClick(View view) {
        if (owner.blockIfExporting())
            return;
        SoundFontPlayer.instance.restartPlayback(true);
    }

    PlayButtonClickListener(PanelPagerController panel) {
        super();
        owner = panel;
    }
}
