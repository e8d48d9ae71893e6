/*
 * Opens a MIDI file chooser unless an export is running. It uses the system document picker on
 * Android Q and the app's own file picker on earlier versions.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class OpenMidiFileListener implements View.OnClickListener {

    final PanelPagerController owner;
    final MainActivity activity;


    public void onClick(View caller) {
        if (owner.blockIfExporting())
            return;

        if (MainActivity.isAndroidQ) {
            // The picker starts at the last used MIDI location and accepts the listed MIDI MIME
            // types.
            AppHelper.openDocument(activity, SoundFontPlayer.instance.settings.getLastMidiUri(), "audio/mid", new String[]{"audio/midi", "audio/smf", "audio/rmid"}, true, false, 6);
        } else
            activity.openFilePicker(3);
    }

    OpenMidiFileListener(PanelPagerController instance, MainActivity activity) {
        super();
        owner = instance;
        this.activity = activity;
    }
}
