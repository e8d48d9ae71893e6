/*
 * Shows a help dialog about low-latency mode for hardware MIDI input. Only the activity is kept,
 * as the dialog's context.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;

class LowLatencyInfoClickListener implements View.OnClickListener {
    final MainActivity activity;

    LowLatencyInfoClickListener(PanelPagerController parent, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The message is built in sections: scope, then behaviour and advice, then a NOTES list
        // about audio-device changes and about how toggling the mode affects playback and export.
        String msg = "For Hardware MIDI INPUT only.\n\n";
        msg += "Android Oreo and above can support low latency. If supported on your device it switches to Low Latency mode.\n\n" +
                "Do not use for MIDI file playback as it offers almost no benefits. Post processing sound effects of OS i.e. equalizer etc may not work in Low latency mode.\n";

        msg += "\nNOTES:\n";
        msg += "- On some devices plug, unplug of headphone, Bluetooth headset etc can MUTE audio or in rare cases CRASH the app. Restart of mode is required.\n\n" +
                "- Starting-stopping of low latency mode will immediately stop midi playback, hang ogg export. For midi playback and export never turn ON the low latency mode.";
        // Shown with AppHelper.showMessage, passing null as the second argument and "OK" as the
        // button label.
        AppHelper.showMessage(activity, null, msg, "OK");
    }
}
