/*
 * Applies the shake force picked from the list: the chosen label is parsed to a float, saved as a
 * preference and set as the shake sensor's live threshold.
 */
package app.listeners;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.ui.listeners.sensor.ShakeSensorListener;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class ShakeForceChoiceListener implements DialogInterface.OnClickListener {

    final ArrayList choices;

    ShakeForceChoiceListener(ShakeForceClickListener shakeForceClickListener, ArrayList options) {
        choices = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the same list that built the labels, so index 0 parses "1.0" to 1.0.
        float force = Float.parseFloat((String) choices.get(which));
        SoundFontPlayer.instance.settings.putPref("shake_force", force);
        // Setting the static threshold makes the new force take effect at once, without reloading
        // settings.
        ShakeSensorListener.threshold = force;
    }
}
