/*
 * Handles the octave-down button for the piano panel, writing the new value to the player, the
 * panel's piano view and a label.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * Lowers the octave by one, never below 0, and keeps the piano view's copy in sync.
 */
class OctaveDownClickListener implements View.OnClickListener {

    final TextView textView;
    final PanelPagerController owner;

    public void onClick(View view) {
        SoundFontPlayer pl = SoundFontPlayer.instance;
        // The decrement happens first, so 3 becomes 2 and 0 becomes -1, which is then reset to 0.
        if (--pl.octave < 0)
            pl.octave = 0;
        owner.pianoView.octave = pl.octave;
        textView.setText((new StringBuilder())
                .append(SoundFontPlayer.instance.octave).toString());
    }

    OctaveDownClickListener(PanelPagerController panel, TextView textView) {
        super();
        owner = panel;
        this.textView = textView;
    }
}
