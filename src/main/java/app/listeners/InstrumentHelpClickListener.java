/*
 * Shows a help dialog. It explains that the instrument picker sets the first MIDI channel's
 * instrument, and that a playing MIDI file and this picker can override each other.
 */
package app.listeners;

import android.view.View;

import org.belvavan.soundfontmidiplayer.MainActivity;

import quatero.AppHelper;

class InstrumentHelpClickListener implements View.OnClickListener {
    final MainActivity activity;

    InstrumentHelpClickListener(PanelPagerController panel, MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onClick(View view) {
        AppHelper.showMessage(activity, null, "Select instrument for 1st midi channel. Playing midi file changes this or changing this changes midi file's loaded instrument!", "OK");
    }
}
