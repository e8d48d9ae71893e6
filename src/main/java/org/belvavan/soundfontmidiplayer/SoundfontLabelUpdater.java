/*
 * Sets the soundfont label to the file name of the last soundfont in settings and the octave label
 * to the player's current octave. It touches views, so it must run on the UI thread.
 */
package org.belvavan.soundfontmidiplayer;

import android.view.View;
import android.widget.TextView;

import app.util.FileUtils;

/**
 * Refreshes the soundfont and octave labels. A label missing from the given view is skipped.
 */
class SoundfontLabelUpdater implements Runnable {
    final View view;

    SoundfontLabelUpdater(final MainActivity mainActivity, final View view) {
        this.view = view;
    }

    @Override
    public void run() {
        final TextView soundFontName = view.findViewById(R.id.tv_selected_soundfont);
        if (soundFontName != null) {
            soundFontName.setText(FileUtils.getFileName(SoundFontPlayer.instance.settings.getLastSoundfontFile()));
        }

        final TextView octave = view.findViewById(R.id.tv_octave);
        if (octave != null && SoundFontPlayer.instance != null) {
            // The octave goes through a StringBuilder so that setText gets text, not an int that
            // would be read as a resource id.
            octave.setText(new StringBuilder("").append(SoundFontPlayer.instance.octave).toString());
        }
    }
}
