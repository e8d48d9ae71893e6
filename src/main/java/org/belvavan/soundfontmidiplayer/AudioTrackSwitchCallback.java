/*
 * Runs once AudioTrack mode is active. It queues an AudioTrackUiUpdateTask on the UI thread to
 * label the instrument with soundfontPath. It then calls setProgram(0, presetIndex) and shows a
 * confirmation. Unlike LowLatencyStartCallback, a negative presetIndex or a null path is passed on
 * unchecked.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.GuardedRunnable;

import quatero.AppHelper;

class AudioTrackSwitchCallback extends GuardedRunnable {
    final MainActivity activity;
    final MainActivity uiActivity;
    final String soundfontPath;
    final int presetIndex;

    AudioTrackSwitchCallback(
            MainActivity activity,
            Object ignored,
            MainActivity uiActivity,
            String soundfontPath,
            int presetIndex) {
        // The GuardedRunnable parent gets null, and the second constructor argument is dropped.
        super(null);
        this.activity = activity;

        this.uiActivity = uiActivity;
        this.soundfontPath = soundfontPath;
        this.presetIndex = presetIndex;
    }

    @Override
    public void execute(Object o) {
        uiActivity.runOnUiThread(new AudioTrackUiUpdateTask(this));
        SoundFontPlayer.instance.setProgram( 0, presetIndex);
        AppHelper.showMessageIf("Switched to AudioTrack mode.", uiActivity, true, true);
    }
}
