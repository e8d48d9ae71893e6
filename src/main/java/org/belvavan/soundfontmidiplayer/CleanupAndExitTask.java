/*
 * Shutdown step run when the app exits. It deletes MIDI files from the temp folder, and on Android
 * 10 and later also from the soundfont folder. It then calls setActive(true), stops
 * FluidSynthService and finishes the activity.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.Context;
import android.content.Intent;

import greh.log.Log;

import quatero.AppHelper;

import java.io.File;

class CleanupAndExitTask implements Runnable {
    final MainActivity activity;

    CleanupAndExitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Log.logTagged(null, "Deleting midi copied from intent share.");
            MainActivity.deleteMidiFiles( activity, new File(SoundFontPlayer.instance.settings.getMidiTempDir()));
            // On Android 10 and later, the soundfont folder is filesPath plus "snd/", which also
            // receives copied MIDI files.
            if (AppHelper.isAndroid10OrLater) {
                Log.logTagged(null, "Deleting midi copied from FileEntry uri.");
                MainActivity.deleteMidiFiles( activity, new File(SoundFontPlayer.instance.settings.getSoundfontDir()));
            }

            SoundFontPlayer.instance.setActive( true);
            Context context = activity;

            // A separate try, so a failure to stop the service still lets finish run.
            try {
                context.stopService(new Intent(context, FluidSynthService.class));
            } catch (Exception e) {
                Log.logException(e);
            }

            activity.finish();
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
