/*
 * Restores the chorus to the values of a freshly built ChorusParams, sends them to the player and
 * moves the three chorus bars to match.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.ChorusParams;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class ResetChorusClickListener implements View.OnClickListener {
    final SeekBar chorusLevelBar;
    final SeekBar chorusSpeedBar;
    final SeekBar chorusDepthBar;

    ResetChorusClickListener(SfxDialogClickListener sfxDialogClickListener, SeekBar seekChorusLevel, SeekBar seekChorusSpeed, SeekBar seekChorusDepth) {
        chorusLevelBar = seekChorusLevel;
        chorusSpeedBar = seekChorusSpeed;
        chorusDepthBar = seekChorusDepth;
    }

    @Override
    public void onClick(View view) {
        // A new ChorusParams is taken as the defaults; the stored settings are not read.
        ChorusParams cp = new ChorusParams();
        SoundFontPlayer.instance.setChorusParams(cp);
        // setProgress from code reaches the seek listeners with fromUser false, so they do not
        // re-save. The cast truncates, so 0.35 shown as 34.99 lands at 34.
        chorusLevelBar.setProgress((int) (cp.level.getValue() * 100f));
        chorusSpeedBar.setProgress((int) (cp.speed.getValue() * 100f));
        chorusDepthBar.setProgress((int) (cp.depth.getValue() * 100f));
    }

}
