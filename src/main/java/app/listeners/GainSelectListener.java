/*
 * Shows the gain choices, titled with the stored gain value, and hands the pick to
 * GainDialogListener.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class GainSelectListener implements View.OnClickListener {

    final PanelPagerController owner;

    public void onClick(View view) {
        // The value shown comes from getPref under "gain", with 1/5 (that is, 0.2) as second
        // argument, unboxed from Float.
        AppHelper.showChoices(owner.activity, SoundFontPlayer.instance.settings.gainOptions, (new StringBuilder())
                        .append("Select volume gain (%)\nCurrent Value: ").append(((Float) SoundFontPlayer.instance.settings.getPref("gain", 1.0F / 5F)).floatValue()).toString(),
                new GainDialogListener(this));
    }

    GainSelectListener(PanelPagerController instance) {
        super();
        owner = instance;
    }
}
