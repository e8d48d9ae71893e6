/*
 * Builds a list of shake-force values and shows it as a single-choice dialog, with the current
 * force in the title; the pick is handled by ShakeForceChoiceListener.
 */
package app.listeners;

import android.view.View;

import java.util.ArrayList;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * Shake force picker
 */
@SuppressWarnings("unused")
class ShakeForceClickListener implements View.OnClickListener {


    final PanelPagerController owner;

    ShakeForceClickListener(PanelPagerController panel) {
        owner = panel;
    }

    @Override
    public void onClick(View view) {
        ArrayList options = new ArrayList();
        // i from 10 to 100 divided by 10 gives 91 labels, 1.0 through 10.0 in steps of 0.1.
        for (int i = 10; i <= 100; i++) //use value, e.g. 2.2 instead of array index
        {
            options.add(new StringBuilder("").append(i / 10f).toString());
        }
        // The current force defaults to 2.5 when none is saved; the same options list is given to
        // the choice listener so a picked index maps back to its label.
        AppHelper.showChoices(owner.activity, (String[]) options.toArray(new String[options.size()]), new StringBuilder("ShakeForce: low is soft\nCurrent: ").append((float) SoundFontPlayer.instance.settings.getPref("shake_force", 2.5f)).toString(), new ShakeForceChoiceListener(this, options));
    }


}
