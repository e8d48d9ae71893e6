/*
 * Toggles MIDI recording. An idle recorder is started and the button is relabeled Stop. A running
 * one triggers a progress dialog whose SaveRecordingRunnable writes the file.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class RecordToggleListener
        implements View.OnClickListener {
    final PanelPagerController owner;
    final MainActivity activity;
    final Button button;

    public void onClick(View view) {

        if (owner.blockIfExporting())
            return;

        if (!SoundFontPlayer.instance.midiRecorder.isRecording()) {
            SoundFontPlayer.instance.midiRecorder.start();
            button.setText("Stop");
            return;
        }
        // The recorder is not stopped here, so SaveRecordingRunnable still sees it recording and
        // saves from it. The label is reset first.
        button.setText("Record");
        String msg = "Please wait writing midi file.";
        AppHelper.showProgress(activity, "Saving midi file", msg, null, new SaveRecordingRunnable(this));
    }

    RecordToggleListener(PanelPagerController panel, MainActivity activity, Button button) {
        super();
        owner = panel;
        this.activity = activity;
        this.button = button;
    }
}
