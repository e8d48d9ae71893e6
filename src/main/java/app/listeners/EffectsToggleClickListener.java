/*
 * Opens a two-item multi-choice dialog for reverb and chorus, pre-checked from the saved
 * preferences, and hands the checked states to ApplyEffectsRunnable.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class EffectsToggleClickListener implements View.OnClickListener {
    final PanelPagerController owner;

    EffectsToggleClickListener(PanelPagerController panel) {
        owner = panel;
    }

    @Override
    public void onClick(View view) {
        final String[] options = {"Reverb", "Chorus"};
        // Preferences hold ints; a missing key defaults to 0, so an effect never saved starts
        // unchecked.
        final boolean[] enabled = {((int) SoundFontPlayer.instance.settings.getPref("reverb", 0)) != 0,
                ((int) SoundFontPlayer.instance.settings.getPref("chorus", 0)) != 0
        };
        // The runnable is given the same enabled array that seeds the dialog's checks, and reads
        // index 0 as reverb and 1 as chorus.
        AppHelper.showMultiChoice(owner.activity, options, enabled, "Enable/Disable Reverb & Chorus",
                "OK", "Cancel",
                new ApplyEffectsRunnable(this, enabled), null);
    }

}
