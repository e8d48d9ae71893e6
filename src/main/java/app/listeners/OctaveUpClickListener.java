/*
 * Handles the octave-up button for the piano panel, writing the new value to the player, the
 * panel's piano view and a label.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * Raises the octave by one, never above 10, and keeps the piano view's copy in sync.
 */
class OctaveUpClickListener implements View.OnClickListener {

    final TextView textView;
    final PanelPagerController owner;

    public void onClick(View view) {
        SoundFontPlayer pl = SoundFontPlayer.instance;
        // The increment happens first, so 9 becomes 10 and 10 becomes 11, which is then reset to
        // 10.
        if (++pl.octave > 10)
            pl.octave = 10;
        owner.pianoView.octave = pl.octave;
        textView.setText((new StringBuilder())
                .append(SoundFontPlayer.instance.octave).toString());
    }

    OctaveUpClickListener(PanelPagerController panel, TextView textView) {
        super();
        owner = panel;
        this.textView = textView;
    }
}
