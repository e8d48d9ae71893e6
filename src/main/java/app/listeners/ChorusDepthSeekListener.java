/*
 * Applies the chorus depth seek bar to the player: each user move reloads the stored chorus
 * parameters, replaces only depth and pushes the whole set back.
 */
package app.listeners;

import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.ChorusParams;
import org.belvavan.soundfontmidiplayer.SeekBarListener;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class ChorusDepthSeekListener extends SeekBarListener {

    ChorusDepthSeekListener(SfxDialogClickListener c) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Progress set from code, as when the dialog fills or resets the bars, arrives with
        // fromUser false and is ignored.
        if (!fromUser) return;
        ChorusParams cp = SoundFontPlayer.instance.settings.loadChorus(null);
        cp.depth.setValue(i / 100f);
        SoundFontPlayer.instance.setChorusParams(cp);
    }
}
