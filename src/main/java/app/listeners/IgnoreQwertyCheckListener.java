/*
 * Saves the ignore-keyboard checkbox, mirrors it into the player's qwertyKeysEnabled flag, and
 * counts clicks on the panel controller.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class IgnoreQwertyCheckListener implements View.OnClickListener {

    final PanelPagerController settings;

    IgnoreQwertyCheckListener(PanelPagerController d) {
        settings = d;
    }

    @Override
    public void onClick(View v) {
        // A checked box stores 1. qwertyKeysEnabled is true only while keyboard events are not ignored.
        int ignoreKb = ((CheckBox) v).isChecked() ? 1 : 0;
        SoundFontPlayer.instance.settings.putPref("ignore_qwerty_kb_events", ignoreKb);
        SoundFontPlayer.instance.qwertyKeysEnabled = (ignoreKb == 0);
        // pendingCount lives on the panel controller and grows on every click, checked or not;
        // from the 26th click on, settings.unlocked is set to true.
        settings.pendingCount++;
        if (settings.pendingCount > 25) {
            SoundFontPlayer.instance.settings.unlocked = true;
        }
    }


}
