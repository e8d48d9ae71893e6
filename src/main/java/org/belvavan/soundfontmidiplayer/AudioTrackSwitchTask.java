/*
 * Rebuilds the synth for audio-track output. It disposes the controller's current synth, then asks
 * the shared player instance to initialise a new one that reports to the given listener. Any
 * exception is logged and the failure callback is run through FileUtils.runSafely.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.FileUtils;
import app.util.GuardedRunnable;
import greh.log.Log;

class AudioTrackSwitchTask implements Runnable {
	final SoundFontPlayer controller;
	final GuardedRunnable listener;
	final Runnable onFailure;

	AudioTrackSwitchTask(SoundFontPlayer controller,
						 GuardedRunnable listener, Runnable onFailure) {
		this.controller = controller;
		this.listener = listener;
		this.onFailure = onFailure;
	}
@Override
public void run() {
	try {
		Log.logTagged(null, "switch_to_audiotrack");
		controller.disposeSynth();
		SoundFontPlayer.instance.initSynth(listener);
	} catch (Exception e) {
		Log.logException(e);
		FileUtils.runSafely(onFailure);
	}
}
}
