/*
 * Starts PianoActivity through an explicit intent, unless an export is running.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import greh.log.Log;
import org.belvavan.activities.PianoActivity;
import org.belvavan.soundfontmidiplayer.MainActivity;

class OpenPianoListener implements View.OnClickListener {

    final PanelPagerController owner;
    final MainActivity activity;

    public void onClick(View view) {
        // The export guard runs before any intent is built.
        if (owner.blockIfExporting())
            return;
        // A failure to start the activity, such as ActivityNotFoundException, is logged instead of
        // crashing the click handler.
        try {
            Intent intent = new Intent(activity, PianoActivity.class);
            activity.startActivity(intent);
        } catch (Exception exception) {
            Log.logException(exception);
        }
    }

    OpenPianoListener(PanelPagerController panel, MainActivity activity) {
        super();
        owner = panel;
        this.activity = activity;
    }
}
