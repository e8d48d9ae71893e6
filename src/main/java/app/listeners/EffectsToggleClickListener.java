package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class EffectsToggleClickListener implements View.OnClickListener {
    final PanelPagerController settings;

    EffectsToggleClickListener(PanelPagerController d) {
        settings = d;
    }

    /**
     * Shows reverb and chorus toggles seeded from the stored flags.
     */
    @Override
    public void onClick(View view) {
        final String[] options = {"Reverb", "Chorus"};
        // Flags are stored as ints, and a missing value counts as 0, which means off.
        final boolean[] m = {((int) SoundFontPlayer.instance.settings.getPref("reverb", 0)) != 0,
                ((int) SoundFontPlayer.instance.settings.getPref("chorus", 0)) != 0
        };
        // This array is shared with the runnable, which applies it on OK; Cancel applies nothing.
        AppHelper.showMultiChoice(settings.activity, options, m, "Enable/Disable Reverb & Chorus",
                "OK", "Cancel",
                new ApplyEffectsRunnable(this, m), null);
    }

}
