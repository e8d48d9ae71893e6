/*
 * Opens a choice dialog of interpolation options when clicked. The choice is applied by
 * InterpolationDialogListener.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class InterpolationClickListener implements View.OnClickListener {
    final PanelPagerController panel;

    InterpolationClickListener(PanelPagerController panelPagerController) {
        this.panel = panelPagerController;
    }

    @Override
    public void onClick(View v) {

        // The current value comes from the "interpolation_method" preference, with 4 as the
        // default, and is shown as an int in the dialog title.
        AppHelper.showChoices(panel.activity, SoundFontPlayer.instance.settings.interpolationOptions, "Select interpolation\nCurrent Value: " + (int) SoundFontPlayer.instance.settings.getPref("interpolation_method", 4), new InterpolationDialogListener(this));

    }


}
