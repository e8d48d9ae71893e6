/*
 * Raises the reverb width by 0.005 per click, moves the width bar to match and saves the new
 * parameters to the player.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.ReverbParams;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class WidthIncrementClickListener implements View.OnClickListener {
    final SeekBar widthBar;

    WidthIncrementClickListener(SfxDialogClickListener sfxDialogClickListener, SeekBar widthSeekBar) {
        widthBar = widthSeekBar;
    }

    @Override
    public void onClick(View v) {
        ReverbParams r = SoundFontPlayer.instance.settings.loadReverb(null);
        // One click is half a bar step, so from 0.50 the width becomes 0.505 and the truncated
        // progress stays 50.
        float width = r.width.getValue() + 0.005f;
        int progress = (int) (100f * width);
        // The clamp applies only to the bar position; the width passed to setValue is not clamped
        // here.
        if (progress > 100) progress = 100;
        // This code-driven setProgress reaches ReverbWidthSeekListener with fromUser false, so the
        // width is saved only once, below.
        widthBar.setProgress(progress);
        r.width.setValue(width);
        SoundFontPlayer.instance.setReverbParams(r);
    }
}
