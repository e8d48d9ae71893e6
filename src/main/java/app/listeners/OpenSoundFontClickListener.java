/*
 * Starts choosing a SoundFont file, through the system document picker on Android Q and later and
 * through the app's own file picker on older systems.
 */
package app.listeners;

import android.net.Uri;
import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * this is for a file picker
 */
@SuppressWarnings("unused")
class OpenSoundFontClickListener implements View.OnClickListener {

    final PanelPagerController owner;

    final MainActivity activity;

    OpenSoundFontClickListener(PanelPagerController panel, MainActivity mainActivity) {
        owner = panel;
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while an export is running.
        if (owner.blockIfExporting()) return;
        if (MainActivity.isAndroidQ) {
            // The last picked SoundFont URI is stored as a string; an empty string means none, so
            // the picker opens with no starting location.
            String lastUri = (String) SoundFontPlayer.instance.settings.getPref("SAF_LASTSF2_URI", "");
            // The MIME list is broad because SoundFont files are often reported with varied or
            // generic types; request code 8 routes the result back to the activity.
            AppHelper.openDocument(activity, lastUri.length() < 1 ? null : Uri.parse(lastUri), "application/octet-stream", new String[]{"*/*", "application/x-binary", "application/x-extension-sf2", "application/sf2", "audio/sf2", "application/binary"}, true, false
                    , 8);
        } else {
            // Mode 2 selects the app picker's SoundFont case, as opposed to mode 4 used for
            // folders.
            activity.openFilePicker(2);
        }

    }


}
