package app.listeners;

import android.view.View;

import util.text.TextBuilder;
import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class SampleRateClickListener implements View.OnClickListener {
    final PanelPagerController settings;


    SampleRateClickListener(PanelPagerController e) {
        settings = e;
    }

    @Override
    public void onClick(View view) {
        // Ignore the click while an export is running or low latency audio is active; the second
        // check also passes the message text to show.
        if (settings.blockIfExporting())
            return;
        if (settings.blockIfNativeAudio("Not allowed when low latency is active."))
            return;
        // The dialog lists the rates from the player settings and shows the current rate in its
        // title.
        AppHelper.showChoices(settings.activity, SoundFontPlayer.instance.settings.sampleRateOptions, TextBuilder.create("Select Sample Rate\nCurrent Value: ").append(SoundFontPlayer.instance.settings.getSampleRateSetting()).toString(), new DialogOptionListener(this));
    }
}
