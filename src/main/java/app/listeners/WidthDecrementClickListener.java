package app.listeners;

import android.view.View;
import android.widget.SeekBar;

import org.belvavan.soundfontmidiplayer.ReverbParams;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class WidthDecrementClickListener implements View.OnClickListener {
    final SeekBar widthBar;

    WidthDecrementClickListener(SfxDialogClickListener sfxDialogClickListener, SeekBar widthSeekBar) {
        widthBar = widthSeekBar;
    }

    @Override
    public void onClick(View v) {
        ReverbParams r = SoundFontPlayer.instance.settings.loadReverb(null);
        // Each step is 0.005, half of one bar unit. For example 0.50 becomes 0.495, which
        // truncates to progress 49.
        float v1 = r.width.getValue() - 0.005f;
        int vi = (int) (100f * v1);
        // Only the bar position is capped at 0; the stored width is not.
        if (vi < 0) vi = 0;
        widthBar.setProgress(vi);
        r.width.setValue(v1);
        SoundFontPlayer.instance.setReverbParams(r);
    }
}
