package app.listeners;

import android.view.View;
import android.widget.TextView;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * Raises polyphony by one, never above 10, and keeps the piano view's copy in sync.
 */
class IncrementCounterListener implements View.OnClickListener {

    final TextView textView;
    final PanelPagerController owner;

    public void onClick(View view) {
        SoundFontPlayer pl = SoundFontPlayer.instance;
        // Increment first, then clamp: 10 becomes 11 and is reset to 10.
        if (++pl.polyphony > 10)
            pl.polyphony = 10;
        owner.pianoView.octave = pl.polyphony;
        textView.setText((new StringBuilder())
                .append(SoundFontPlayer.instance.polyphony).toString());
    }

    IncrementCounterListener(PanelPagerController panel, TextView textView) {
        super();
        owner = panel;
        this.textView = textView;
    }
}
