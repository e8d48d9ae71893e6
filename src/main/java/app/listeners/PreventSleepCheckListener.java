/*
 * Saves the prevent-sleep checkbox as 1 or 0 and turns the keep-screen-on flag on or off for the
 * activity to match.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class PreventSleepCheckListener implements View.OnClickListener {

    final PanelPagerController owner;

    PreventSleepCheckListener(PanelPagerController panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        // The prevent-sleep choice, stored as 1 or 0.
        int preventSleep = ((CheckBox) v).isChecked() ? 1 : 0;
        SoundFontPlayer.instance.settings.putPref("prevent_sleep", preventSleep);
        // Turning on goes through the activity's keepScreenOn method; turning off clears the flag
        // directly through AppHelper.
        if (preventSleep != 0) owner.activity.keepScreenOn();
        else
            AppHelper.setKeepScreenOn(owner.activity, false);
    }


}
