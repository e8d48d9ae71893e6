package app.listeners;

import android.view.View;

import java.util.ArrayList;

import util.text.TextBuilder;
import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * Shake force picker
 */
@SuppressWarnings("unused")
class ShakeForceClickListener implements View.OnClickListener {


    final PanelPagerController settings;

    ShakeForceClickListener(PanelPagerController d) {
        settings = d;
    }

    /**
     * Offers shake thresholds from 1.0 to 10.0 in steps of 0.1.
     */
    @Override
    public void onClick(View view) {
        ArrayList options = new ArrayList();
        // i from 10 to 100 over 10 gives 91 entries, e.g. 25 gives "2.5". The list itself goes to
        // the listener.
        for (int i = 10; i <= 100; i++) //use value, e.g. 2.2 instead of array index
        {
            options.add(TextBuilder.create("").append((float) i / 10f).toString());
        }
        // The title shows the stored force, or 2.5 when it was never set.
        AppHelper.showChoices(settings.activity, (String[]) options.toArray(new String[options.size()]), TextBuilder.create("ShakeForce: low is soft\nCurrent: ").append((float) SoundFontPlayer.instance.settings.getPref("shake_force", 2.5f)).toString(), new ShakeForceChoiceListener(this, options));
    }


}
