/*
 * Applies the reverb level seek bar to the player: each user move reloads the stored reverb
 * parameters, replaces only level and pushes the whole set back.
 */
package app.listeners;

import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.ReverbParams;
import org.belvavan.soundfontmidiplayer.SeekBarListener;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class ReverbLevelSeekListener extends SeekBarListener {

    ReverbLevelSeekListener(SfxDialogClickListener c) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Progress set from code, as on reset, is ignored so it does not write back.
        if (!fromUser) return;
        ReverbParams r = SoundFontPlayer.instance.settings.loadReverb(null);
        r.level.setValue(i / 100f);
        SoundFontPlayer.instance.setReverbParams(r);
    }

}
