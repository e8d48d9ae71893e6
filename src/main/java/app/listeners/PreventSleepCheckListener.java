package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class PreventSleepCheckListener implements View.OnClickListener {

    final PanelPagerController settings;

    PreventSleepCheckListener(PanelPagerController d) {
        settings = d;
    }

    @Override
    public void onClick(View v) {
        // Despite its name, this holds the prevent-sleep choice, stored as 1 or 0.
        int useAudioFx = ((CheckBox) v).isChecked() ? 1 : 0;
        SoundFontPlayer.instance.settings.putPref("prevent_sleep", useAudioFx);
        // Turning the option on keeps the screen on; turning it off clears that flag.
        if (useAudioFx != 0) settings.activity.keepScreenOn();
        else
            AppHelper.setKeepScreenOn(settings.activity, false);
    }


}
