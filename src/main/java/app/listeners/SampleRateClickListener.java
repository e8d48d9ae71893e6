/*
 * Shows a list of sample-rate options with the current value in the title, unless an export is
 * running or low-latency audio is active.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class SampleRateClickListener implements View.OnClickListener {
    final PanelPagerController owner;


    SampleRateClickListener(PanelPagerController panel) {
        owner = panel;
    }

    @Override
    public void onClick(View view) {
        if (owner.blockIfExporting())
            return;
        // blockIfNativeAudio receives the message to show the user when it refuses the change.
        if (owner.blockIfNativeAudio("Not allowed when low latency is active."))
            return;
        // The options come from the settings object and the picked item is handled by
        // SampleRateDialogListener.
        AppHelper.showChoices(owner.activity, SoundFontPlayer.instance.settings.sampleRateOptions, new StringBuilder("Select Sample Rate\nCurrent Value: ").append(SoundFontPlayer.instance.settings.getSampleRateSetting()).toString(), new SampleRateDialogListener(this));
    }
}
