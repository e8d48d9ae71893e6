/*
 * Lets the user pick a folder, through the system tree picker on Android Q and later and through
 * the app's own file picker on older systems.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import greh.log.Log;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class OpenTreeClickListener implements View.OnClickListener {

    final PanelPagerController owner;
    final MainActivity activity;

    OpenTreeClickListener(PanelPagerController panel, MainActivity mainActivity) {
        owner = panel;
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while an export is running.
        if (owner.blockIfExporting())
            return;
        if (MainActivity.isAndroidQ) {
            Uri uri = SoundFontPlayer.instance.settings.getLastMidiUri();
            try {
                // OPEN_DOCUMENT_TREE asks for a whole folder rather than one file.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                if (uri != null) {
                    // The starting folder is set only when a last MIDI URI is remembered;
                    // otherwise the picker opens at its own default.
                    intent.putExtra("android.provider.extra.INITIAL_URI", uri);
                }
                // LOCAL_ONLY limits the choice to storage on the device.
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                // Request code 7 lets the activity recognise the tree result; a failure to start
                // is only logged.
                activity.startActivityForResult(intent, 7);
            } catch (Exception e) {
                Log.logException(e);
            }
        } else {
            // Mode 4 selects the app picker's folder case.
            activity.openFilePicker(4);
        }

    }
}
