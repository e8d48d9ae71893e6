/*
 * Writes the active MIDI recording into a recordings folder under the soundfont directory and
 * copies it to the user's save location on Android 10 and later. It then reports the result and
 * posts an ad refresh to the UI thread.
 */
package app.listeners;

import android.net.Uri;

import java.io.File;

import greh.log.Log;
import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class SaveRecordingRunnable implements Runnable {

    final RecordToggleListener parent;

    public void run() {
        MainActivity activity = parent.activity;

        // leaving this block early still refreshes the UI below
        save:
        try {
            String dir_music = SoundFontPlayer.instance.settings.getSoundfontDir() + "recordings/";
            File file = new File(dir_music);
            file.mkdirs();
            // Spaces become underscores: preset "Grand Piano" gives "_Grand_Piano", so the file is
            // recordings/ + prefix + "_Grand_Piano.mid".
            String midifile_name = ("_" + SoundFontPlayer.instance.presetName).replace(" ", "_");
            midifile_name = dir_music + activity.getFileNamePrefix() + midifile_name + ".mid";

            // If recording has already ended, nothing is written and no message appears.
            if (SoundFontPlayer.instance.midiRecorder.isRecording())
                SoundFontPlayer.instance.midiRecorder.saveToFile(midifile_name);

            else
                break save;

            String s = null;
            if (AppHelper.isAndroid10OrLater) {
                Uri uri = activity.exportToSaveLocation(midifile_name, true, "recordings");
                // A null uri means the export failed. The local file in recordings is not deleted
                // here.
                if (uri == null) {
                    s = "Failed to save recording to save location.";
                    AppHelper.showMessageIf(s, activity, true, true);
                    break save;
                }
                s = "saved midi recording to " + uri.getPath();
            } else
                s = "saved midi recording to " + midifile_name;

            // A dialog is shown only while the activity is not finishing. A finishing activity
            // gets showMessageIf instead.
            if (activity.isFinishing())
                AppHelper.showMessageIf(s, activity, true, true);
            else
                AppHelper.showMessage(activity, null, s, "OK");

        } catch (Exception exception) {
            Log.logException(exception);
        }

        parent.activity.runOnUiThread(new UiRefreshRunnable(this));
    }

    SaveRecordingRunnable(final RecordToggleListener parent) {
        super();
        this.parent = parent;
    }
}
