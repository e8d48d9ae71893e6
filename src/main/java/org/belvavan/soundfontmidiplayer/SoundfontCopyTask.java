/*
 * The target folder is prefs.getSoundfontDir(), which on Android Q is filesPath plus "snd/". When
 * copyUriToFile returns null, no soundfont is loaded and nothing else happens.
 */
package org.belvavan.soundfontmidiplayer;

import android.net.Uri;

import quatero.AppHelper;

/**
 * Copies the selected soundfont into the soundfont directory and loads it.
 */
class SoundfontCopyTask implements Runnable {
    final MainActivity activity;
    final Uri uri;

    SoundfontCopyTask(MainActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        AppSettings prefs = SoundFontPlayer.instance.settings;

        String path = AppHelper.copyUriToFile(activity, uri, prefs.getSoundfontDir());
        if (path != null) {
            activity.loadSoundFont( path);
        }
    }
}
