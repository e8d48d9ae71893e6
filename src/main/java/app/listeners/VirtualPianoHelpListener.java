/*
 * Shows a help dialog. It says the virtual piano does not talk to attached MIDI hardware, arrow
 * keys change the octave, and a physical keyboard can be enabled in settings.
 */
package app.listeners;

import android.view.View;

import org.belvavan.soundfontmidiplayer.MainActivity;

import quatero.AppHelper;

class VirtualPianoHelpListener implements View.OnClickListener {
    final MainActivity activity;

    VirtualPianoHelpListener(PanelPagerController panel, MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onClick(View view) {
        AppHelper.showMessage(activity, null, "This is virtual piano and doesn't communicates with any hardware midi devices attached. Use arrow keys to change octave.\n\nPhysical keyboard can also be used for piano playback, Enable from settings.", "OK");
    }
}
