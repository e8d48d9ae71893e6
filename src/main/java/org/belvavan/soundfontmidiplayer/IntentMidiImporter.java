package org.belvavan.soundfontmidiplayer;

import android.net.Uri;

import app.util.FileUtils;

import greh.log.Log;

import quatero.AppHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Copies midi files shared through an intent into the midi temp directory.
 */
class IntentMidiImporter implements Runnable {
    final MainActivity activity;
    final ArrayList uris;

    IntentMidiImporter(MainActivity activity, ArrayList uris) {
        this.activity = activity;
        this.uris = uris;
    }

    /**
     * Copies each URI whose extension ends in mid, midi or rmid, and queues the copied path in
     * pendingPaths.
     */
    @Override
    public void run() {
        int l = uris.size();
        for (int i = 0; i < l; i++) {
            try {
                Uri oUri = (Uri) uris.get(i);
                Log.logTagged(null, "intent uri: " + oUri);
                String oName = AppHelper.getDisplayName(activity, oUri);
                // Lowercased so that "Song.MID" matches. When a copy returns null, it is not
                // queued.
                String oExt = FileUtils.getExtension(oName).toLowerCase(Locale.ENGLISH);
                if (oExt.endsWith("mid") || oExt.endsWith("midi") || oExt.endsWith("rmid")) {
                    String res = AppHelper.copyUriToFile(activity, oUri, SoundFontPlayer.instance.settings.getMidiTempDir());
                    if (res != null) {
                        activity.pendingPaths.add(res);
                    }
                }
            } catch (Exception e) {
                // A failing URI is skipped; the others are still copied.
                Log.logException(e);
            }
        }
    }
}
