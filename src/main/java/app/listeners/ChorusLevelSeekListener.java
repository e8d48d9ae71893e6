/*
 * Applies the chorus level seek bar to the player: each user move reloads the stored chorus
 * parameters, replaces only level and pushes the whole set back.
 */
package app.listeners;

import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.ChorusParams;
import org.belvavan.soundfontmidiplayer.SeekBarListener;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class  ChorusLevelSeekListener extends SeekBarListener {

    ChorusLevelSeekListener(SfxDialogClickListener c) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (!fromUser) return;
        ChorusParams cp = SoundFontPlayer.instance.settings.loadChorus(null);
        // Progress maps linearly to the value, so a bar at 35 stores 0.35.
        cp.level.setValue(i / 100f);
        SoundFontPlayer.instance.setChorusParams(cp);
    }

}
