/*
 * Creates a synth that uses the device's reported sample rate and buffer size and reports to the
 * given listener. The existing synth is disposed first only when lowLatency is true. Exceptions
 * are logged and the failure callback is run through FileUtils.runSafely.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.FileUtils;
import app.util.GuardedRunnable;
import greh.log.Log;

class LowLatencySwitchTask implements Runnable {
	final SoundFontPlayer controller;
	final boolean lowLatency;
	final GuardedRunnable listener;
	final Runnable onFailure;

	LowLatencySwitchTask(SoundFontPlayer controller, boolean lowLatency,
						 GuardedRunnable listener, Runnable onFailure) {
		this.controller = controller;
		this.lowLatency = lowLatency;
		this.listener = listener;
		this.onFailure = onFailure;
	}
@Override
public void run() {
	try {
		Log.logTagged(null, "switch_to_low_latency_mode");
		if (lowLatency) {
			controller.disposeSynth();
		}
		// Sample rate and buffer size come from settings, not from the synth being replaced.
		int samplerate = SoundFontPlayer.instance.settings
				.getSystemSampleRate();
		int buffersize = SoundFontPlayer.instance.settings
				.getSystemBufferSize();
		SoundFontPlayer.instance.createSynth(true, samplerate, buffersize,
				0, 0, 4, listener);
	} catch (Exception e) {
		Log.logException(e);
		FileUtils.runSafely(onFailure);
	}
}
}
