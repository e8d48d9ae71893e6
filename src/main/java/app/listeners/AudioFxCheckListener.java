/*
 * Writes the audio-effects checkbox state to the player settings, but only when
 * checkAudioFxAvailable(true) reports the feature is present; otherwise the click stores nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class AudioFxCheckListener implements View.OnClickListener {

    AudioFxCheckListener(SfxDialogClickListener c) {
    }

    @Override
    public void onClick(View v) {
        int useAudioFx = ((CheckBox) v).isChecked() ? 1 : 0;
        if (SoundFontPlayer.instance.settings.checkAudioFxAvailable(true)) {
            SoundFontPlayer.instance.settings.setAudioFxEnabled(useAudioFx);
        }
    }

}
