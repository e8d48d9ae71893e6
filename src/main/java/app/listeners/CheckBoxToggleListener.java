/*
 * Saves the shake setting from the checkbox, then either asks the panel to check for a shake
 * sensor or releases the shake detector.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class CheckBoxToggleListener implements View.OnClickListener {

    final PanelPagerController owner;

    public void onClick(View checkbox) {
        boolean checked = ((CheckBox) checkbox).isChecked();
        // Stored before branching, so it matches the box whatever follows.
        SoundFontPlayer.instance.settings.setShakeEnabled(checked);
        if (checked) {
            owner.checkShakeSensor((CheckBox) checkbox);
            return;
        }
        SoundFontPlayer.instance.releaseShakeDetector();
    }

    CheckBoxToggleListener(PanelPagerController instance) {
        super();
        owner = instance;
    }
}
