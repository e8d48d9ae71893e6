/*
 * Applies the reverb damping seek bar to the player: each user move reloads the stored reverb
 * parameters, replaces only damping and pushes the whole set back.
 */
package app.listeners;

import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.ReverbParams;
import org.belvavan.soundfontmidiplayer.SeekBarListener;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class ReverbDampingSeekListener extends SeekBarListener {

    ReverbDampingSeekListener(SfxDialogClickListener sfxDialogClickListener) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (!fromUser) return;
        ReverbParams r = SoundFontPlayer.instance.settings.loadReverb(null);
        // Progress maps linearly to the value, so a bar at 40 stores 0.4.
        r.damping.setValue(i / 100f);
        SoundFontPlayer.instance.setReverbParams(r);
    }

}
