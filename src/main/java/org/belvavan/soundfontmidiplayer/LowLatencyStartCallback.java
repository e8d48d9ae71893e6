/*
 * Runs once low latency mode starts. It restarts the ad stopwatch and, when a soundfont path is
 * given, queues a UI label update. It calls setProgram(0, presetIndex) for a non-negative index,
 * then shows a confirmation message.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.GuardedRunnable;

import quatero.AppHelper;

class LowLatencyStartCallback extends GuardedRunnable {
    final MainActivity activity;
    final String soundfontPath;
    final MainActivity uiActivity;
    final int presetIndex;

    LowLatencyStartCallback(
            MainActivity activity,
            Object ignored,
            String soundfontPath,
            MainActivity uiActivity,
            int presetIndex) {
        super(null);
        this.activity = activity;

        this.soundfontPath = soundfontPath;
        this.uiActivity = uiActivity;
        this.presetIndex = presetIndex;
    }

    @Override
    public void execute(Object p_o) {
        // Restarting here makes isAdDue count from the start of low latency mode.
        SoundFontPlayer.instance.settings.restartStopwatch();

        // A null path skips the label update, so the label keeps its previous text.
        if (soundfontPath != null)
            uiActivity.runOnUiThread(new LowLatencyUiUpdateTask(this));

        // A negative presetIndex skips setProgram. Index 0 is still applied.
        if (presetIndex >= 0) {
            SoundFontPlayer.instance.setProgram( 0, presetIndex);
        }

        AppHelper.showMessageIf("Low Latency mode active", uiActivity, true, true);
    }
}
