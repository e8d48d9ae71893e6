/*
 * Restores the reverb to the values of a freshly built ReverbParams, sends them to the player and
 * moves the four reverb bars to match.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.ReverbParams;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class ResetReverbClickListener implements View.OnClickListener {
    final SeekBar roomSizeBar;
    final SeekBar dampingBar;
    final SeekBar widthBar;
    final SeekBar levelBar;

    ResetReverbClickListener(SfxDialogClickListener sfxDialogClickListener, SeekBar seekReverbRoomSize, SeekBar seekReverbDamping, SeekBar seekReverbWidth, SeekBar seekReverbLevel) {
        roomSizeBar = seekReverbRoomSize;
        dampingBar = seekReverbDamping;
        widthBar = seekReverbWidth;
        levelBar = seekReverbLevel;
    }

    @Override
    public void onClick(View v) {
        // A new ReverbParams is taken as the defaults; the stored settings are not read.
        ReverbParams r = new ReverbParams();
        SoundFontPlayer.instance.setReverbParams(r);
        // Each value is scaled by 100 and truncated, e.g. 0.2 gives 20; the seek listeners ignore
        // these code-driven changes because fromUser is false.
        roomSizeBar.setProgress((int) (r.roomSize.getValue() * 100f));
        dampingBar.setProgress((int) (r.damping.getValue() * 100f));
        widthBar.setProgress((int) (r.width.getValue() * 100f));
        levelBar.setProgress((int) (r.level.getValue() * 100f));
    }

}
